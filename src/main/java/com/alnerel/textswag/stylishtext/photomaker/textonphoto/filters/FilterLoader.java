package com.alnerel.textswag.stylishtext.photomaker.textonphoto.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The named filters of the effect strip, in order. Each name has a thumbnail
 * assets/Filters/&lt;name&gt;.jpg.
 */
public class FilterLoader {

    public static List<a> getFilters(Context context) {
        List<a> filters = new ArrayList<>();
        filters.add(new a("Bright").addBrightness(40));
        filters.add(new a("Contrast").addContrast(150));
        filters.add(new a("Vivid").addSaturation(160).addContrast(115));
        filters.add(new a("Mono").addSaturation(0));
        filters.add(new a("Warm").addColorOverlay(0xFF9933, 64));
        return filters;
    }
}
