/*
 * Picker over the shayari_gallery_categoryDatas list of the stored meta_data; the tapped entry's
 * category_image_url returns to the caller under default_shayari_gallery.
 */
package com.alnerel.tattoodesigns;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.List;

public class BackgroundsGalleryActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        return metaData.shayari_gallery_categoryDatas;
    }

    @Override
    protected String getResultKey() {
        return "default_shayari_gallery";
    }
}
