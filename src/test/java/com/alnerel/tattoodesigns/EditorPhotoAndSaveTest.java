/*
 * Drives the editor's photo-adding and saving flows under Robolectric. The storage permission
 * gates the image picker, and a picked content Uri is resolved through a fake cursor to a file
 * path. That path goes to the crop screen and then becomes the background. Images can also be
 * passed in by intent extras, and saving writes the canvas to a PNG that the share screen sends or
 * closes. Helpers write a one-colour PNG, open and check the picker, and click save before waiting
 * for the share screen. Tests that expect the picker straight away grant storage to the
 * application before starting the editor.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppConstants;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.TextEntityView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class EditorPhotoAndSaveTest extends TestSupport {

    /**
     * The two storage permissions the picker needs. The same array is granted through the shadow
     * and passed to onRequestPermissionsResult, so the names asked for and answered line up.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes a 200 by 100 PNG filled with one ARGB colour, so any pixel of the decoded background
     * can be compared to that exact colour. PNG is lossless, so the colour survives the round
     * trip. Every call reuses the name photo.png and overwrites the last file.
     */
    private static File photo(int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete when the editor reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks add-photo and takes the next started activity, failing unless it is a GET_CONTENT
     * request for any image type. The returned intent is what receiveResult needs to route a fake
     * result back. getNextStartedActivity consumes the intent, so each call sees a new one.
     */
    private static Intent openPicker(MainActivity main) {
        main.findViewById(R.id.lay_add_phoho).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        return picker;
    }

    @Test
    public void addPhotoWithoutStorageAsksAndOpensThePickerOnceGranted() throws Exception {
        MainActivity main = startEditor();
        main.findViewById(R.id.lay_add_phoho).performClick();
        // Without storage, the click must request permissions under the storage request code
        // instead of opening the picker.
        assertEquals(AppConstants.REQUEST_CODE_STORAGE, shadowOf(main).getLastRequestedPermission().requestCode);
        // The click does start something, but it is not the picker.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());

        // The grant makes later permission checks pass, and the callback is then delivered by hand
        // with the same request code. Only after that callback should the picker open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(AppConstants.REQUEST_CODE_STORAGE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedPhotoIsCroppedAndBecomesTheBackground() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = startEditor();
        Intent picker = openPicker(main);
        // A file Uri to a path that does not exist must give the not-in-memory-card toast and
        // start no crop screen.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
        assertEquals(main.getString(R.string.msg_picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        File file = photo(0xFF6A1B9A);
        Uri content = Uri.parse("content://com.example.photos/images/41");
        // The fake cursor always moves to its first row and gives index 0 only for the DATA
        // column. Every getString returns the photo's path, so the editor resolves this Uri to the
        // file on disk. close does nothing.
        shadowOf(main.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return file.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });
        shadowOf(main).receiveResult(openPicker(main), Activity.RESULT_OK, new Intent().setData(content));
        CropActivity crop = open(main, CropActivity.class);
        // The resolved file path, not the content Uri, reaches the crop screen in its image_uri
        // extra.
        assertEquals(file.getAbsolutePath(), crop.getIntent().getStringExtra("image_uri"));
        crop.findViewById(R.id.btn_done).performClick();
        // Done on the crop screen returns its result to the editor. The background is then polled
        // until pixel (1, 1) has the photo's colour.
        handBack(main, crop);
        waitFor(() -> backgroundBitmap(main).getPixel(1, 1) == 0xFF6A1B9A);

        // A later pick that resolves to no file crops nothing, not the earlier photo.
        shadowOf(main).receiveResult(openPicker(main), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/images/42")));
        // No cursor is registered for images/42, so it resolves to no path and nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void editorOpenedWithPathsShowsThatImageAndAddsThatText() throws Exception {
        File file = photo(0xFF00897B);
        // Both image_path and crop_path name the same file. The background is checked without
        // waiting, so it must already be set once startEditor returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("image_path", file.getAbsolutePath()).putExtra("crop_path", file.getAbsolutePath());
        MainActivity main = startEditor(intent);
        assertEquals(0xFF00897B, backgroundBitmap(main).getPixel(1, 1));

        // Here text_path holds the text itself, not a file path. The layer appears later, so the
        // test waits for a TextEntityView in the sticker container.
        intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("text_path", "Passed in");
        MainActivity withText = startEditor(intent);
        View container = withText.findViewById(R.id.main_sticker_view);
        waitFor(() -> !find(container, TextEntityView.class).isEmpty());
        assertEquals("Passed in", find(container, TextEntityView.class).get(0).getText().toString());
    }

    /**
     * Clicks save, waits until the editor has started an activity, and returns it as the
     * ShareActivity. The saved file's path travels in its image_uri extra.
     */
    private static ShareActivity save(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.img_save).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(main, ShareActivity.class);
    }

    @Test
    public void saveWritesTheCanvasAsAPngAndShareDoneClosesTheEditor() throws Exception {
        MainActivity main = startEditor();
        // The frame is looked up first so its size can be compared with the PNG, which must match
        // its width and height exactly.
        View frame = main.findViewById(R.id.frm_main);
        ShareActivity share = save(main);
        File saved = new File(share.getIntent().getStringExtra("image_uri"));
        assertTrue(saved.getName().endsWith(".png"));
        // The PNG must sit directly in the directory that AppUtils.getStoragePath(main, false)
        // returns.
        assertEquals(AppUtils.getStoragePath(main, false), saved.getParent());
        Bitmap png = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(frame.getWidth(), png.getWidth());
        assertEquals(frame.getHeight(), png.getHeight());
        // Pixel (5, 5) of the saved file is compared with the background using assertColorNear
        // rather than exact equality.
        assertColorNear(backgroundBitmap(main).getPixel(5, 5), png.getPixel(5, 5));

        // Share opens a chooser that wraps a send intent. Its stream must be a content Uri rather
        // than a file Uri.
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        // Done on the share screen returns to the editor, which must then finish with RESULT_OK.
        share.findViewById(R.id.btn_done).performClick();
        handBack(main, share);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void backFromShareKeepsTheEditorAndScansTheSavedFile() throws Exception {
        MainActivity main = startEditor();
        ShareActivity share = save(main);
        String saved = share.getIntent().getStringExtra("image_uri");
        // Back from share must leave the editor running, unlike Done. Even so, the saved path must
        // appear in MediaScannerShadow's recorded paths.
        share.onBackPressed();
        handBack(main, share);
        assertFalse(main.isFinishing());
        assertTrue(MediaScannerShadow.scanned.contains(new File(saved).getAbsolutePath()));
    }
}
