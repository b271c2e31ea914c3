/*
 * Picker over the background list of the stored meta_data; a tapped entry's category_image_url
 * returns to the caller under the key background_path.
 */
package com.alnerel.tattoodesigns;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.List;

public class BackgroundActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        return metaData.background_categoryDatas;
    }

    @Override
    protected String getResultKey() {
        return "background_path";
    }
}
