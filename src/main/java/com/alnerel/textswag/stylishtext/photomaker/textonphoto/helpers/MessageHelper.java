/*
 * Instance helpers for simple user messages: a short toast, and an alert whose single OK button
 * only dismisses it. Neither one reports back to the caller.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.helpers;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;

public class MessageHelper {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A false cancelable means that only the OK button closes the alert.
     */
    public void showAlert(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
