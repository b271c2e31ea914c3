/*
 * Picker over the stickers list of the stored meta_data; the tapped entry's category_image_url
 * returns to the caller under the key sticker_path.
 */
package com.alnerel.tattoodesigns;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;

import java.util.List;

public class StickerActivity extends CategoryPickerActivity {

    @Override
    protected List<DirectoryCategoryData> getEntries(MetaDataCategory metaData) {
        return metaData.stickers_categoryDatas;
    }

    @Override
    protected String getResultKey() {
        return "sticker_path";
    }
}
