/*
 * Tests the image details screen. It shows an image from the image_data JSON extra, or from the
 * application's list at image_position, and start waits until the ImageView holds a real bitmap.
 * Tests cover paging, arrow visibility, pinch zoom, the edit result, download and delete, sharing,
 * set-as, the connection alert, notification launch and a forced update. Helpers build intents,
 * read the shown pixel and the resource id behind a button's drawable, and register fake
 * image-handling apps in the package manager. downloadedFile is the path a download of SKY must
 * produce, so tests that download and tests that must not share it.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.android.objects.ImageData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyIdeasDetailsActivityTest extends TestSupport {

    /**
     * An image with id 7 and name sky; downloadedFile's name embeds these two values.
     */
    private static final String SKY = "{\"id\":\"7\",\"name\":\"sky\",\"image_url\":\"assets://backgrounds/background_1.jpg\"}";

    /**
     * A null argument leaves out image_data, so the activity falls back to the application's list
     * as the paging test needs.
     */
    private static Intent intent(String imageData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIdeasDetailsActivity.class);
        if (imageData != null) {
            intent.putExtra("image_data", imageData);
        }
        return intent;
    }

    private static MyIdeasDetailsActivity start(Intent intent) throws InterruptedException {
        // setup drives create, start and resume; the image arrives later, so start also waits for
        // it.
        MyIdeasDetailsActivity activity = Robolectric.buildActivity(MyIdeasDetailsActivity.class, intent).setup().get();
        waitForImage(activity);
        return activity;
    }

    private static void waitForImage(Activity activity) throws InterruptedException {
        ImageView photo = activity.findViewById(R.id.imgFullPhoto);
        // Waits for a BitmapDrawable with a non-null bitmap; any other drawable type keeps waitFor
        // polling.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
    }

    private static int shownColor(Activity activity) {
        ImageView photo = activity.findViewById(R.id.imgFullPhoto);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static int iconOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable came from, which tells the download
        // icon from the delete icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ImageData data(String id, String image) {
        ImageData data = new ImageData();
        data.id = id;
        data.name = "photo" + id;
        data.image_url = "assets://" + image;
        return data;
    }

    private static File downloadedFile() {
        return new File(AppUtils.getStoragePath(RuntimeEnvironment.getApplication(), false), "Text Swag On My Photo_7_sky.png");
    }

    private static void download(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.img_download).performClick();
        // The download counts as finished only when the file exists and the icon has switched to
        // delete. Waiting on both avoids checking one before the other is done.
        waitFor(() -> downloadedFile().exists() && iconOf(activity, R.id.img_download) == R.drawable.icon_ideas_delete_active_header);
    }

    @Test
    public void showsTheImageOfTheIntent() throws Exception {
        MyIdeasDetailsActivity activity = start(intent(SKY));
        screenshot(activity, "details");
        assertColorNear(0xFF81D4FA, shownColor(activity));
        assertEquals(R.drawable.icon_ideas_download_header, iconOf(activity, R.id.img_download));
    }

    @Test
    public void pagesThroughTheApplicationListAndStopsAtTheEnds() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).setImageDataList(new ArrayList<>(Arrays.asList(
                data("1", "backgrounds/background_1.jpg"), data("2", "backgrounds/background_2.jpg"),
                data("3", "gallery/gallery_1.jpg"))));
        // Starts at position 1 of the three-item list.
        Intent intent = intent(null).putExtra("image_position", 1);
        MyIdeasDetailsActivity activity = start(intent);
        assertColorNear(0xFFD7CCC8, shownColor(activity));

        // The left arrow goes forward: to position 2, then stays at 2, the last item, so the
        // colour repeats.
        int[] forward = {0xFFFF7043, 0xFFFF7043};
        for (int color : forward) {
            activity.findViewById(R.id.img_left_arrow).performClick();
            waitForImage(activity);
            assertColorNear(color, shownColor(activity));
        }
        // The right arrow goes back: to 1, then 0, then stays at 0, so the first image's colour
        // repeats.
        int[] back = {0xFFD7CCC8, 0xFF81D4FA, 0xFF81D4FA};
        for (int color : back) {
            activity.findViewById(R.id.img_right_arrow).performClick();
            waitForImage(activity);
            assertColorNear(color, shownColor(activity));
        }
    }

    @Test
    public void arrowsHideWhenTheAppDataSaysSo() throws Exception {
        // With set_dashboard_next_previous false both arrows are hidden, while edit stays visible.
        AppUtils.setBooleanPref(RuntimeEnvironment.getApplication(), "set_dashboard_next_previous", false);
        MyIdeasDetailsActivity activity = start(intent(SKY));
        assertEquals(View.GONE, activity.findViewById(R.id.img_left_arrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_right_arrow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_edit_image).getVisibility());
    }

    @Test
    public void pinchZoomsTheImage() throws Exception {
        MyIdeasDetailsActivity activity = start(intent(SKY));
        ImageView photo = activity.findViewById(R.id.imgFullPhoto);
        float before = scaleOf(photo);
        // The first pointer goes down at (100, 100) and the second at (140, 100), a span of 40.
        // Moving the second to (220, 100) makes the span 120, three times as wide, and the scale
        // must end above twice its start.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, SECOND_DOWN, 100, 100, 140, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 220, 100);
        touch(photo, SECOND_UP, 100, 100, 220, 100);
        assertTrue(scaleOf(photo) > before * 2);
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix is the horizontal scale.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void editReturnsTheFullImageUrl() throws Exception {
        MyIdeasDetailsActivity activity = start(intent(SKY));
        // Edit finishes with RESULT_OK and returns image_url as both image_path and crop_path.
        // These are the same extras the editor accepts at start.
        activity.findViewById(R.id.img_edit_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("assets://backgrounds/background_1.jpg", result.getStringExtra("image_path"));
        assertEquals("assets://backgrounds/background_1.jpg", result.getStringExtra("crop_path"));
    }

    @Test
    public void downloadSavesTheImageAndTheSecondTapDeletesItAfterAsking() throws Exception {
        MyIdeasDetailsActivity activity = start(intent(SKY));
        download(activity);
        assertEquals(activity.getString(R.string.msg_downloaded_successfully), ShadowToast.getTextOfLatestToast());

        // A second tap on the now-delete icon opens an AlertDialog. The file survives until the
        // positive button, and its deletion is waited for.
        activity.findViewById(R.id.img_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(downloadedFile().exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !downloadedFile().exists());
        assertEquals(R.drawable.icon_ideas_download_header, iconOf(activity, R.id.img_download));
    }

    /**
     * Installs an app whose activity takes images for the given action.
     */
    private static void installImageApp(String activity, String action) throws Exception {
        ComponentName app = new ComponentName("com.example.gallery", activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void shareChooserListsTheAppsThatTakeTheImage() throws Exception {
        installImageApp("com.example.gallery.Receive", Intent.ACTION_SEND);
        MyIdeasDetailsActivity activity = start(intent(SKY));

        activity.findViewById(R.id.img_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_share_apps) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list_share_apps);
        // Exactly one app is listed because only one was registered.
        assertEquals(1, list.getAdapter().getItemCount());
        // The dialog's list has no size here, so it is measured and laid out by hand to create the
        // child that is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.gallery", sent.getPackage());
    }

    @Test
    public void whatsAppAndInstagramShareWhenInstalledAndOtherwiseSayInstallFirst() throws Exception {
        // Installs one package, so the first share button sends to it with a stream extra. The
        // second button's target is not installed, so it must only show the install-first toast.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MyIdeasDetailsActivity activity = start(intent(SKY));

        activity.findViewById(R.id.img_share_what_app).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.img_share_instagram).performClick();
        assertEquals(activity.getString(R.string.msg_install_application_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsOpensTheAttachDataChooser() throws Exception {
        installImageApp("com.example.gallery.SetAsActivity", Intent.ACTION_ATTACH_DATA);
        MyIdeasDetailsActivity activity = start(intent(SKY));

        activity.findViewById(R.id.img_set_image_as).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withoutAConnectionSharingShowsTheConnectionAlert() throws Exception {
        MyIdeasDetailsActivity activity = start(intent(SKY));
        // The active network is removed after start, so sharing must show the connection alert and
        // save nothing to the download path.
        shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.img_share).performClick();
        assertAlert(activity.getString(R.string.msg_connection_not_available));
        assertFalse(downloadedFile().exists());
    }

    /**
     * Checks that the latest dialog is showing and that its android.R.id.message text equals the
     * message.
     */
    private static void assertAlert(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void notificationLaunchHidesEditAndArrowsAndGoesBackThroughSplash() throws Exception {
        // Launched with notify_open set to image, edit and both arrows are hidden. Back must start
        // SplashActivity and finish this screen.
        MyIdeasDetailsActivity activity = start(intent(SKY).putExtra("notify_open", "image"));
        for (int id : new int[]{R.id.img_edit_image, R.id.img_left_arrow, R.id.img_right_arrow}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aForcedUpdateBlocksEveryButtonWithTheUpdateAlert() throws Exception {
        // These three preference values together must make every button show the update alert.
        AppUtils.setPreference(RuntimeEnvironment.getApplication(), "is_update", "1");
        AppUtils.setPreference(RuntimeEnvironment.getApplication(), "set_cancelable", "0");
        AppUtils.setPreference(RuntimeEnvironment.getApplication(), "current_app_version", "2");
        MyIdeasDetailsActivity activity = start(intent(SKY));
        int[] buttons = {R.id.img_left_arrow, R.id.img_right_arrow, R.id.img_edit_image, R.id.img_download,
                R.id.img_share, R.id.img_share_what_app, R.id.img_share_instagram, R.id.img_set_image_as};
        for (int id : buttons) {
            // Resetting before each click makes assertAlert check the dialog from this click, not
            // one left from an earlier button.
            ShadowDialog.reset();
            activity.findViewById(id).performClick();
            assertAlert(activity.getString(R.string.msg_update));
        }
        // None of the blocked buttons may finish the screen or download the file.
        assertFalse(activity.isFinishing());
        assertFalse(downloadedFile().exists());
    }
}
