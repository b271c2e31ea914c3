/*
 * Hook that receives the touched view and the raw event for every event a layer's listener gets,
 * ahead of any gesture handling.
 */
package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told about every touch event a layer receives, before the layer is moved, scaled or rotated.
 */
public interface TouchEventCallback {
    void onTouchEvent(View view, MotionEvent event);
}
