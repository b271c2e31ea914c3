/*
 * Builds a new list of photofilters Filter objects on each call, in the order the effect strip
 * shows them. Each Filter's name must match a thumbnail asset file.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The named filters of the effect strip, in order. Each name has a thumbnail
 * assets/Filters/&lt;name&gt;.jpg.
 */
public class FilterLoader {

    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Bright").addBrightness(40));
        filters.add(new Filter("Contrast").addContrast(150));
        // Chained calls add sub-filters to one Filter, so Vivid applies both the saturation and
        // the contrast change.
        filters.add(new Filter("Vivid").addSaturation(160).addContrast(115));
        filters.add(new Filter("Mono").addSaturation(0));
        filters.add(new Filter("Warm").addColorOverlay(0xFF9933, 64));
        return filters;
    }
}
