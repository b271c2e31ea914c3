/*
 * A subclass names a list and a result key. onCreate reads the meta_data JSON that SplashActivity
 * stored in preferences, asks the subclass for its entries, and builds parallel image and name
 * lists for PickerAdapter. The adapter reports a tapped position, which indexes straight back into
 * the kept entries list. Grid order and list order are therefore always the same.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.json.JsonMapper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared picker screen: shows one category list of the stored meta_data as a grid, and a tap
 * returns RESULT_OK with the entry's category_image_url under the subclass's result key.
 */
public abstract class CategoryPickerActivity extends LocalBaseActivity {

    /**
     * Kept after onCreate so that a tap position can be turned back into its entry; it is assigned
     * before the adapter is attached, so every tap finds it set.
     */
    private List<DirectoryCategoryData> entries;

    /** The entries this screen offers, taken from the stored meta_data. */
    protected abstract List<DirectoryCategoryData> getEntries(MetaDataCategory metaData);

    /** The extra under which the chosen category_image_url goes back. */
    protected abstract String getResultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_picker);
        setActivity(this);

        String json = AppUtils.getPreference(this, "meta_data", "");
        entries = getEntries(new JsonMapper().fromJson(json, MetaDataCategory.class));

        List<String> imageUris = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (DirectoryCategoryData entry : entries) {
            imageUris.add(entry.category_image_url);
            names.add(entry.category_name);
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_picker_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new PickerAdapter(imageUris, names, this::onEntryClick));
    }

    private void onEntryClick(int position) {
        Intent result = new Intent();
        // Example: a tap on the third tile in StickerActivity returns
        // entries.get(2).category_image_url under sticker_path, and the screen then closes.
        result.putExtra(getResultKey(), entries.get(position).category_image_url);
        setResult(RESULT_OK, result);
        finish();
    }
}
