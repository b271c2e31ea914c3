/*
 * Lists the font files in the fonts asset folder once, at construction, in sorted order. Each
 * Typeface is created from its asset on first request and cached by name, so later lookups return
 * the same object.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts bundled in assets/fonts. A font's name is its file name there; the names are sorted,
 * and the first one is the default font.
 */
public class FontResources {
    private static final String FONT_FOLDER = "fonts";

    private final AssetManager assets;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontResources(Resources resources) {
        this.assets = resources.getAssets();
        try {
            // An IOException is logged and leaves the name list empty.
            String[] files = assets.list(FONT_FOLDER);
            Arrays.sort(files);
            fontNames.addAll(Arrays.asList(files));
        } catch (IOException e) {
            AppLog.error(e);
        }
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * Requires at least one font, because get(0) throws on an empty list. The list is sorted, so
     * this is the name that sorts first.
     */
    public String getDefaultFont() {
        return fontNames.get(0);
    }

    /** Loaded from the asset on first use, then kept. */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // The asset path is the folder plus the name. For example, the name DejaVuSansMono.ttf
            // opens fonts/DejaVuSansMono.ttf.
            typeface = Typeface.createFromAsset(assets, FONT_FOLDER + "/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
