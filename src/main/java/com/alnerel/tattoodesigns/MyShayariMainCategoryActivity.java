/*
 * Reuses one RecyclerView for two levels. onCreate parses the bundled category list and shows it
 * as a two-column grid. A category tap loads that category's shayari file and swaps in a
 * one-column text list. A shayari tap then returns its text or does nothing, depending on
 * is_select. Both levels go through PickerAdapter, whose reported position indexes the list last
 * parsed.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.json.JsonMapper;
import com.android.objects.ShayariCategoryDataList;
import com.android.objects.ShayariData;
import com.android.objects.ShayariDataList;
import com.android.objects.ShayariMainCategoryData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The bundled shayari categories (assets/shayari/categories.json); a tap on one lists its shayaris
 * (assets/shayari/&lt;category id&gt;.json) in the same list.
 * With the extra is_select, a tap on a shayari returns RESULT_OK with shayari_path = its text.
 */
public class MyShayariMainCategoryActivity extends LocalBaseActivity {

    private final JsonMapper jsonMapper = new JsonMapper();

    private RecyclerView list;
    /**
     * Kept so that the span count can switch between the category grid and the shayari list
     * without a new layout manager.
     */
    private GridLayoutManager layoutManager;
    private ShayariCategoryDataList categories;
    /** The shayaris on show. */
    private ShayariDataList shayaris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_picker);
        setActivity(this);
        list = (RecyclerView) findViewById(R.id.rv_picker_list);
        layoutManager = new GridLayoutManager(this, 2);
        list.setLayoutManager(layoutManager);
        categories = jsonMapper.fromJson(readAsset("shayari/categories.json"), ShayariCategoryDataList.class);
        showCategories();
    }

    private void showCategories() {
        List<String> imageUris = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ShayariMainCategoryData category : categories.shayariMainCategoryData) {
            imageUris.add(category.category_image_url);
            names.add(category.name);
        }
        layoutManager.setSpanCount(2);
        list.setAdapter(new PickerAdapter(imageUris, names, this::onCategoryClick));
    }

    private void onCategoryClick(int position) {
        String id = categories.shayariMainCategoryData.get(position).id;
        // Example: a category with id 7 loads shayari/7.json. The result replaces shayaris, so
        // later taps read the newly shown list.
        shayaris = jsonMapper.fromJson(readAsset("shayari/" + id + ".json"), ShayariDataList.class);
        List<String> imageUris = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (ShayariData shayari : shayaris.shayariDatas) {
            // A null image uri tells PickerAdapter to hide the image, so each row shows its text
            // alone.
            imageUris.add(null);
            texts.add(shayari.description);
        }
        layoutManager.setSpanCount(1);
        list.setAdapter(new PickerAdapter(imageUris, texts, this::onShayariClick));
    }

    private void onShayariClick(int position) {
        // Without is_select in the starting intent, the tap has no effect.
        if (getIntent().getBooleanExtra("is_select", false)) {
            Intent result = new Intent();
            result.putExtra("shayari_path", shayaris.shayariDatas.get(position).description);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty asset makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
