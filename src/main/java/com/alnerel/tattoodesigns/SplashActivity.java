/*
 * Reads assets/app_data.json whole and copies its meta_data JSON and update fields into
 * preferences, for later screens and for LocalBaseActivity.isActionAllowed. It also derives the
 * dashboard next/previous flag from meta_data. It then opens MainActivity and finishes itself, so
 * back does not return here.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.os.Bundle;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.json.JsonMapper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppLog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.android.objects.MetaDataCategory;
import com.android.objects.ResponseApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The launcher: stores the bundled app data, then opens the editor.
 */
public class SplashActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getAssets().open("app_data.json")) {
            JsonMapper mapper = new JsonMapper();
            ResponseApp responseApp = mapper.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(),
                    ResponseApp.class);
            // Stored as the raw JSON string; CategoryPickerActivity parses it again each time it
            // opens.
            AppUtils.setPreference(this, "meta_data", responseApp.meta_data);
            AppUtils.setPreference(this, "is_update", String.valueOf(responseApp.update_app));
            AppUtils.setPreference(this, "set_cancelable", String.valueOf(responseApp.set_cancelable));
            AppUtils.setPreference(this, "current_app_version", String.valueOf(responseApp.current_version_code));
            MetaDataCategory metaData = mapper.fromJson(responseApp.meta_data, MetaDataCategory.class);
            // Example: set_dashboard_next_previous 1 stores true, and 0 or any other value stores
            // false.
            AppUtils.setBooleanPref(this, "set_dashboard_next_previous", metaData.set_dashboard_next_previous == 1);
        } catch (IOException e) {
            // Only an IOException is caught; MainActivity still opens, with whatever preferences
            // were stored before.
            AppLog.error(e);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
