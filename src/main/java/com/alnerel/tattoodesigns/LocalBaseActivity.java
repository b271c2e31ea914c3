/*
 * Base for the app's screens. It holds an activity reference that screens set in onCreate, checks
 * and requests the read and write storage permissions as one set, and hides the soft keyboard.
 * From the preferences SplashActivity writes, it decides whether a non-cancellable update blocks
 * an action, which onActionBlocked then reports as an alert. getActivity returns null until
 * setActivity has run.
 */
package com.alnerel.tattoodesigns;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.helpers.MessageHelper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppLog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;

/**
 * Shared base of the app's screens.
 */
public class LocalBaseActivity extends AppCompatActivity {

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected MessageHelper messageHelper = new MessageHelper();

    /**
     * Set only by setActivity; screens that never call it, such as CropActivity and ShareActivity,
     * leave it null.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Empty hooks; a subclass overrides only the ones it needs.
     */
    public void initComponents() {
    }

    public void initListeners() {
    }

    public void runAction(Runnable action) {
        action.run();
    }

    public boolean hasPermissions() {
        // Both permissions must be granted; the first one that is not ends the loop with false.
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void askPermissions(int requestCode) {
        // Asks for both permissions at once; the outcome comes back to onRequestPermissionsResult
        // with this requestCode.
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, requestCode);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token to hide from, so the call does nothing.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * False while the stored app data demands an update that cannot be cancelled: is_update is 1,
     * set_cancelable is 0 and current_app_version is newer than this app.
     */
    public boolean isActionAllowed() {
        // Missing keys fall back to defaults that allow the action: no update, and cancelable.
        // Only an exact "0" makes the update non-cancellable.
        boolean update = "1".equals(AppUtils.getPreference(this, "is_update", "0"));
        boolean cancelable = !"0".equals(AppUtils.getPreference(this, "set_cancelable", "1"));
        // The stored value must be a decimal int, or parseInt throws NumberFormatException.
        int currentVersion = Integer.parseInt(AppUtils.getPreference(this, "current_app_version", "0"));
        // Example: is_update "1", set_cancelable "0" and current_app_version "12" block an app
        // with versionCode 10 but allow one with versionCode 12.
        return !update || cancelable || currentVersion <= getVersionCode();
    }

    public void onActionBlocked(int requestCode) {
        AppLog.debug(getClass().getSimpleName(), "action blocked::" + requestCode);
        messageHelper.showAlert(this, getString(R.string.title_update), getString(R.string.msg_update), false);
    }

    private int getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
            // With no version code found, 0 is returned, so any stored version above 0 counts as
            // newer.
            return 0;
        }
    }

    // Stand-ins for the ad and analytics services, which this build does not include: each one
    // only logs what it was asked to do.

    public void showNativeBannerAd() {
        AppLog.debug(getClass().getSimpleName(), "showNativeBannerAd");
    }

    public void logAnalyticsEvent(String category, String action, String label) {
        AppLog.debug(getClass().getSimpleName(), "analytics::" + category + "::" + action + "::" + label);
    }

    public void logFacebookEvent(String event) {
        AppLog.debug(getClass().getSimpleName(), "facebook event::" + event);
    }

    public void assignLogFireBaseScreenName() {
        AppLog.debug(getClass().getSimpleName(), "screen name::" + getClass().getSimpleName());
    }

    public void onNavigationClick() {
        AppLog.debug(getClass().getSimpleName(), "onNavigationClick");
    }
}
