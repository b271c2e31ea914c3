/*
 * Picker over the tattoos list of the stored meta_data; the tapped entry's category_image_url
 * returns to the caller under the key tattoos_path.
 */
package com.alnerel.tattoodesigns;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.List;

public class TattoosActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        return metaData.tattoos_categoryDatas;
    }

    @Override
    protected String getResultKey() {
        return "tattoos_path";
    }
}
