/*
 * Picker over the border list of the stored meta_data; the tapped entry's category_image_url goes
 * back to the caller under the key border_path.
 */
package com.alnerel.tattoodesigns;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.List;

public class BorderActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        return metaData.border_categoryDatas;
    }

    @Override
    protected String getResultKey() {
        return "border_path";
    }
}
