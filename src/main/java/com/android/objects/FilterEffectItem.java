/*
 * Plain mutable holder for one effect entry; its public fields are set directly by whoever builds
 * the list.
 */
package com.android.objects;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the effect strip: its thumbnail, its filter (null for the unfiltered entry) and
 * its name.
 */
public class FilterEffectItem {

    public String image;

    public Filter filter;

    public String filterName;
}
