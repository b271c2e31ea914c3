/*
 * Sets up SplashActivity and checks that it starts MainActivity and finishes. It then starts the
 * editor from that same intent, checks that every entry button is laid out, and samples a pixel of
 * the default background.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher's SplashActivity, then the editor it opens. Also writes the editor to
 * target/screens/editor.png.
 */
public class AppStartTest extends TestSupport {

    @Test
    public void launcherOpensEditorWithDefaultBackgroundAndEveryEntryButton() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the intent the splash started and reuses it to start the editor, as the launcher
        // path would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = startEditor(next);
        screenshot(main, "editor");
        int[] buttons = {R.id.lay_add_phoho, R.id.lay_add_bg_color, R.id.lay_add_bg_background,
                R.id.lay_add_outline, R.id.lay_add_effects, R.id.lay_add_canvas_size, R.id.lay_add_text,
                R.id.lay_add_shayari, R.id.lay_photo_snap_text, R.id.lay_add_sticker, R.id.lay_add_tattoos,
                R.id.img_save};
        for (int id : buttons) {
            View button = main.findViewById(id);
            // isShown plus a positive width shows the button is visible up the hierarchy and has
            // been laid out; the message names the failing id.
            assertTrue(main.getResources().getResourceEntryName(id), button.isShown() && button.getWidth() > 0);
        }
        // The default background asset is a solid #90A4AE picture.
        assertColorNear(0xFF90A4AE, backgroundBitmap(main).getPixel(5, 5));
    }
}
