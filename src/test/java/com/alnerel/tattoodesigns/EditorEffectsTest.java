/*
 * Tests the effects drawer: the strip of thumbnails built in the background, the filter tap that
 * redraws the background, and the highlight of the chosen entry with its reset after a new
 * background. The helpers wait for background work and scroll entries into view before touching
 * them.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;

import org.junit.Test;

public class EditorEffectsTest extends TestSupport {

    /**
     * Waits until the strip holds six entries and entry 1 shows a decoded bitmap thumbnail, since
     * thumbnails arrive some time after the click.
     */
    private static RecyclerView openEffects(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.lay_add_effects).performClick();
        RecyclerView list = main.findViewById(R.id.list_filters);
        waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(1) != null
                && thumbnail(list, 1) instanceof BitmapDrawable);
        return list;
    }

    /**
     * Returns the raw drawable so callers can check its type before casting.
     */
    private static Object thumbnail(RecyclerView list, int position) {
        return ((ImageView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.img_filter_thumb)).getDrawable();
    }

    private static void tapFilter(RecyclerView list, int position) throws InterruptedException {
        // RecyclerView has holders only for bound positions, so the entry is scrolled in and
        // waited for before it is clicked.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static int highlighted(RecyclerView list, int position) {
        // The selected entry's background is a ColorDrawable whose colour the tests compare with
        // colorAccent.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void effectsDrawerListsNormalThenEachFilterAndCloses() throws Exception {
        MainActivity main = startEditor();
        // A one-element array, so the anonymous observer can increment it.
        int[] handOffs = {0};
        ((RecyclerView) main.findViewById(R.id.list_filters)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // Counts each full data-set change, that is, each new list handed to the
                        // adapter.
                        handOffs[0]++;
                    }
                });
        // Three quick taps before the first list reaches the strip build it once.
        main.findViewById(R.id.lay_add_effects).performClick();
        // Second quick tap; openEffects makes the third.
        main.findViewById(R.id.lay_add_effects).performClick();
        RecyclerView list = openEffects(main);
        // The pause gives any late, duplicate list build time to reach the adapter before the
        // count is checked.
        Thread.sleep(200);
        idle();
        assertEquals(1, handOffs[0]);
        assertEquals(View.VISIBLE, main.findViewById(R.id.effect_drawer).getVisibility());
        String[] names = {"Normal", "Bright"};
        int[] colors = {0xFF90CAF9, 0xFFFFEB3B};
        for (int i = 0; i < names.length; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.txt_filter_name)).getText().toString());
            assertColorNear(colors[i], ((BitmapDrawable) thumbnail(list, i)).getBitmap().getPixel(48, 2));
        }
        // Closing hides the drawer rather than removing it.
        main.findViewById(R.id.img_close_effect).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.effect_drawer).getVisibility());
    }

    @Test
    public void eachFilterStartsFromTheUnfilteredBackgroundNormalRestoresItAndANewBackgroundResetsTheStrip()
            throws Exception {
        MainActivity main = startFromLauncher();
        // Copied because filtering replaces or changes the background bitmap; the copy is later
        // compared with sameAs.
        Bitmap unfiltered = backgroundBitmap(main).copy(Bitmap.Config.ARGB_8888, false);
        int original = unfiltered.getPixel(5, 5);
        RecyclerView list = openEffects(main);

        tapFilter(list, 1);
        // Bright adds 40 per channel. This expectation clamps only blue, so it holds for
        // backgrounds whose red and green are at most 215.
        int r = Color.red(original) + 40;
        int g = Color.green(original) + 40;
        int b = Math.min(255, Color.blue(original) + 40);
        assertEquals(Color.rgb(r, g, b), backgroundBitmap(main).getPixel(5, 5));
        // The tapped entry takes the accent colour as its highlight.
        assertEquals(main.getColor(R.color.colorAccent), highlighted(list, 1));

        tapFilter(list, 0);
        // sameAs compares size, config and every pixel, so Normal must restore exactly the
        // unfiltered bitmap.
        assertTrue(unfiltered.sameAs(backgroundBitmap(main)));

        tapFilter(list, 4);
        // Grayscale luminance with weights summing to 256, taken from the original pixel rather
        // than the brightened one, which shows each filter starts from the unfiltered image. For
        // example, r = g = b = 100 gives 25600 >> 8 = 100.
        int lum = (77 * Color.red(original) + 150 * Color.green(original) + 29 * Color.blue(original)) >> 8;
        assertEquals(Color.rgb(lum, lum, lum), backgroundBitmap(main).getPixel(5, 5));

        main.findViewById(R.id.lay_add_bg_color).performClick();
        int color = pickColor(60);
        // The colour background is drawn asynchronously, so the test waits for its pixel.
        waitFor(() -> backgroundBitmap(main).getPixel(1, 1) == color);
        main.findViewById(R.id.lay_add_effects).performClick();
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // After a new background the highlight returns to Normal at position 0.
        assertEquals(main.getColor(R.color.colorAccent), highlighted(list, 0));
    }
}
