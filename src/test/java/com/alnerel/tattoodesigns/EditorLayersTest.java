/*
 * Tests the editor's layers: adding and editing text and snap text through the keyboard activity,
 * selecting by touch, the gesture locks, visibility, deletion, opacity, the text and sticker
 * panels, the background colour, canvas sizes and the back button. Gestures are fed as synthetic
 * MotionEvents, so the expected translation, scale and rotation follow exactly from the touch
 * listener's arithmetic.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapShader;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.SnapTextView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.StickerView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.TextEntityView;

import org.junit.Test;

import java.util.List;

public class EditorLayersTest extends TestSupport {

    private static <T extends View> List<T> layers(MainActivity main, Class<T> type) {
        // Collects every view of the given type under the layer container.
        return find(main.findViewById(R.id.main_sticker_view), type);
    }

    private static void typeInKeyboard(MainActivity main, String text) throws InterruptedException {
        // The editor opens the keyboard as its own activity. After Done, handBack delivers the
        // result to the editor, which then adds or edits the layer.
        CustomKeyboardActivity keyboard = open(main, CustomKeyboardActivity.class);
        ((EditText) keyboard.findViewById(R.id.edt_keyboard_text)).setText(text);
        keyboard.findViewById(R.id.btn_keyboard_done).performClick();
        handBack(main, keyboard);
    }

    private static TextEntityView addText(MainActivity main, String text) throws InterruptedException {
        // Adds a text layer directly, skipping the keyboard.
        main.addShayariText(text);
        idle();
        List<TextEntityView> texts = layers(main, TextEntityView.class);
        // The newest layer is taken to be the last one found.
        return texts.get(texts.size() - 1);
    }

    private static StickerView addSticker(MainActivity main) throws InterruptedException {
        main.addStickerFromPath("assets://stickers/sticker_1.png");
        waitFor(() -> !layers(main, StickerView.class).isEmpty());
        return layers(main, StickerView.class).get(0);
    }

    private static int icon(MainActivity main, int id) {
        // The resource id the icon drawable was created from, read through Robolectric's shadow,
        // so lock icons can be compared by id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work run before the assertions.
        idle();
    }

    /**
     * A drag as the user makes it: down, one move, up.
     */
    private static void drag(View layer, float dx, float dy) {
        // The move adds its offset from the down event to the translation, so the layer moves by
        // exactly (dx, dy).
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        touch(layer, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
    }

    /**
     * Two fingers 100 apart on a line, spread to 200 apart and turned a quarter.
     */
    private static void pinchAndTwist(View layer) {
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        touch(layer, SECOND_DOWN, 100, 100, 200, 100);
        // The second finger landed 100 to the right (span 100, angle 0) and now sits 200 below the
        // first (span 200, angle atan2(200, 0) = 90). That gives scale 1 x 200 / 100 = 2 and
        // rotation +90.
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        touch(layer, SECOND_UP, 100, 100, 100, 300);
        touch(layer, MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void textButtonAddsTheTypedTextAndEditReplacesIt() throws Exception {
        MainActivity main = startEditor();
        click(main, R.id.lay_add_text);
        // The keyboard's text becomes a new text layer.
        typeInKeyboard(main, "Hello ink");
        assertEquals(1, layers(main, TextEntityView.class).size());
        TextEntityView layer = layers(main, TextEntityView.class).get(0);
        assertEquals("Hello ink", layer.getText().toString());

        click(main, R.id.lay_add_text);
        // Empty text from the keyboard adds no layer.
        typeInKeyboard(main, "");
        assertEquals(1, layers(main, TextEntityView.class).size());

        tap(layer);
        click(main, R.id.text_entity_edit);
        // Edit passes the current text in the editor_text_arg extra; peeking leaves the started
        // intent queued.
        assertEquals("Hello ink", shadowOf(main).peekNextStartedActivity().getStringExtra("editor_text_arg"));
        typeInKeyboard(main, "Bye ink");
        // Editing replaces the text of the same layer instead of adding a new one.
        assertEquals("Bye ink", layer.getText().toString());
        assertEquals(1, layers(main, TextEntityView.class).size());
    }

    @Test
    public void snapTextIsAddedEditedAndGetsAPickedBackground() throws Exception {
        MainActivity main = startEditor();
        click(main, R.id.lay_photo_snap_text);
        typeInKeyboard(main, "Snap");
        SnapTextView snap = layers(main, SnapTextView.class).get(0);
        assertEquals("Snap", snap.getText().toString());
        // Snap layers come with rotation and scaling turned off, so only dragging moves them.
        assertFalse(snap.getRotateEnabled() || snap.getScaleEnabled());

        tap(snap);
        click(main, R.id.text_entity_edit);
        typeInKeyboard(main, "Snapped");
        assertEquals("Snapped", snap.getText().toString());

        // For a snap layer this panel button leads to the colour picker. The picked colour becomes
        // both the stored band colour and the view's ColorDrawable background.
        click(main, R.id.text_entity_bring_front);
        int color = pickColor(60);
        assertEquals(color, snap.getSnapTextBackgroundColor());
        assertEquals(color, ((android.graphics.drawable.ColorDrawable) snap.getBackground()).getColor());
    }

    @Test
    public void touchSelectsALayerAndEachLockStopsOnlyItsOwnGesture() throws Exception {
        MainActivity main = startEditor();
        TextEntityView layer = addText(main, "Layer");
        tap(layer);
        // A tap makes the layer current and shows both edit panels, with the movement lock in its
        // unlocked icon.
        assertSame(layer, main.currentView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_motion_text_entity_edit_panel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_edit_sticker).getVisibility());
        assertEquals(R.drawable.ic_menu_movement_lock, icon(main, R.id.img_sticker_translate_lock));

        drag(layer, 30, 20);
        // A (30, 20) drag from zero translation.
        assertEquals(30, layer.getTranslationX(), 0.01);
        assertEquals(20, layer.getTranslationY(), 0.01);
        pinchAndTwist(layer);
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(90, layer.getRotation(), 0.01);

        click(main, R.id.img_sticker_translate_lock);
        // While a gesture is locked its icon switches to the _enable drawable.
        assertEquals(R.drawable.ic_menu_movement_lock_enable, icon(main, R.id.img_sticker_translate_lock));
        drag(layer, 50, 50);
        // Still 30: the drag is ignored while translation is locked.
        assertEquals(30, layer.getTranslationX(), 0.01);

        click(main, R.id.img_sticker_zoom_lock);
        assertEquals(R.drawable.ic_menu_zoom_lock_enable, icon(main, R.id.img_sticker_zoom_lock));
        // Rotation is reset so the next turn of 90 degrees is measured from zero.
        layer.setRotation(0);
        pinchAndTwist(layer);
        // Scale stays 2 because zoom is locked; unlocked it would have become 2 x 200 / 100 = 4.
        // Rotation still works.
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(90, layer.getRotation(), 0.01);

        click(main, R.id.img_sticker_rotate_lock);
        assertEquals(R.drawable.ic_menu_rotate_lock_enable, icon(main, R.id.img_sticker_rotate_lock));
        layer.setRotation(0);
        pinchAndTwist(layer);
        // Zoom and rotation are both locked now, so the pinch changes nothing.
        assertEquals(0, layer.getRotation(), 0.01);

        click(main, R.id.img_sticker_translate_lock);
        // Unlocking movement leaves the other two locks on.
        assertEquals(R.drawable.ic_menu_movement_lock, icon(main, R.id.img_sticker_translate_lock));
        drag(layer, 5, 0);
        // 30 + 5: the drag resumes from the earlier translation.
        assertEquals(35, layer.getTranslationX(), 0.01);
    }

    @Test
    public void visibilityToggleDeleteAfterAskingAndCloseClearingTheSelection() throws Exception {
        MainActivity main = startEditor();
        TextEntityView layer = addText(main, "Layer");
        View panel = main.findViewById(R.id.main_motion_text_entity_edit_panel);
        tap(layer);
        click(main, R.id.img_sticker_visible);
        // The visibility button hides the edit panel and records GONE in the layer's state.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, layer.getViewVisibility());
        assertEquals(R.drawable.ic_menu_invisible, icon(main, R.id.img_sticker_visible));
        click(main, R.id.img_sticker_visible);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, layer.getViewVisibility());

        click(main, R.id.img_close_sticker);
        // Closing the panel also clears the selection.
        assertNull(main.currentView);
        assertEquals(View.GONE, main.findViewById(R.id.lay_edit_sticker).getVisibility());

        tap(layer);
        click(main, R.id.img_sticker_delete);
        // Delete only asks first; the layer stays until the dialog's positive button is pressed.
        assertEquals(1, layers(main, TextEntityView.class).size());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(layers(main, TextEntityView.class).isEmpty());
        assertNull(main.currentView);
    }

    @Test
    public void opacitySeekBarsSetTheAlphaOfTextAndOfStickers() throws Exception {
        MainActivity main = startEditor();
        TextEntityView text = addText(main, "Fade");
        tap(text);
        SeekBar opacity = main.findViewById(R.id.opacity_seek);
        // A DPAD_LEFT key lowers the seek bar by its key increment, taking the same listener path
        // as a user's change.
        opacity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(opacity.getProgress(), text.getLayerAlpha());
        // Below 255 shows it started at full opacity and moved.
        assertTrue(opacity.getProgress() < 255);
        // The view alpha is the 0–255 progress scaled to 0–1; for example, 250 gives about 0.98.
        assertEquals(opacity.getProgress() / 255f, text.getAlpha(), 0.001);

        StickerView sticker = addSticker(main);
        tap(sticker);
        SeekBar stickerAlpha = main.findViewById(R.id.sb_alpha);
        // A new sticker starts at full opacity in its own seek bar.
        assertEquals(255, stickerAlpha.getProgress());
        stickerAlpha.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(stickerAlpha.getProgress(), sticker.getLayerAlpha());
        assertEquals(stickerAlpha.getProgress() / 255f, sticker.getAlpha(), 0.001);
        // The text's alpha is unchanged, because each layer keeps its own opacity.
        assertEquals(opacity.getProgress() / 255f, text.getAlpha(), 0.001);
    }

    @Test
    public void textPanelSizesColoursChangesFontAndStyleAndBringsToFront() throws Exception {
        MainActivity main = startEditor();
        TextEntityView first = addText(main, "First");
        addText(main, "Second");
        tap(first);
        // Pixel text size before any change, kept for the ratio check.
        float size = first.getTextSize();
        click(main, R.id.text_entity_font_size_increase);
        click(main, R.id.text_entity_font_size_increase);
        click(main, R.id.text_entity_font_size_decrease);
        // These asserts hold with a start of 20 dip and a step of 2: 20 to 22 to 24 and back to
        // 22.
        assertEquals(22, first.getFontSize(), 0.01);
        // The pixel size scales with the dip size, so it becomes 22/20 of the starting pixel size.
        assertEquals(size * 22 / 20, first.getTextSize(), 0.01);

        click(main, R.id.text_entity_color_change);
        int color = pickColor(60);
        assertNotEquals(0, color);
        assertEquals(color, first.getFontColor());
        // After a colour is picked, the text paint carries a BitmapShader.
        assertTrue(first.getPaint().getShader() instanceof BitmapShader);

        click(main, R.id.text_entity_font_change);
        RecyclerView fonts = find(latestDialog().getWindow().getDecorView(), RecyclerView.class).get(0);
        // Entry 1 of the font dialog is the second name in sorted asset order.
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("DejaVuSansMono.ttf", first.getFontTypeface());

        click(main, R.id.text_entity_font_style);
        // Style list entry 3 gives bold italic.
        shadowOf(latestDialog().getListView()).performItemClick(3);
        idle();
        assertEquals(Typeface.BOLD_ITALIC, first.getTypeface().getStyle());

        FrameLayout container = main.findViewById(R.id.main_sticker_view);
        // The first-added layer sits at index 0, under the second; bringing it to the front moves
        // it to the top, index 1.
        assertEquals(0, container.indexOfChild(first));
        click(main, R.id.text_entity_bring_front);
        assertEquals(1, container.indexOfChild(first));
    }

    @Test
    public void stickerPanelTintsResetsAndBringsToFront() throws Exception {
        MainActivity main = startEditor();
        StickerView sticker = addSticker(main);
        addText(main, "Over");
        tap(sticker);
        // A sticker opens the image panel, not the text one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_motion_image_entity_edit_panel).getVisibility());

        click(main, R.id.image_entity_color_change);
        int color = pickColor(60);
        assertEquals(color, sticker.getLayerColor());
        assertNotNull(sticker.getColorFilter());

        click(main, R.id.image_entity_color_reset);
        assertNull(sticker.getColorFilter());
        // Reset clears the filter and stores the default colour again.
        assertEquals(-2130728849, sticker.getLayerColor());

        FrameLayout container = main.findViewById(R.id.main_sticker_view);
        click(main, R.id.image_entity_bring_front);
        // Bring to front makes the sticker the last, topmost child, even though a text layer was
        // added after it.
        assertEquals(container.getChildCount() - 1, container.indexOfChild(sticker));
    }

    @Test
    public void pickedBackgroundColourBecomesTheBackground() throws Exception {
        MainActivity main = startEditor();
        click(main, R.id.lay_add_bg_color);
        int color = pickColor(60);
        // The background is redrawn asynchronously, so the test waits for the picked colour to
        // appear.
        waitFor(() -> backgroundBitmap(main).getPixel(1, 1) == color);
    }

    @Test
    public void canvasSizeItemsResizeTheFrameFromTheFirstMeasuredSize() throws Exception {
        MainActivity main = startEditor();
        FrameLayout frame = main.findViewById(R.id.frm_main);
        // Expected sizes come from the frame's parent, which is measured once the editor is up.
        int width = ((View) frame.getParent()).getWidth();
        int height = ((View) frame.getParent()).getHeight();
        // Item 0 fills the parent and item 1 restores the frame's first measured size. Items 2 and
        // later keep one side of the parent and shorten the other; for example, a 1080x1600 parent
        // gives item 2 as 1080x1080, item 3 as 1080x1200 and item 4 as 810x1600.
        int[][] expected = {{width, height}, {frame.getWidth(), frame.getHeight()}, {width, width},
                {width, (int) (height * 0.75f)}, {(int) (width * 0.75f), height},
                {width, (int) (height * 0.8f)}, {(int) (width * 0.8f), height},
                {width, (int) (height * 0.625f)}, {(int) (width * 0.625f), height},
                {width, (int) (height * 0.5625f)}, {(int) (width * 0.5625f), height}};
        // Items run from last to first, so each is tried after another item has already resized
        // the frame; sizes computed from the current frame instead of the first measurement would
        // fail.
        for (int item = expected.length - 1; item >= 0; item--) {
            click(main, R.id.lay_add_canvas_size);
            shadowOf(latestDialog().getListView()).performItemClick(item);
            idle();
            assertEquals("item " + item, expected[item][0], frame.getLayoutParams().width);
            assertEquals("item " + item, expected[item][1], frame.getLayoutParams().height);
        }
    }

    @Test
    public void backClosesThePanelThenTheDrawerThenAsksAndDiscardCloses() throws Exception {
        MainActivity main = startEditor();
        TextEntityView layer = addText(main, "Back");
        tap(layer);
        // Back first closes the open edit panel.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.lay_edit_sticker).getVisibility());
        click(main, R.id.lay_add_effects);
        // A second back closes the effects drawer.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.effect_drawer).getVisibility());
        assertFalse(main.isFinishing());

        // With nothing open, back asks about saving instead of finishing.
        main.onBackPressed();
        assertEquals(main.getString(R.string.message_save_changes),
                ((android.widget.TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(main.isFinishing());
        // The negative button discards the changes and closes the editor.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }
}
