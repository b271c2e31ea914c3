/*
 * Shows one image full screen with pinch zoom, lets the user step through the app-wide image list,
 * keep or delete a local copy, and share it through a custom chooser, a fixed app package or a
 * "set as" handler. onCreate reads the JSON image, the list position and a notification flag from
 * the intent extras, copies the list held by the application object, and then updateCurrentImage
 * picks the item at imagePosition and loads it. Button taps go through clickListener to
 * performShareAction with a numeric share type. When no local file exists yet, downloadImageData
 * fetches the bitmap, SaveImageTask writes it on a background thread, and onImageDownloaded
 * resumes the same share type. Every share first runs a media scan so that launchShareIntent can
 * hand out the scanned file's Uri, and imageData, imagePosition and imageDataList are the state
 * all these steps read.
 */
package com.alnerel.tattoodesigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.AppDetails;
import com.android.objects.ImageData;
import com.android.objects.ImageDataQueue;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapter.ShareAppsAdapter;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache.DiskCacheCleaner;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache.MemoryCacheCleaner;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.drawables.IndeterminateProgressDrawable;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.helper.ImageUrlHelper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.imageloader.ImageLoaderManager;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.json.JsonMapper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.loading.LoadFailure;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.listeners.ImageLoadListener;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppConstants;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppLog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.CommonUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.zoom.ImageViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Depends on LocalBaseActivity for getActivity, messageHelper, runAction, the analytics calls and
 * isActionAllowed. setActivity(this) runs in onCreate before any getActivity() call in this class.
 */
public class MyIdeasDetailsActivity extends LocalBaseActivity {

    private ImageView fullPhotoView;

    private ImageLoaderManager imageLoader;
    private ImageViewAttacher photoAttacher;

    private ProgressBar progressBar;
    private ImageView downloadButton;

    private Dialog progressDialog;
    private AlertDialog deleteDialog;

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Holds the image currently on screen. It is first parsed from the "image_data" extra and is
     * then replaced by the list item at imagePosition whenever that index is in range.
     */
    private ImageData imageData;
    /**
     * Index into imageDataList. It stays 0 when the "image_position" extra is absent and is
     * changed only by the arrow buttons.
     */
    private int imagePosition;
    /**
     * Set when the "notify_open" extra is present. It hides the edit and arrow buttons, and it
     * makes Back open the splash screen instead of simply closing.
     */
    boolean fromNotification = false;

