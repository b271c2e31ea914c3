/*
 * Exercises the editor's picker screens by sampling pixels of the result. Each category button
 * opens a list activity, a tapped entry is handed back to the editor, and the test checks the
 * sticker, border, background, texture or text layer that results. pick chains the button click,
 * opening the screen, tapping an entry and handing the result back. stickerColour and inkOf read
 * colours out of the views that were added. One test checks that the category buttons follow the
 * meta_data preference, including when it is unreadable.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.StickerView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.TextEntityView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class EditorPickersTest extends TestSupport {

    /**
     * The sticker button must stay first: the meta data test expects only index 0 to stay visible
     * and loops over the rest from index 1.
     */
    private static final int[] CATEGORY_BUTTONS = {R.id.lay_add_sticker, R.id.lay_add_tattoos,
            R.id.lay_add_bg_background, R.id.lay_add_outline, R.id.text_entity_font_texture};

    /**
     * RecyclerView creates view holders only once it has laid out. The helper waits until the
     * holder at that adapter position exists before clicking its item view.
     */
    private static void tapEntry(Activity screen, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rv_picker_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps the editor's button, picks the entry in the screen it opens and hands the result back.
     */
    private static void pick(MainActivity main, int button, Class<? extends Activity> screenClass, int position)
            throws InterruptedException {
        main.findViewById(button).performClick();
        Activity screen = open(main, screenClass);
        tapEntry(screen, position);
        handBack(main, screen);
    }

    /**
     * Samples the integer centre; for a 200 by 100 bitmap that is pixel (100, 50).
     */
    private static int centreOf(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Waits until at least index + 1 stickers exist, then samples mid-width at one eighth of the
     * height. For a 200 by 160 bitmap that is (100, 20). The cast throws if the sticker's drawable
     * is not a BitmapDrawable.
     */
    private static int stickerColour(MainActivity main, int index) throws InterruptedException {
        View container = main.findViewById(R.id.main_sticker_view);
        waitFor(() -> find(container, StickerView.class).size() > index);
        StickerView sticker = find(container, StickerView.class).get(index);
        Bitmap bitmap = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 8);
    }

    @Test
    public void stickerPickerAddsAStickerShowingThePickedImage() throws Exception {
        MainActivity main = startFromLauncher();
        pick(main, R.id.lay_add_sticker, StickerActivity.class, 1);
        assertEquals(0xFFE53935, stickerColour(main, 0));
    }

    @Test
    public void tattooPickerAddsAStickerShowingThePickedImage() throws Exception {
        MainActivity main = startFromLauncher();
        pick(main, R.id.lay_add_tattoos, TattoosActivity.class, 0);
        assertEquals(0xFF212121, stickerColour(main, 0));
    }

    @Test
    public void borderPickerSetsTheFrameForeground() throws Exception {
        MainActivity main = startFromLauncher();
        View frame = main.findViewById(R.id.frm_main);
        // The border must be opaque in its colour at (12, 150) near the left edge and transparent
        // at the centre, so the canvas shows through.
        pick(main, R.id.lay_add_outline, BorderActivity.class, 0);
        waitFor(() -> frame.getForeground() instanceof BitmapDrawable);
        Bitmap border = ((BitmapDrawable) frame.getForeground()).getBitmap();
        assertEquals(0xFF8D6E63, border.getPixel(12, 150));
        assertEquals(Color.TRANSPARENT, centreOf(border));
    }

    @Test
    public void backgroundPickerReplacesTheBackground() throws Exception {
        MainActivity main = startFromLauncher();
        pick(main, R.id.lay_add_bg_background, BackgroundActivity.class, 1);
        // The background changes later, so the test first waits until the centre's red channel is
        // within 2 of 0xD7. The full colour is then compared.
        waitFor(() -> Math.abs(Color.red(centreOf(backgroundBitmap(main))) - 0xD7) < 3);
        assertColorNear(0xFFD7CCC8, centreOf(backgroundBitmap(main)));
    }

    /**
     * The colour of the text's fully opaque pixels.
     */
    private static int inkOf(TextEntityView text) {
        // Scans column by column, top to bottom in each column, and returns the first pixel with
        // alpha 255, which skips semi-transparent edge pixels. If no pixel is fully opaque it
        // returns 0, which never equals an opaque colour.
        Bitmap bitmap = render(text);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
                    return bitmap.getPixel(x, y);
                }
            }
        }
        return 0;
    }

    @Test
    public void textureTilesTheSelectedTextAndNoTextureBringsBackItsColour() throws Exception {
        MainActivity main = startFromLauncher();
        // The text layer is added directly and the looper idled so the view exists. Tapping
        // selects it, and the texture screen acts on the selected text.
        main.addShayariText("INK");
        idle();
        TextEntityView text = find(main.findViewById(R.id.main_sticker_view), TextEntityView.class).get(0);
        tap(text);
        pick(main, R.id.text_entity_font_texture, TextureActivity.class, 1);
        // Entry 1 tiles a texture, so opaque text pixels take the texture's colour.
        waitFor(() -> inkOf(text) == 0xFFFFB300);

        tap(text);
        // Entry 0 removes the texture. The text must be back to txt_clr_splash as soon as the
        // result is handed back, since this check does not wait.
        pick(main, R.id.text_entity_font_texture, TextureActivity.class, 0);
        assertEquals(main.getColor(R.color.txt_clr_splash), inkOf(text));
    }

    @Test
    public void shayariCategoryThenShayariAddsItAsATextLayer() throws Exception {
        MainActivity main = startFromLauncher();
        main.findViewById(R.id.lay_add_shayari).performClick();
        Activity shayari = open(main, MyShayariMainCategoryActivity.class);
        // The same list shows categories and then entries. The first tap picks category position 1
        // and the second picks that category's first entry.
        tapEntry(shayari, 1);
        tapEntry(shayari, 0);
        handBack(main, shayari);
        List<TextEntityView> texts = find(main.findViewById(R.id.main_sticker_view), TextEntityView.class);
        assertEquals(1, texts.size());
        // Position 1 is expected to be category id 2, whose first description in the assets must
        // equal the added layer's text.
        assertEquals(shayariText(shayari, "2"), texts.get(0).getText().toString());
    }

    private static String shayariText(Activity activity, String categoryId) throws Exception {
        // The delimiter \A matches only at the start of input, so next() returns the whole asset
        // as one token. Only data[0].description is read.
        try (java.util.Scanner scanner = new java.util.Scanner(activity.getAssets().open("shayari/" + categoryId + ".json"))) {
            String json = scanner.useDelimiter("\\A").next();
            return new org.json.JSONObject(json).getJSONArray("data").getJSONObject(0).getString("description");
        }
    }

    @Test
    public void photoWithPermissionNetworkAndGalleryDataOpensTheGalleryWhosePickBecomesTheBackground() throws Exception {
        // Both storage permissions are granted before start, so add-photo opens
        // BackgroundsGalleryActivity without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startFromLauncher();
        pick(main, R.id.lay_add_phoho, BackgroundsGalleryActivity.class, 1);
        // Same wait-then-compare pattern as the background test, this time on the green channel
        // near 0x7D.
        waitFor(() -> Math.abs(Color.green(centreOf(backgroundBitmap(main))) - 0x7D) < 3);
        assertColorNear(0xFF2E7D32, centreOf(backgroundBitmap(main)));
    }

    @Test
    public void categoryButtonsHideWhenMetaDataLacksTheirListOrCannotBeRead() throws Exception {
        // meta_data holding only the stickers_category key keeps the sticker button visible even
        // with an empty list. The other four buttons must be gone.
        AppUtils.setPreference(RuntimeEnvironment.getApplication(), "meta_data", "{\"stickers_category\":[]}");
        MainActivity main = startEditor();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_add_sticker).getVisibility());
        for (int i = 1; i < CATEGORY_BUTTONS.length; i++) {
            assertEquals(View.GONE, main.findViewById(CATEGORY_BUTTONS[i]).getVisibility());
        }
        // Unparsable text and the empty string must hide all five buttons. metaData is the
        // assertion message, so a failure names the case.
        for (String metaData : new String[]{"not json", ""}) {
            AppUtils.setPreference(RuntimeEnvironment.getApplication(), "meta_data", metaData);
            main = startEditor();
            for (int id : CATEGORY_BUTTONS) {
                assertEquals(metaData, View.GONE, main.findViewById(id).getVisibility());
            }
        }
        // The text button stays shown whatever meta_data holds.
        assertTrue(main.findViewById(R.id.lay_add_text).isShown());
    }
}
