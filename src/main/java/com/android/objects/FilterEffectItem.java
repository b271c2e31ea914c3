package com.android.objects;

import com.zomato.photofilters.imageprocessors.a;

/**
 * One entry of the effect strip: its thumbnail, its filter (null for the unfiltered entry) and
 * its name.
 */
public class FilterEffectItem {

    public String image;

    public a filter;

    public String filterName;
}