    /**
     * Local copy of the list held by the application object. loadImageList refills it, and the
     * arrow handlers use its size as their bound.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ideas_details);

        setActivity(this);

        if (getSupportActionBar() != null) {
            //noinspection ConstantConditions
            getSupportActionBar().hide();
        }

        setupNotifications();

        // Each of the three extras is optional and is read in its own block, so a missing key
        // leaves that field at its default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("image_data")) {
                String dataString = getIntent().getExtras().getString("image_data");
                AppLog.debug(logTag,"Image Details::" + dataString);

                // If the key is missing, imageData stays null until updateCurrentImage can take an
                // item from the list.
                imageData = new JsonMapper().fromJson(dataString, ImageData.class);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("image_position")) {
                imagePosition = getIntent().getExtras().getInt("image_position", 0);
                AppLog.debug(logTag,"image_position::" + imagePosition);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("notify_open")) {
                String featureType = getIntent().getExtras().getString("notify_open");
                AppLog.debug(logTag,"notify_open::" + featureType);

                fromNotification = true;

                logAnalyticsEvent("notify_open", "button_click", "Image Details");
            }
        }
        AppLog.debug(logTag,"is_from_notification" + "::" + fromNotification);

        // Logs the event once per install. The first run finds the preference false, sets it to
        // true and logs, and every later run skips the block.
        if (!AppUtils.getBooleanPref(getActivity(), "fb_mobile_level_achieved", false)) {
            AppUtils.setBooleanPref(getActivity(), "fb_mobile_level_achieved", true);
            logFacebookEvent("fb_mobile_level_achieved");
        }

        // Must come before updateCurrentImage below, because loadCurrentImage calls displayImage
        // on this loader.
        initImageLoader();

        fullPhotoView = findViewById(R.id.imgFullPhoto);
        // The attacher wraps the view to give it zoom gestures. CENTER_INSIDE fits the whole
        // bitmap inside the view at its starting scale.
        photoAttacher = new ImageViewAttacher(fullPhotoView);
        photoAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        progressBar = findViewById(R.id.progressBarView);
        progressBar.setVisibility(View.GONE);

        downloadButton = this.findViewById(R.id.img_download);
        downloadButton.setOnClickListener(clickListener);
        findViewById(R.id.img_share).setOnClickListener(clickListener);
        findViewById(R.id.img_share_what_app).setOnClickListener(clickListener);
        findViewById(R.id.img_share_instagram).setOnClickListener(clickListener);
        ImageView txtEditImage = this.findViewById(R.id.img_edit_image);
        txtEditImage.setOnClickListener(clickListener);
        findViewById(R.id.img_set_image_as).setOnClickListener(clickListener);

        ImageView imgNextImage = this.findViewById(R.id.img_right_arrow);
        imgNextImage.setOnClickListener(clickListener);
        ImageView imgPrevImage = this.findViewById(R.id.img_left_arrow);
        imgPrevImage.setOnClickListener(clickListener);

        // Both conditions are needed: if the notification extra is present but the JSON could not
        // be parsed, the else branch still shows the edit button.
        if (imageData != null && fromNotification) {
            txtEditImage.setVisibility(View.GONE);
            imgNextImage.setVisibility(View.GONE);
            imgPrevImage.setVisibility(View.GONE);
        } else {
            txtEditImage.setVisibility(View.VISIBLE);

            // The arrows are shown unless the preference has been set to false, because the
            // default here is true.
            if (AppUtils.getBooleanPref(getActivity(), "set_dashboard_next_previous", true)) {
                imgNextImage.setVisibility(View.VISIBLE);
                imgPrevImage.setVisibility(View.VISIBLE);
            } else {
                imgNextImage.setVisibility(View.GONE);
                imgPrevImage.setVisibility(View.GONE);
            }
        }

        // The list must be loaded before updateCurrentImage so the position can be resolved. If
        // the position is past the end of the list, the image from the intent is kept.
        loadImageList(getActivity());

        updateCurrentImage();

        assignLogFireBaseScreenName();

        showNativeBannerAd();
    }

    /**
     * On API 26 and above, registers a low-importance channel from string resources; creating a
     * channel with an id that already exists does not add a second one. It then logs every intent
     * extra.
     */
    private void setupNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        // Log any data accompanying a notification message.
        if (getIntent().getExtras() != null) {
            // Logs every key in the extras, the ones this activity uses and any others alike.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                AppLog.info(logTag, "Key: " + key + " Value: " + value);
            }
        }
    }

    /**
     * If getInstance throws, the error is logged and imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoaderManager.getInstance();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * The cast comes before clear(), so if the application is not a MyApplication the exception is
     * logged and the current list is left as it was.
     */
    public void loadImageList(Context context) {
        try {
            MyApplication applicationContext = (MyApplication) context.getApplicationContext();
            imageDataList.clear();
            imageDataList.addAll(applicationContext.getImageDataList());
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Resolves imageData from the list, then loads the picture and refreshes the download or
     * delete icon for it.
     */
    public void updateCurrentImage() {
        AppLog.debug(logTag,"ideasListData.size():" + imageDataList.size());
        AppLog.debug(logTag,"image_position:" + imagePosition);

        // Example: with 5 items, position 4 selects the last item, while position 5 leaves
        // imageData as it was.
        if (imageDataList.size() > imagePosition) {
            imageData = imageDataList.get(imagePosition);
        }
        loadCurrentImage();
        updateDownloadIcon();
    }

    private void loadCurrentImage() {
        // Clears both the resource and the bitmap so the previous picture is not visible while the
        // new one loads.
        fullPhotoView.setImageResource(0);
        fullPhotoView.setImageBitmap(null);
        if (imageData != null) {
            // Asks ImageUrlHelper for a URL matched to the device size. Downloads use the overload
            // without a size instead.
            String url = ImageUrlHelper.getImageUrl(imageData, CommonUtils.getImageSize(getActivity()));

            imageLoader.displayImage(url, fullPhotoView, new ImageLoadListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgress(true);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                    try {
                        showProgress(false);
                        messageHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));

                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    showProgress(false);

                    // update() recomputes the zoom matrix for the new bitmap, and reset() returns
                    // it to the default scale, so a zoom left over from the previous image does
                    // not carry across.
                    photoAttacher.update();
                    photoAttacher.reset();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    try {
                        showProgress(false);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            });
        }
    }

    /**
     * Share types: 0 keeps a local copy only, 1 is "set as", 2 is the custom chooser, and 3 and 4
     * target two fixed package names. A connection is required even when the file is already
     * stored.
     */
    public void performShareAction(ImageData photo, int share_type) {
        if (!AppUtils.isOnline(getActivity())) {
            messageHelper.showAlert(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        // If a local copy exists, the action runs at once. Otherwise it is queued behind a
        // download and resumed in onImageDownloaded.
        if (AppUtils.isImageDownloaded(getActivity(), photo)) {
            String sdcardPath = AppUtils.getImagePath(photo);
            // An empty or null path makes this branch do nothing. Type 0 with an existing file
            // only refreshes the icon.
            if (sdcardPath != null && sdcardPath.length() > 0) {
                if (share_type == 1) {
                    logAnalyticsEvent("share_action", "button_click", "set_wallpaper");

                    shareImageToApp(getActivity(), sdcardPath, "set_wallpaper");
                } else if (share_type == 2) {
                    logAnalyticsEvent("share_action", "button_click", "default_share");

                    showShareChooser(getActivity(), sdcardPath);
                } else if (share_type == 3) {
                    logAnalyticsEvent("share_action", "button_click", "whatsapp_share");

                    shareImageToApp(getActivity(), sdcardPath, "com.whatsapp");
                } else if (share_type == 4) {
                    logAnalyticsEvent("share_action", "button_click", "instagram_share");

                    shareImageToApp(getActivity(), sdcardPath, "com.instagram.android");
                } else {
                    updateDownloadIcon();
                }
            }
        } else {

            // Bundles the photo with its share type so the async save can resume the same action
            // afterwards.
            ImageDataQueue queue = new ImageDataQueue();
            queue.photo = photo;
            queue.share_type = share_type;

            try {
                String storagePath = AppUtils.getStoragePath(getActivity(), true);
                // The download starts only when a non-empty storage path comes back. Otherwise the
                // tap has no visible effect.
                if (storagePath != null && storagePath.length() != 0) {
                    downloadImageData(queue);
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Fetches the full-size image, saves it through SaveImageTask, and shows a blocking dialog
     * from start to save. A failure, cancel or null bitmap closes the dialog at once.
     */
    public void downloadImageData(final ImageDataQueue queue) {

        String url_path = ImageUrlHelper.getImageUrl(queue.photo);
        AppLog.debug(logTag,"url_path:" + url_path);

        // Evicts the memory and disk cache entries for this URL first, so loadImage does not
        // return an already cached copy.
        MemoryCacheCleaner.removeFromMemory(url_path, imageLoader.getMemoryCache());
        DiskCacheCleaner.removeFromDisk(url_path, imageLoader.getDiskCache());

        imageLoader.loadImage(url_path, new ImageLoadListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showLoadingDialog(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                showLoadingDialog(false);
                messageHelper.showToast(getActivity(), getString(R.string.msg_no_images_found));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The dialog stays up here because SaveImageTask closes it in onSaveFinished once
                // the file is written.
                if (loadedImage != null) {
                    new SaveImageTask(queue, loadedImage).execute();
                } else {
                    showLoadingDialog(false);
                    messageHelper.showToast(getActivity(), getString(R.string.msg_no_images_found));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showLoadingDialog(false);
            }
        });
    }

    /**
     * Called after a successful save. It scans the file so the media store can see it, repeats the
     * share dispatch from performShareAction (type 0 shows a "downloaded" toast), refreshes the
     * icon and sets RESULT_OK for the caller.
     */
    public void onImageDownloaded(ImageDataQueue queue) {

        String sdcardPath = AppUtils.getImagePath(queue.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            AppLog.debug(logTag,"sdcardPath:" + sdcardPath);
            File file = new File(sdcardPath);

            AppUtils.scanFile(getActivity(), file);

            if (queue.share_type == 1) {
                logAnalyticsEvent("share_action", "button_click", "set_wallpaper");

                // shareImageToApp checks the connection again, so a drop in connection during the
                // download stops the share with an alert.
                shareImageToApp(getActivity(), sdcardPath, "set_wallpaper");
            } else if (queue.share_type == 2) {
                logAnalyticsEvent("share_action", "button_click", "default_share");

                showShareChooser(getActivity(), sdcardPath);
            } else if (queue.share_type == 3) {
                logAnalyticsEvent("share_action", "button_click", "whatsapp_share");

                shareImageToApp(getActivity(), sdcardPath, "com.whatsapp");
            } else if (queue.share_type == 4) {
                logAnalyticsEvent("share_action", "button_click", "instagram_share");

                shareImageToApp(getActivity(), sdcardPath, "com.instagram.android");
            } else {
                messageHelper.showToast(getActivity(), getString(R.string.msg_downloaded_successfully));
            }

            updateDownloadIcon();

            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Dismisses and cancels the old dialog and drops the reference, so showDeleteConfirmation
     * builds a fresh one every time.
     */
    private void dismissDeleteDialog() {
        try {
            if (deleteDialog != null) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog.cancel();
                deleteDialog = null;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Builds a confirmation in which the positive button calls deleteImage and the negative button
     * only closes the dialog.
     */
    public void showDeleteConfirmation(final ImageData photo) {
        try {
            dismissDeleteDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);

            builder.setCancelable(true);

            builder.setPositiveButton(R.string.btn_del, (dialog, which) -> deleteImage(photo, dialog, which));

            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dismissDialog(dialog, which));

            deleteDialog = builder.create();
            deleteDialog.show();

            // The buttons are recoloured after show(), because AlertDialog creates its buttons
            // only when the dialog is shown.
            deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));
            deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray));
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Closes the dialog, then returns early if there is no local copy. Otherwise it deletes the
     * file, evicts cache entries keyed by the file's absolute path, and flips the icon back to
     * download.
     */
    private void deleteImage(ImageData photo, DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!AppUtils.isImageDownloaded(getActivity(), photo)) {
                return;
            }

            String sdcardPath = AppUtils.getImagePath(photo);
            if (sdcardPath != null && sdcardPath.length() > 0) {
                File file = new File(sdcardPath);
                AppUtils.deleteFile(getActivity(), file);

                try {
                    MemoryCacheCleaner.removeFromMemory(file.getAbsolutePath(), imageLoader.getMemoryCache());
                    DiskCacheCleaner.removeFromDisk(file.getAbsolutePath(), imageLoader.getDiskCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateDownloadIcon();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Static because it uses nothing from the activity. Any exception from dismiss is logged.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Picks the icon that matches what the download button will do next: download when no local
     * copy exists, delete when one does. With a null imageData the icon is left unchanged.
     */
    private void updateDownloadIcon() {
        if (imageData != null) {
            if (!AppUtils.isImageDownloaded(getActivity(), imageData)) {
                downloadButton.setImageResource(R.drawable.icon_ideas_download_header);
            } else {
                downloadButton.setImageResource(R.drawable.icon_ideas_delete_active_header);
            }
        }
    }

    /**
     * Non-static inner task that writes the bitmap on a background thread and reports back on the
     * UI thread through onPostExecute. It keeps a reference to the activity for the whole save.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveImageTask extends AsyncTask<String, String, String> {

        private ImageDataQueue queue;
        private Bitmap bitmap;

        /**
         * Quality 100 is passed along with the "png" format to AppUtils.saveBitmap.
         */
        private int imageQuality = 100;
        private String wallpaperName = "";

        SaveImageTask(ImageDataQueue queue, Bitmap bitmap) {
            this.queue = queue;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String path = null;
            try {
                // The file name joins a fixed prefix, the photo id and the photo name. Example: id
                // 12 and name "rose" give "Text Swag On My Photo_12_rose".
                wallpaperName = "Text Swag On My Photo_" + queue.photo.id + "_" + queue.photo.name;
                if (bitmap != null) {
                    try {
                        // path stays null if saving throws, and onSaveFinished turns that into the
                        // failure toast.
                        path = AppUtils.saveBitmap(getActivity(), bitmap, wallpaperName, imageQuality, "png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            onSaveFinished(path);
        }

        /**
         * Closes the loading dialog first, then branches: a null or empty path shows the
         * save-failed toast, a path whose file is missing is deleted and reported as not found,
         * and an existing file continues in onImageDownloaded.
         */
        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            try {
                showLoadingDialog(false);

                if (result != null && result.length() != 0) {
                    AppLog.debug(logTag,"Wallpaper has been download successfully.");

                    File file = new File(result);

                    if (file.exists()) {
                        onImageDownloaded(queue);
                    } else {
                        AppUtils.deleteFile(getActivity(), file);
                        messageHelper.showToast(getActivity(), getString(R.string.msg_no_images_found));
                    }
                } else {
                    messageHelper.showToast(getActivity(), getString(R.string.msg_failed_to_save_image));
                }
            } catch (Exception e) {
                messageHelper.showToast(getActivity(), getString(R.string.msg_failed_to_save_image));
                AppLog.error(e);
            }
        }
    }

    /**
     * Builds one non-cancelable dialog on first use and reuses it afterwards. show() is skipped
     * when it is already visible, so repeated calls do not stack dialogs.
     */
    private void showLoadingDialog(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    Window dialogWindow = progressDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView txtMessage = dialogWindow.findViewById(R.id.txt_message);
                        txtMessage.setText(getString(R.string.loading));
                        ProgressBar progressBar = dialogWindow.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new IndeterminateProgressDrawable());
                    }
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // Hiding does nothing if the dialog was never built.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Controls the inline progress bar used while the full-screen image loads, which is separate
     * from the blocking download dialog.
     */
    public void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the view and cancels any pending display task for it, so the loader does not deliver
     * a bitmap to this view after the activity is destroyed.
     */
    private void releaseImageView() {
        try {
            fullPhotoView.invalidate();
            fullPhotoView.setImageResource(0);
            fullPhotoView.setTag(null);
            imageLoader.cancelDisplayTask(fullPhotoView);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Every tap first passes isActionAllowed; blocked taps go to onActionBlocked. A null imageData
     * then ignores the tap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean accessible = isActionAllowed();
            if (!accessible) {
                onActionBlocked(AppConstants.ACTION_BLOCKED);
                return;
            }

            if (imageData == null) {
                return;
            }

            switch (v.getId()) {
                // The left arrow moves forward in the list, the right arrow moves back.
                case R.id.img_left_arrow:
                    // Example: with 5 items, position 3 becomes 4, while position 4 stays put
                    // because 4 is not below 5 - 1.
                    if (imageDataList.size() != 0 && imagePosition < imageDataList.size() - 1) {
                        imagePosition = imagePosition + 1;
                        onNavigationClick();
                        updateCurrentImage();
                    }
                    break;

                case R.id.img_right_arrow:
                    // Position 0 stays put, so this arrow stops at the start of the list.
                    if (imagePosition > 0) {
                        imagePosition = imagePosition - 1;
                        onNavigationClick();
                        updateCurrentImage();
                    }
                    break;

                case R.id.img_edit_image:
                    // Goes through runAction, so returnImageResult runs whenever LocalBaseActivity
                    // lets it.
                    runAction(this::returnImageResult);
                    break;

                case R.id.img_download:
                    // The same button toggles: with a local copy it asks to delete, and without
                    // one it starts a type-0 download.
                    if (AppUtils.isImageDownloaded(getActivity(), imageData)) {
                        showDeleteConfirmation(imageData);
                    } else {
                        performShareAction(imageData, 0);
                    }
                    break;

                case R.id.img_share:
                    performShareAction(imageData, 2);
                    break;

                case R.id.img_share_what_app:
                    // The package must be installed before the share starts. Otherwise a toast
                    // asks the user to install it.
                    if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
                        performShareAction(imageData, 3);
                    } else {
                        messageHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                    }
                    break;

                case R.id.img_share_instagram:
                    if (AppUtils.isAppInstalled(getActivity(), "com.instagram.android")) {
                        performShareAction(imageData, 4);
                    } else {
                        messageHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                    }
                    break;

                case R.id.img_set_image_as:
                    performShareAction(imageData, 1);
                    break;

                default:
                    break;
            }
        }

        // Returns the image URL (not a local path) under both result keys and closes the activity.
        private void returnImageResult() {
            String imagePath = ImageUrlHelper.getImageUrl(imageData);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("image_path", imagePath);
            returnIntent.putExtra("crop_path", imagePath);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    /**
     * Lists every activity that accepts ACTION_SEND for this file Uri in a custom dialog sized to
     * 90% of the screen. Picking one shares through shareImageToApp with that package.
     */
    public void showShareChooser(final Activity activity, String imagePath) {
        // The MIME type comes from the text after the last dot. Example: "/pics/a.png" gives
        // ".png", then "png", then "image/png".
        String extension = imagePath.substring(imagePath.lastIndexOf("."));
        extension = extension.replace(".", "");
        Log.e(logTag, "picUri extension : " + extension);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        sharingIntent.setType("image/" + extension);///mime type
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pManager = activity.getPackageManager();
        final ArrayList<AppDetails> postingList = new ArrayList<>();
        // Flag 0 returns the matches without filtering them by MATCH_DEFAULT_ONLY.
        List<ResolveInfo> intList = pManager.queryIntentActivities(sharingIntent, 0);
        for (int i = 0; i < intList.size(); i++) {
            AppDetails post = new AppDetails();
            post.packagename = (intList.get(i).activityInfo.packageName);
            post.app_name = intList.get(i).loadLabel(activity.getPackageManager()).toString();
            post.drawable = (intList.get(i).loadIcon(activity.getPackageManager()));
            postingList.add(post);
        }

        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.list_default_share_apps);

            TextView txtAppName = window.findViewById(R.id.dialogtitle);
            txtAppName.setText(R.string.lbl_share_image_via);

            RecyclerView listShareApps = window.findViewById(R.id.list_share_apps);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            listShareApps.setLayoutManager(linearLayoutManager);
            listShareApps.setItemAnimator(new DefaultItemAnimator());
            listShareApps.setHasFixedSize(true);

            ShareAppsAdapter shareAppsAdapter = new ShareAppsAdapter();
            listShareApps.setAdapter(shareAppsAdapter);
            shareAppsAdapter.setData(postingList);

            // The chosen entry's package name becomes the target of shareImageToApp, and the
            // dialog then closes.
            shareAppsAdapter.setOnItemClickListener(item -> shareWithApp(activity, imagePath, dialog, item));

            // When the dialog closes, the app list is cleared and the adapter is detached from the
            // RecyclerView.
            dialog.setOnDismissListener(dialog1 -> clearShareList(postingList, shareAppsAdapter, listShareApps, dialog1));

            dialog.show();

            // The size is applied after show() using the display metrics. Example: 1080 by 1920
            // pixels gives a 972 by 1728 dialog.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(window.getAttributes());
            wlp.width = (int) (width * 0.9f);
            wlp.height = (int) (height * 0.9f);
            window.setAttributes(wlp);
        }
    }

    private void shareWithApp(Activity activity, String finalFile, Dialog dialog, AppDetails item) {
        shareImageToApp(activity, finalFile, item.packagename);
        dialog.dismiss();
    }

    /**
     * Static cleanup run from the dismiss listener. Errors are only printed.
     */
    private static void clearShareList(ArrayList<AppDetails> postingList, ShareAppsAdapter shareAppsAdapter, RecyclerView listShareApps, DialogInterface dialog) {
        try {
            postingList.clear();
            shareAppsAdapter.clear();
            listShareApps.removeAllViews();
            listShareApps.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a connection, then goes through runAction so the scan and share happen only when
     * LocalBaseActivity allows the action.
     */
    public void shareImageToApp(Activity activity, String photoLocalPath, String intentClass) {
        if (!AppUtils.isOnline(getActivity())) {
            messageHelper.showAlert(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        runAction(() -> scanAndShare(photoLocalPath, activity, intentClass));
    }

    /**
     * Scans the file so the callback receives a Uri for it. A path that is not a regular file
     * produces no scan and no message.
     */
    private void scanAndShare(String photoLocalPath, Activity activity, String intentClass) {
        try {
            File imageFile = new File(photoLocalPath);
            if (imageFile.isFile()) {
                MediaScannerConnection.scanFile(activity, new String[]{imageFile.toString()}, null,
                        (path, uri) -> onMediaScanned(activity, intentClass, path, uri));
            }
        } catch (Exception e) {
            AppLog.error(e);
            messageHelper.showToast(activity, activity.getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * The scan callback may arrive off the main thread, so the intent is started through
     * runOnUiThread.
     */
    private void onMediaScanned(Activity activity, String intentClass, String path, final Uri uri) {
        try {
            activity.runOnUiThread(() -> launchShareIntent(uri, path, intentClass, activity));
        } catch (Exception e) {
            AppLog.error(e);
            messageHelper.showToast(activity, activity.getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * "set_wallpaper" opens an ACTION_ATTACH_DATA chooser when some activity handles it, and
     * ACTION_VIEW otherwise. Any other non-empty target receives ACTION_SEND restricted to that
     * package, and a null or empty target falls back to ACTION_VIEW.
     */
    private void launchShareIntent(Uri picUri, String path, String intentClass, Activity activity) {
        AppLog.debug(logTag,"picUri : " + picUri);
        String extension = path.substring(path.lastIndexOf("."));
        extension = extension.replace(".", "");

        AppLog.debug(logTag,"picUri extension : " + extension);

        boolean isSupport = false;

        if (intentClass != null && intentClass.length() != 0 && intentClass.equalsIgnoreCase("set_wallpaper")) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(picUri, "image/" + extension);
            intent.putExtra("mimeType", "image/" + extension);
            Intent chooser = Intent.createChooser(intent, "Set as:");
            // MATCH_DEFAULT_ONLY matches the CATEGORY_DEFAULT added above, so isSupport is true
            // only if the intent can resolve.
            isSupport = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

            if (isSupport) {
                activity.startActivityForResult(chooser, AppConstants.REQUEST_CODE_SHARE);
            } else {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setDataAndType(picUri, "image/" + extension);
                activity.startActivityForResult(intent2, AppConstants.REQUEST_CODE_SHARE);
            }
        } else {
            Intent sharingIntent;

            try {
                // Copies the share caption to the clipboard for every target except the package
                // used by share type 3, which receives the caption through EXTRA_TEXT alone.
                if (intentClass != null && !intentClass.equalsIgnoreCase("com.whatsapp")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(activity.getString(R.string.app_name), CommonUtils.getShareCaption(activity));
                    assert clipboard != null;
                    clipboard.setPrimaryClip(clip);
                    messageHelper.showToast(activity, activity.getString(R.string.msg_caption_copied));
                }
            } catch (Exception e) {
                AppLog.error(e);
            }

            if (intentClass != null && intentClass.length() != 0) {
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.getShareCaption(activity));
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                sharingIntent.setType("image/" + extension);///mime type
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With the package set, the intent goes straight to that app instead of opening a
                // system chooser.
                sharingIntent.setPackage(intentClass);

                activity.startActivityForResult(sharingIntent, AppConstants.REQUEST_CODE_SHARE);
            } else {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setDataAndType(picUri, "image/" + extension);
                activity.startActivityForResult(intent2, AppConstants.REQUEST_CODE_SHARE);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Cancels the pending display before the activity is torn down.
            releaseImageView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, Back starts the splash activity with CLEAR_TOP and
        // SINGLE_TOP and closes this one, rather than returning to whatever was behind it.
        if (fromNotification) {
            Intent intentHome = new Intent(getActivity(), SplashActivity.class);
            intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intentHome, 9824);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
