/*
 * Builds a support AlertDialog from settings collected by a fluent Builder and wraps it in an
 * AppDialog. Builder.build turns each set value into the matching AlertDialog option and leaves
 * out whatever was not set. It then adapts the platform click listeners to ButtonCallback and
 * ListCallback, which receive the AppDialog instead of the DialogInterface. Button colours are
 * applied in a show listener. show and dismiss delegate to the wrapped dialog, which exists only
 * after build.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

/**
 * A dialog built over the support AlertDialog: a coloured title, then a message, a list of items
 * or a RecyclerView, and up to two coloured buttons.
 */
public class AppDialog {

    public interface ButtonCallback {
        void onClick(AppDialog dialog, DialogButton which);
    }

    public interface ListCallback {
        void onSelection(AppDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Assigned only by Builder.build; the item and button callbacks read it through the AppDialog
     * passed to them.
     */
    private AlertDialog alertDialog;

    private AppDialog() {
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * Integer rather than int, so that null can mean keep the theme's colour; the same holds
         * for the button colours.
         */
        private Integer titleColor;
        private CharSequence content;
        private boolean cancelable = true;
        private CharSequence[] items;
        private ListCallback itemsCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Integer positiveColor;
        private Integer negativeColor;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;
        /**
         * When set, the adapter's RecyclerView becomes the dialog's custom view.
         */
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * Shows the adapter's rows in a RecyclerView; a null layout manager means a vertical list.
         */
        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public AppDialog build() {
            AppDialog appDialog = new AppDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                if (titleColor != null) {
                    SpannableString coloured = new SpannableString(title);
                    // The span covers the whole title, from index 0 to its length.
                    coloured.setSpan(new ForegroundColorSpan(titleColor), 0, coloured.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setTitle(coloured);
                } else {
                    builder.setTitle(title);
                }
            }
            if (content != null) {
                builder.setMessage(content);
            }
            // Always applied; when not set, the dialog can be cancelled.
            builder.setCancelable(cancelable);
            if (items != null) {
                builder.setItems(items, (dialog, which) -> {
                    if (itemsCallback != null) {
                        // The list is looked up at click time, after the dialog has been created
                        // and assigned to appDialog.alertDialog.
                        ListView list = appDialog.alertDialog.getListView();
                        // ListView children are only the visible rows, so the position is shifted
                        // by the first visible position. Example: item 12 with row 10 at the top
                        // is child 2.
                        View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
                        itemsCallback.onSelection(appDialog, itemView, which, items[which]);
                    }
                });
            }
            if (adapter != null) {
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(layoutManager != null ? layoutManager
                        : new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
                builder.setView(recyclerView);
            }
            if (positiveText != null) {
                // The button is added whenever its text is set, even with no callback; the
                // callback gets AppDialog and DialogButton in place of DialogInterface and the
                // platform's int.
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (onPositive != null) {
                        onPositive.onClick(appDialog, DialogButton.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (dialog, which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(appDialog, DialogButton.NEGATIVE);
                    }
                });
            }
            AlertDialog alertDialog = builder.create();
            // The buttons exist only once the dialog is shown.
            alertDialog.setOnShowListener(dialog -> {
                // Runs on every show; a null colour leaves the button with the theme's colour.
                if (positiveColor != null) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
                }
                if (negativeColor != null) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
                }
            });
            // Assigned before build returns, so every callback that runs later finds the dialog
            // set.
            appDialog.alertDialog = alertDialog;
            return appDialog;
        }
    }
}
