/*
 * Texture picker that builds a new list with a fixed first entry ahead of the stored texture list,
 * and returns the choice under texture_path.
 */
package com.alnerel.tattoodesigns;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The textures, after a first entry "assets://border_00.png" that the editor reads as "no texture".
 */
public class TextureActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        DirectoryCategoryData none = new DirectoryCategoryData();
        none.category_name = getString(R.string.picker_no_texture);
        none.category_image_url = "assets://border_00.png";
        List<DirectoryCategoryData> entries = new ArrayList<>();
        entries.add(none);
        // The fixed entry shifts the stored textures by one, so position 3 returns
        // texture_categoryDatas.get(2). The stored list is copied in, not modified.
        entries.addAll(metaData.texture_categoryDatas);
        return entries;
    }

    @Override
    protected String getResultKey() {
        return "texture_path";
    }
}
