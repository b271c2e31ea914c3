/*
 * Sizes the crop window as a square, loads the image into it and attaches zoom and drag handling.
 * On Done, saveCrop snapshots the window as it is shown, writes the snapshot to a new PNG and
 * hands both paths back. A load failure closes the screen at once, while a save failure leaves it
 * open.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppLog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.CommonUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.ImageCache;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.zoom.ImageViewAttacher;

/**
 * Shows the image at "image_uri" (a file path) in a square crop window, where the user zooms and
 * drags it. Done saves what the window shows as a PNG and returns RESULT_OK with "crop_path" (the
 * new file) and "image_path" (the original).
 */
public class CropActivity extends LocalBaseActivity {

    private String imagePath;
    private ImageView cropWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imagePath = getIntent().getStringExtra("image_uri");

        cropWindow = findViewById(R.id.crop_window);
        ViewGroup.LayoutParams params = cropWindow.getLayoutParams();
        // Both sides take the width from CommonUtils.getImageSize, so the saved snapshot is always
        // square.
        params.width = CommonUtils.getImageSize(this);
        params.height = params.width;
        cropWindow.setLayoutParams(params);

        Bitmap bitmap = ImageCache.getInstance().loadBitmap(this, imagePath, "png");
        if (bitmap == null) {
            messageHelper.showToast(this, getString(R.string.msg_fail_to_load_image));
            finish();
            // Without this return, the rest of onCreate would run on a finished screen with a null
            // bitmap.
            return;
        }
        cropWindow.setImageBitmap(bitmap);
        ImageViewAttacher attacher = new ImageViewAttacher(cropWindow);
        // The image starts out filling the square and centred, with any overflow on the longer
        // side cut off.
        attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

        findViewById(R.id.btn_done).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        try {
            // The view is captured as it is displayed, so the user's zoom and pan decide what
            // lands in the file.
            Bitmap crop = AppUtils.getBitmapFromView(cropWindow);
            // The current time in the name gives each save its own file, so repeated saves do not
            // overwrite each other.
            String cropPath = AppUtils.saveBitmap(this, crop, "crop_" + System.currentTimeMillis(), 100, "png");
            Intent result = new Intent();
            result.putExtra("crop_path", cropPath);
            result.putExtra("image_path", imagePath);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            AppLog.error(e);
            messageHelper.showToast(this, getString(R.string.msg_failed_to_save_image));
        }
    }
}
