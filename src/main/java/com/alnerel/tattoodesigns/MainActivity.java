/*
 * Runs a photo editor screen in which a background bitmap fills a resizable frame, and text,
 * snap-text and sticker layers sit above it as child views of a sticker container. Each tool
 * button clears the current selection and closes the effect drawer, then either changes the canvas
 * directly or starts another activity. Results come back through onActivityResult, which sends
 * each request code to a loader or a view builder. Touching a layer makes it currentView, and
 * syncControlsWithView then matches the edit panels, lock icons and opacity bars to it; every
 * layer edit acts on currentView. Backgrounds pass from sourceBitmap, are scaled to the canvas
 * into originalBitmap, and filters draw into workingBitmap. Saving renders the frame on a
 * background task and hands the file to a share screen.
 */
package com.alnerel.tattoodesigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.multitouch.TouchEventCallback;
import com.android.objects.FilterEffectItem;
import com.android.objects.MetaDataCategory;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapters.FilterAdapter;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapters.FontListAdapter;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache.DiskCacheCleaner;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache.FileCopier;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorpicker.ColorPickerBuilder;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorwheel.ColorWheelView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.dialogs.AppDialog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.dialogs.DialogButton;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.drawables.IndeterminateProgressDrawable;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.filters.FilterLoader;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.helpers.MessageHelper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.imageloader.ImageLoaderManager;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.json.JsonMapper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.listeners.ImageLoadListener;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.loading.LoadFailure;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.reflection.TypeTokenHelper;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppConstants;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppLog;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.FileUtils;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.FontResources;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.ImageCache;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.SnapTextView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.StickerView;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.views.TextEntityView;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods such as getActivity, setActivity, runAction, hideKeyboard, hasPermissions and
 * askPermissions are not declared here, so they come from LocalBaseActivity or one of its
 * ancestors.
 */
public class MainActivity extends LocalBaseActivity {
    static {
        // Runs once, when the class is first initialized and before any instance's onCreate. If
        // the native library cannot be found, class loading fails with UnsatisfiedLinkError and
        // the screen never opens.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Shared loader singleton set in initImageLoader. It must be assigned before bindViews, which
     * passes it to the filter adapter. Every path-based load below (backgrounds, stickers,
     * tattoos, borders, textures) goes through it.
     */
    ImageLoaderManager imageLoader;
    /**
     * Built in bindViews from the app resources. It supplies the default font name, the list of
     * font names, and the Typeface for a given name.
     */
    protected FontResources fontResources;
    /**
     * Parent of every layer view. Layers join it with addView, leave it through the delete
     * dialogs, and change order with bringToFront.
     */
    protected FrameLayout stickerContainer;
    /**
     * The selected layer. touchListener sets it on every touch, every edit action reads it, and
     * clearSelection and both delete confirmations set it to null. Edits check its runtime type,
     * so with a null or unknown view most actions do nothing.
     */
    protected View currentView;
    /**
     * Edit panel for TextEntityView and SnapTextView layers. syncControlsWithView closes
     * imageEditPanel whenever it opens this one.
     */
    protected View textEditPanel;
    /**
     * Edit panel for StickerView layers, closed whenever a text or snap-text layer is synced.
     */
    protected View imageEditPanel;
    /**
     * Opacity bar for text and snap-text layers; stickers use stickerAlphaSeek instead. Both bars
     * share alphaSeekListener, which tells them apart by view id.
     */
    protected SeekBar opacitySeek;
    private String tag = getClass().getSimpleName();
    private FrameLayout mainFrame;
    /**
     * File chosen in the system picker. It is reset to null on each picker result, so
     * loadPickedImage never reuses an earlier choice.
     */
    private File selectedFile;
    private LinearLayout effectDrawer;
    private ImageView mainBackground;
    /**
     * Canvas size taken from mainFrame the first time it is needed and kept from then on, with
     * zero meaning not yet taken. Every canvas-size ratio and background fit is measured against
     * that first size, not the current one.
     */
    private int canvasHeight;
    private int canvasWidth;
    private Bitmap sourceBitmap;//background bitmap
    /**
     * sourceBitmap scaled to fit the canvas by createScaledBitmap. Each filter starts from a fresh
     * copy of it, so filters never stack.
     */
    private Bitmap originalBitmap;
    /**
     * Bitmap behind the current display. It is the same object as originalBitmap when no filter is
     * applied, and otherwise the mutable copy handed to the filter.
     */
    private Bitmap workingBitmap;
    /**
     * Path of the picked photo. It is forwarded to the gallery and background screens and replaced
     * by crop, erase and gallery results.
     */
    private String imagePath;
    /**
     * Path or URL of the image actually drawn as background. loadBackground uses its prefix to
     * choose between the local cache and a URL load.
     */
    private String cropPath;
    private MessageHelper messageHelper = new MessageHelper();
    private LinearLayout stickerEditPanel;
    private ImageView visibleToggleButton;
    private ImageView deleteStickerButton;
    private ImageView translateLockButton;
    private ImageView zoomLockButton;
    private ImageView rotateLockButton;
    private ImageView closeStickerButton;

    /**
     * Kept in a field because the font adapter's click listener, which is created before the
     * dialog, dismisses it. The field is set before the dialog is shown, so no click can find it
     * unset.
     */
    AppDialog fontDialog = null;
    /**
     * Text passed in at launch. If non-empty, it becomes a text layer 1500 ms after the views are
     * bound.
     */
    private String textPath;
    /**
     * Starting color of the background color picker. Each picked color replaces it, so the picker
     * reopens on the last choice.
     */
    private int defaultTextColor = -2130728849;
    private FilterAdapter filterAdapter;
    private RecyclerView filterRecycler;
    /**
     * Filled by buildFilterList on a worker thread and handed to the adapter on the main thread.
     * Entry 0 is always the Normal item, which has no filter.
     */
    private ArrayList<FilterEffectItem> filterItems = new ArrayList<>();
    private boolean filtersLoaded = false;
    private Dialog progressDialog;
    /**
     * Becomes true once anything on the canvas changes, and a back press then offers to save
     * instead of leaving. A finished save resets it to false.
     */
    boolean hasEdits;
    private SeekBar stickerAlphaSeek;

    @SuppressLint("StaticFieldLeak")
    private class SaveImageTask extends AsyncTask {
        /**
         * Passed to saveBitmap together with the png format name.
         */
        private int quality = 100;

        @Override
        protected Object doInBackground(Object[] params) {
            // Callers pass a FrameLayout[] array. Its runtime type is FrameLayout[], so this cast
            // from the raw Object[] parameter succeeds.
            return renderAndSave((FrameLayout[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveComplete((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the main thread before rendering starts; onSaveComplete
            // closes it.
            showProgress(true);
        }

        /**
         * Returns the saved file path, or null when the view gives no bitmap or any step throws;
         * exceptions are logged, not reported. The name is a fixed prefix plus the current time in
         * whole seconds: 1700000000123 ms gives the suffix 1700000000.
         */
        protected String renderAndSave(FrameLayout... layouts) {
            String filePath = null;
            try {
                String fileName = "Text Swag On My Photo_" + System.currentTimeMillis() / 1000;
                Bitmap imageBitmap = AppUtils.getBitmapFromView(layouts[0]);
                if (imageBitmap != null) {
                    filePath = AppUtils.saveBitmap(getActivity(), imageBitmap, fileName, this.quality, "png");
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
            return filePath;
        }

        /**
         * Runs on the main thread after the save. The progress dialog closes and hasEdits is
         * cleared whatever the outcome. Only a non-empty path goes on to the share screen, and a
         * null path from a failed save shows nothing more. The toast appears only when something
         * inside this block throws.
         */
        protected void onSaveComplete(String filePath) {
            super.onPostExecute(filePath);
            try {
                showProgress(false);
                hasEdits = false;
                if (filePath != null && filePath.length() != 0) {
                    // The saved path is captured in the lambda that runAction receives.
                    runAction(() -> shareSavedImage(filePath));
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.msg_failed_to_save_image,
                        Toast.LENGTH_SHORT).show();
                AppLog.error(e);
            }
        }

        /**
         * With request 666, onActivityResult finishes this screen with RESULT_OK when sharing
         * succeeds, and otherwise rescans and re-caches the file.
         */
        private void shareSavedImage(String finalFilePath) {
            Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
            shareIntent.putExtra("image_uri", finalFilePath);
            shareIntent.putExtra("from_main", true);
            startActivityForResult(shareIntent, 666);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Each extra is read only if present. An absent extra leaves its field null, which
        // loadBackground and bindViews treat the same as an empty string.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("image_path")) {
                imagePath = getIntent().getExtras().getString("image_path");
                AppLog.debug(tag, "image_path::" + imagePath);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("crop_path")) {
                cropPath = getIntent().getExtras().getString("crop_path");
                AppLog.debug(tag, "crop_path::" + cropPath);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("text_path")) {
                textPath = getIntent().getExtras().getString("text_path");
                AppLog.debug(tag, "text_path::" + textPath);
            }
        }
        initImageLoader();
        bindViews();
        initComponents();
        initListeners();
    }

    private void initImageLoader() {
        // If getInstance throws, the error is logged and imageLoader stays null, so the filter
        // adapter is then built with null.
        try {
            this.imageLoader = ImageLoaderManager.getInstance();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Looks up every tool button and panel and wires its listener, starts loading the background,
     * schedules any launch text, and finally shows or hides the optional tools based on the stored
     * metadata.
     */
    private void bindViews() {
        ImageView btnSave = (ImageView) findViewById(R.id.img_save);
        btnSave.setOnClickListener(this::onSaveClick);


        LinearLayout layAddTattoo = (LinearLayout) findViewById(R.id.lay_add_tattoos);
        layAddTattoo.setOnClickListener(addTattooListener);
        // The effect drawer starts hidden. effectsClickListener opens it and starts the filter
        // list build on first use.
        effectDrawer = (LinearLayout) findViewById(R.id.effect_drawer);
        effectDrawer.setVisibility(View.GONE);
        ImageView btnCloseEffectDrawer = (ImageView) findViewById(R.id.img_close_effect);
        btnCloseEffectDrawer.setOnClickListener(hideDrawerListener);
        // Horizontal strip of filter previews. Tapping an item calls applyFilter with that item's
        // filter, which is null for the Normal entry.
        this.filterRecycler = (RecyclerView) findViewById(R.id.list_filters);
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        this.filterRecycler.setItemAnimator(new DefaultItemAnimator());
        this.filterRecycler.setHasFixedSize(true);
        filterAdapter = new FilterAdapter(getActivity(), this.imageLoader);
        this.filterRecycler.setAdapter(filterAdapter);
        filterAdapter.setOnFilterClickListener(this::applyFilter);

        LinearLayout layAddSticker = (LinearLayout) findViewById(R.id.lay_add_sticker);
        layAddSticker.setOnClickListener(addStickerListener);
        LinearLayout layAddText = (LinearLayout) findViewById(R.id.lay_add_text);
        layAddText.setOnClickListener(addTextListener);

        this.fontResources = new FontResources(getResources());

        this.stickerContainer = (FrameLayout) findViewById(R.id.main_sticker_view);
        this.textEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        this.imageEditPanel = findViewById(R.id.main_motion_image_entity_edit_panel);
        // Both seek bars share one listener, which switches on the bar's id to decide which layer
        // type the progress applies to.
        this.opacitySeek = (SeekBar) findViewById(R.id.opacity_seek);
        this.opacitySeek.setOnSeekBarChangeListener(alphaSeekListener);
        this.stickerAlphaSeek = (SeekBar) findViewById(R.id.sb_alpha);
        this.stickerAlphaSeek.setOnSeekBarChangeListener(alphaSeekListener);
        // Wires the text and image panel buttons. It runs before the texture button's listener is
        // replaced further down.
        bindTextEditButtons();

        // Layer control panel (delete, visibility, move, zoom and rotate locks, close), hidden
        // until a layer is touched. All six buttons use layerControlListener, which tells them
        // apart by reference.
        this.stickerEditPanel = (LinearLayout) findViewById(R.id.lay_edit_sticker);
        this.stickerEditPanel.setVisibility(View.GONE);
        this.translateLockButton = (ImageView) findViewById(R.id.img_sticker_translate_lock);
        this.translateLockButton.setOnClickListener(layerControlListener);
        this.zoomLockButton = (ImageView) findViewById(R.id.img_sticker_zoom_lock);
        this.zoomLockButton.setOnClickListener(layerControlListener);
        this.rotateLockButton = (ImageView) findViewById(R.id.img_sticker_rotate_lock);
        this.rotateLockButton.setOnClickListener(layerControlListener);
        this.deleteStickerButton = (ImageView) findViewById(R.id.img_sticker_delete);
        this.deleteStickerButton.setOnClickListener(layerControlListener);
        this.visibleToggleButton = (ImageView) findViewById(R.id.img_sticker_visible);
        this.visibleToggleButton.setOnClickListener(layerControlListener);
        this.closeStickerButton = (ImageView) findViewById(R.id.img_close_sticker);
        this.closeStickerButton.setOnClickListener(layerControlListener);

        this.mainFrame = (FrameLayout) findViewById(R.id.frm_main);
        this.mainBackground = (ImageView) findViewById(R.id.img_main_bg);

        LinearLayout layAddPhoto = (LinearLayout) findViewById(R.id.lay_add_phoho);
        layAddPhoto.setOnClickListener(addPhotoListener);

        LinearLayout layAddBgColor = (LinearLayout) findViewById(R.id.lay_add_bg_color);
        layAddBgColor.setOnClickListener(bgColorListener);

        LinearLayout layAddSnapText = (LinearLayout) findViewById(R.id.lay_photo_snap_text);
        layAddSnapText.setOnClickListener(snapTextListener);

        LinearLayout layAddEffects = (LinearLayout) findViewById(R.id.lay_add_effects);
        layAddEffects.setOnClickListener(effectsClickListener);

        LinearLayout layAddOutline = (LinearLayout) findViewById(R.id.lay_add_outline);
        layAddOutline.setOnClickListener(outlineListener);

        LinearLayout layAddBgBackground = (LinearLayout) findViewById(R.id.lay_add_bg_background);
        layAddBgBackground.setOnClickListener(backgroundListener);

        LinearLayout layAddShayari = (LinearLayout) findViewById(R.id.lay_add_shayari);
        layAddShayari.setOnClickListener(shayariListener);

        LinearLayout layCanvasSizeMain = (LinearLayout) findViewById(R.id.lay_add_canvas_size);
        layCanvasSizeMain.setOnClickListener(canvasSizeListener);

        // Starts the background load with the paths read from the launch extras; the result
        // arrives asynchronously.
        loadBackground();

        try {
            if (textPath != null && textPath.length() != 0) {
                try {
                    AppLog.debug(tag, "text_path::" + textPath);
                    // The Handler is created on the main thread, so addShayariText runs there 1500
                    // ms later, well after onCreate has returned and the container exists.
                    new Handler().postDelayed(this::applyTextPath, 1500L);
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageButton btnBackgroundMenu = (ImageButton) findViewById(R.id.text_entity_font_texture);
        // This button already got onTextureClick in bindTextEditButtons, and setting a listener
        // again replaces it. Both handlers end in changeTexture, which acts only when a text or
        // snap-text layer is selected.
        btnBackgroundMenu.setOnClickListener(this::onTextureButtonClick);
        // An optional tool appears only when the cached meta_data JSON has a non-null entry for
        // its category; isNull is true both for a missing key and for a JSON null. An empty
        // preference or unparsable JSON hides all five.
        if (AppUtils.getPreference(getActivity(), "meta_data", "").length() != 0) {
            String json = AppUtils.getPreference(getActivity(), "meta_data", "");
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull("stickers_category")) {
                    layAddSticker.setVisibility(View.VISIBLE);
                } else {
                    layAddSticker.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("tattoos_category")) {
                    layAddTattoo.setVisibility(View.VISIBLE);
                } else {
                    layAddTattoo.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("background_category")) {
                    layAddBgBackground.setVisibility(View.VISIBLE);
                } else {
                    layAddBgBackground.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("border_category")) {
                    layAddOutline.setVisibility(View.VISIBLE);
                } else {
                    layAddOutline.setVisibility(View.GONE);
                }
                if (!jsonObject.isNull("texture_category")) {
                    btnBackgroundMenu.setVisibility(View.VISIBLE);
                } else {
                    btnBackgroundMenu.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                layAddSticker.setVisibility(View.GONE);
                layAddTattoo.setVisibility(View.GONE);
                layAddBgBackground.setVisibility(View.GONE);
                layAddOutline.setVisibility(View.GONE);
                btnBackgroundMenu.setVisibility(View.GONE);

            }
        } else {
            layAddSticker.setVisibility(View.GONE);
            layAddTattoo.setVisibility(View.GONE);
            layAddBgBackground.setVisibility(View.GONE);
            layAddOutline.setVisibility(View.GONE);
            btnBackgroundMenu.setVisibility(View.GONE);
        }
    }

    private void onSaveClick(View view) {
        saveImage();
    }

    private void applyFilter(Filter filter) {
        // A null filter (the strip's Normal entry) shows the unfiltered background again.
        if (filter != null) {
            try {
                this.hasEdits = true;
                // Copying originalBitmap each time means the filter always starts from the
                // unfiltered image, so applying A and then B shows only B. workingBitmap holds the
                // copy given to processFilter, and the view shows what processFilter returns. If
                // no background has been scaled yet, originalBitmap is null, the copy throws, and
                // the exception is only logged.
                this.workingBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.mainBackground.setImageBitmap(filter.processFilter(this.workingBitmap));
            } catch (Exception e) {
                AppLog.error(e);

            }
        } else {
            this.workingBitmap = this.originalBitmap;
            this.mainBackground.setImageBitmap(this.originalBitmap);
        }
    }

    private void applyTextPath() {
        addShayariText(this.textPath);
    }

    private void onTextureButtonClick(View view) {
        changeTexture();
    }

    /**
     * Chooses the background source. A local cropPath is tried from ImageCache first and, if that
     * returns null, loaded through the image loader with a file URI prefix. An http or https
     * cropPath goes straight to the loader. With no cropPath or no imagePath, the bundled asset
     * background is used. Each branch ends in setBackgroundBitmap, directly or from the loader
     * callback.
     */
    private void loadBackground() {
        if (this.cropPath != null && this.cropPath.length() != 0) {
            if (this.imagePath != null && this.imagePath.length() != 0) {
                AppLog.debug(this.tag, "crop_path::" + this.cropPath);
                AppLog.debug(this.tag, "image_path::" + this.imagePath);
                try {
                    if (!cropPath.startsWith("https://") && !cropPath.startsWith("http://")) {
                        Bitmap bitmap = ImageCache.getInstance().loadBitmap(getActivity(), cropPath, "png");
                        if (bitmap != null) {
                            setBackgroundBitmap(bitmap);
                        } else {
                            addBackgroundFromPath("file:///" + cropPath);
                        }
                    } else {
                        addBackgroundFromPath(cropPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                addBackgroundFromPath("assets://backgroud_t109.jpg");
            }
        } else {
            addBackgroundFromPath("assets://backgroud_t109.jpg");
        }
    }

    /**
     * Shows or closes one shared, non-cancelable progress dialog. The dialog is built on the first
     * show and reused after that. Closing before any show does nothing. Failures are only logged,
     * so callers such as loader callbacks keep going.
     */
    private void showProgress(boolean isShowProgress) {
        try {
            if (isShowProgress) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView txtMessage = (TextView) window.findViewById(R.id.txt_message);
                        String strMessage = getString(R.string.loading);
                        txtMessage.setText(strMessage);
                        ProgressBar loading = (ProgressBar) window.findViewById(R.id.custom_progress);
                        loading.setIndeterminateDrawable(new IndeterminateProgressDrawable());
                    }
                }
                // A second show request while the dialog is already open does nothing.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Clears the selection and closes the drawer before leaving for a picker, as the other tool
     * buttons do, so no layer stays selected while another screen is open.
     */
    private void onAddPhotoClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            openBackgroundPicker();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    View.OnClickListener addPhotoListener = view -> onAddPhotoClick(view);

    /**
     * Takes the canvas size before the dialog opens if it has not been taken yet, so the size
     * options scale the first measured frame.
     */
    View.OnClickListener canvasSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canvasHeight == 0) {
                canvasHeight = mainFrame.getHeight();
            }
            if (canvasWidth == 0) {
                canvasWidth = mainFrame.getWidth();
            }

            AppLog.debug(tag, "newLayout frm_main_lHeight:" + canvasHeight);
            AppLog.debug(tag, "newLayout frm_main_lWeight:" + canvasWidth);
            clearSelection();
            hideAllViews(null);
            showCanvasSizeDialog();
        }
    };

    /**
     * Lists the sizes from the CanvasSize array; the chosen index goes to onCanvasSizeSelected.
     */
    private void showCanvasSizeDialog() {
        try {
            hideKeyboard();
            AppDialog.Builder dialogBuilder = new AppDialog.Builder(getActivity());
            dialogBuilder.title(R.string.title_canvas_size);
            dialogBuilder.titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            dialogBuilder.cancelable(true);
            dialogBuilder.items(R.array.CanvasSize);
            dialogBuilder.itemsCallback(this::onCanvasSizeSelected);
            dialogBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Maps the list index to a size. Even indices 4 to 10 shrink the width and odd indices 3 to 9
     * shrink the height, by 0.75, 0.8, 0.625 or 0.5625 of the stored size. Index 2 makes a square
     * of the stored width, and 1 uses the scaled background bitmap's size if there is one. Any
     * other index restores the stored size. With a stored width of 1080, index 10 gives (int)(1080
     * × 0.5625) = 607. Because the stored size never changes, picking options one after another
     * does not compound.
     */
    private void onCanvasSizeSelected(AppDialog dialog, View view, int which, CharSequence text) {
        if (which == 10) {
            int calculatedWidth = (int) ((float) canvasWidth * 0.5625f);
            AppLog.debug(tag, "newLayout calculatedWidth:" + calculatedWidth);
            resizeCanvas(calculatedWidth, this.canvasHeight);
        } else if (which == 9) {
            int calculatedHeight = (int) ((float) canvasHeight * 0.5625f);
            AppLog.debug(tag, "newLayout calculatedHeight:" + calculatedHeight);
            resizeCanvas(this.canvasWidth, calculatedHeight);
        } else if (which == 8) {
            int calculatedWidth = (int) ((float) canvasWidth * 0.625f);
            AppLog.debug(tag, "newLayout calculatedWidth:" + calculatedWidth);
            resizeCanvas(calculatedWidth, this.canvasHeight);
        } else if (which == 7) {
            int calculatedHeight = (int) ((float) canvasHeight * 0.625f);
            AppLog.debug(tag, "newLayout calculatedHeight:" + calculatedHeight);
            resizeCanvas(this.canvasWidth, calculatedHeight);
        } else if (which == 6) {
            int calculatedWidth = (int) ((float) canvasWidth * 0.8f);
            AppLog.debug(tag, "newLayout calculatedWidth:" + calculatedWidth);
            resizeCanvas(calculatedWidth, this.canvasHeight);
        } else if (which == 5) {
            int calculatedHeight = (int) ((float) canvasHeight * 0.8f);
            AppLog.debug(tag, "newLayout calculatedHeight:" + calculatedHeight);
            resizeCanvas(this.canvasWidth, calculatedHeight);
        } else if (which == 4) {
            int calculatedWidth = (int) ((float) canvasWidth * 0.75f);
            AppLog.debug(tag, "newLayout calculatedWidth:" + calculatedWidth);
            resizeCanvas(calculatedWidth, this.canvasHeight);
        } else if (which == 3) {
            int calculatedHeight = (int) ((float) canvasHeight * 0.75f);
            AppLog.debug(tag, "newLayout calculatedHeight:" + calculatedHeight);
            resizeCanvas(this.canvasWidth, calculatedHeight);
        } else if (which == 2) {
            // The square's side is the stored width, whatever the height.
            resizeCanvas(canvasWidth, canvasWidth);
        } else if (which == 1) {
            if (originalBitmap != null) {
                resizeCanvas(originalBitmap.getWidth(), originalBitmap.getHeight());
            } else {
                resizeCanvas(canvasWidth, canvasHeight);
            }
        } else {
            resizeCanvas(canvasWidth, canvasHeight);
        }
    }

    /**
     * Posts the change to mainFrame's queue, so the new params are applied on the main thread
     * after the dialog callback has returned.
     */
    private void resizeCanvas(int newlayoutWidth, int newlayoutHeight) {
        AppLog.debug(tag, "newLayoutWidth:" + newlayoutWidth);
        AppLog.debug(tag, "newLayoutHeight:" + newlayoutHeight);

        this.mainFrame.post(() -> applyLayoutSize(newlayoutWidth, newlayoutHeight));
    }

    /**
     * Gives the frame and the background image the same centered size through one shared params
     * object. These are FrameLayout params, so the gravity takes effect only inside a FrameLayout
     * parent.
     */
    private void applyLayoutSize(int newlayoutWidth, int newlayoutHeight) {
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(newlayoutWidth,
                newlayoutHeight);
        newParams.gravity = Gravity.CENTER;
        mainFrame.setLayoutParams(newParams);
        mainBackground.setLayoutParams(newParams);

    }


    /**
     * Requires storage permission first; without it, the method asks, and
     * onRequestPermissionsResult calls back here once permission is granted. With permission, the
     * backgrounds gallery opens only when the device is online and meta_data holds a non-empty
     * shayari_gallery_category list; otherwise the system picker opens. A parse error is logged
     * and opens neither.
     */
    private void openBackgroundPicker() {
        if (!hasPermissions()) {
            askPermissions(AppConstants.REQUEST_CODE_STORAGE);
        } else {
            if (AppUtils.getPreference(getActivity(), "meta_data", "").length() != 0
                    && AppUtils.isOnline(getActivity())) {
                String meta_data = AppUtils.getPreference(getActivity(), "meta_data", "");
                try {
                    JSONObject jsonObject = new JSONObject(meta_data);
                    if (!jsonObject.isNull("shayari_gallery_category")) {
                        // The anonymous subclass keeps the generic type argument, so the mapper
                        // can build a MetaDataCategory from the stored JSON.
                        Type type = new TypeTokenHelper<MetaDataCategory>() {
                        }.getType();
                        MetaDataCategory metaDataCategory = new JsonMapper().fromJson(meta_data, type);
                        if (metaDataCategory != null &&
                                metaDataCategory.shayari_gallery_categoryDatas != null &&
                                !metaDataCategory.shayari_gallery_categoryDatas.isEmpty()) {
                            runAction(this::openBackgroundsGallery);
                        } else {
                            openImagePicker();
                        }
                    } else {
                        openImagePicker();
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
            } else {
                openImagePicker();
            }
        }
    }

    private void openBackgroundsGallery() {
        Intent shayariGallery = new Intent(getActivity(), BackgroundsGalleryActivity.class);
        // Only non-empty paths are passed on, so the gallery sees either a path or no extra at
        // all.
        if (this.imagePath != null && this.imagePath.length() != 0) {
            shayariGallery.putExtra("image_path", this.imagePath);
        }

        if (this.cropPath != null && this.cropPath.length() != 0) {
            shayariGallery.putExtra("crop_path", this.cropPath);
        }

        startActivityForResult(shayariGallery, 315);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == AppConstants.REQUEST_CODE_STORAGE) {
            if (hasPermissions()) {
                openBackgroundPicker();
            }
        }
    }

    /**
     * Starts the one-time filter list build on first use. hideAllViews has already closed the
     * drawer before the visibility check runs, so this button always leaves the drawer open; the
     * close button and back press hide it.
     */
    View.OnClickListener effectsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearSelection();
            hideAllViews(null);
            if (!filtersLoaded) {
                startFilterLoading();
            }
            if (effectDrawer.getVisibility() == View.VISIBLE) {
                effectDrawer.setVisibility(View.GONE);
            } else {
                effectDrawer.setVisibility(View.VISIBLE);
            }

        }
    };

    View.OnClickListener hideDrawerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (effectDrawer.getVisibility() == View.VISIBLE) {
                effectDrawer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shown on back press when hasEdits is true. Save renders and shares the image; Discard
     * finishes the screen without saving.
     */
    public void confirmSaveChanges() {
        try {
            AppDialog.Builder dialogBuilder = new AppDialog.Builder(getActivity());
            dialogBuilder.title(R.string.title_save_changes);
            dialogBuilder.titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            dialogBuilder.content(R.string.message_save_changes);
            dialogBuilder.cancelable(true);
            dialogBuilder.positiveText(R.string.button_save);
            dialogBuilder.positiveColor(ContextCompat.getColor(getActivity(),
                    R.color.bg_theme_system));
            dialogBuilder.negativeText(R.string.button_discard);
            dialogBuilder.negativeColor(ContextCompat.getColor(getActivity(),
                    R.color.txt_light_gray));
            dialogBuilder.onPositive(this::onSaveConfirmed);
            dialogBuilder.onNegative(this::onDiscardConfirmed);
            dialogBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }


    private void onSaveConfirmed(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
            // Runs the same task as saveImage. A finished save clears hasEdits and opens the share
            // screen rather than closing this one.
            new SaveImageTask().execute(new FrameLayout[]{mainFrame});
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void onDiscardConfirmed(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
            getActivity().finish();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.stickerEditPanel.getVisibility() == View.VISIBLE) {
            clearSelection();
            hideAllViews(null);
        } else if (this.effectDrawer.getVisibility() == View.VISIBLE) {
            this.effectDrawer.setVisibility(View.GONE);
        } else if (hasEdits) {
            clearSelection();
            confirmSaveChanges();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }


    /**
     * Closes the effect drawer unless the drawer is the view passed to stay open. Both branches
     * act only on the drawer, so a null argument simply closes it.
     */
    public void hideAllViews(View exclude) {
        if (exclude != null) {
            if (exclude != this.effectDrawer) {
                if (this.effectDrawer.getVisibility() == View.VISIBLE) {
                    this.effectDrawer.setVisibility(View.GONE);
                }
            }
        } else {
            if (this.effectDrawer.getVisibility() == View.VISIBLE) {
                this.effectDrawer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears the selection and closes the drawer before mainFrame is rendered, so no layer is
     * selected while it is drawn.
     */
    public void saveImage() {
        try {
            clearSelection();
            hideAllViews(null);
            new SaveImageTask().execute(new FrameLayout[]{this.mainFrame});
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    View.OnClickListener shayariListener = view -> onShayariClick(view);

    /**
     * Marks the canvas as edited before the category screen opens, so hasEdits is true even if the
     * user returns without choosing text.
     */
    private void onShayariClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            hasEdits = true;
            runAction(this::openShayariCategories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares request 888 with openKeyboard; either result's shayari_path extra becomes a new text
     * layer.
     */
    private void openShayariCategories() {
        Intent shayariCategory = new Intent(getActivity(), MyShayariMainCategoryActivity.class);
        shayariCategory.putExtra("is_select", true);
        startActivityForResult(shayariCategory, 888);
    }

    View.OnClickListener addTextListener = view -> onKeyboardClick(view);

    private void onKeyboardClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            hasEdits = true;
            runAction(this::openKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openKeyboard() {
        Intent customKeyboard = new Intent(getActivity(), CustomKeyboardActivity.class);
        startActivityForResult(customKeyboard, 888);
    }

    View.OnClickListener addTattooListener = view -> onTattooClick(view);

    /**
     * Tattoo results come back under request 316 and are added as sticker layers, the same way
     * stickers are.
     */
    private void onTattooClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            runAction(this::openTattoos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTattoos() {
        Intent tattoos = new Intent(getActivity(), TattoosActivity.class);
        startActivityForResult(tattoos, 316);
    }

    View.OnClickListener snapTextListener = view -> onSnapTextClick(view);

    /**
     * Snap text uses its own request code, 318, so the same keyboard screen's result builds a
     * full-width snap-text layer instead of a text layer.
     */
    private void onSnapTextClick(View view) {
        try {
            hideAllViews(null);
            clearSelection();
            runAction(this::openSnapTextKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSnapTextKeyboard() {
        Intent customKeyboard = new Intent(getActivity(), CustomKeyboardActivity.class);
        startActivityForResult(customKeyboard, 318);
    }

    /**
     * Non-cancelable confirmation dialog. Delete removes currentView from the container; Cancel
     * only closes the dialog.
     */
    public void confirmTextDelete() {
        try {
            AppDialog.Builder dialogBuilder = new AppDialog.Builder(getActivity());
            dialogBuilder.title(R.string.title_snap_text_delete);
            dialogBuilder.titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            dialogBuilder.content(R.string.msg_delete_snap_text_view);
            dialogBuilder.cancelable(false);
            dialogBuilder.positiveText(R.string.btn_del);
            dialogBuilder.positiveColor(ContextCompat.getColor(getActivity(),
                    R.color.bg_theme_system));
            dialogBuilder.negativeText(R.string.btn_cancel);
            dialogBuilder.negativeColor(ContextCompat.getColor(getActivity(),
                    R.color.txt_light_gray));
            dialogBuilder.onPositive(this::onTextDeleteConfirmed);
            dialogBuilder.onNegative(MainActivity::dismissTextDialog);
            dialogBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Removes whichever layer is selected when the user confirms. currentView is set to null
     * first, so clearSelection takes its null branch and just resets the icon and panels.
     */
    private void onTextDeleteConfirmed(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
            Toast.makeText(getActivity(), R.string.msg_deleted_successfully,
                    Toast.LENGTH_SHORT).show();
            if (this.currentView != null) {
                this.stickerContainer.removeView(this.currentView);
                this.currentView = null;
            }
            clearSelection();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Static because it touches no activity state; passed as the Cancel action.
     */
    private static void dismissTextDialog(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    View.OnClickListener addStickerListener = view -> onAddStickerButton(view);

    private void onAddStickerButton(View view) {
        clearSelection();
        hideAllViews(null);
        runAction(this::openStickers);
    }

    /**
     * Sticker results come back under request 311 with a sticker_path extra.
     */
    private void openStickers() {
        Intent stickers = new Intent(getActivity(), StickerActivity.class);
        startActivityForResult(stickers, 311);
    }

    /**
     * Used for every selected layer except snap text, text layers included, because
     * layerControlListener sends only SnapTextView to confirmTextDelete.
     */
    public void confirmStickerDelete() {
        try {
            AppDialog.Builder dialogBuilder = new AppDialog.Builder(getActivity());
            dialogBuilder.title(R.string.title_sticker_delete);
            dialogBuilder.titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            dialogBuilder.content(R.string.msg_delete_sticker_text_view);
            dialogBuilder.cancelable(false);
            dialogBuilder.positiveText(R.string.btn_del);
            dialogBuilder.positiveColor(ContextCompat.getColor(getActivity(),
                    R.color.bg_theme_system));
            dialogBuilder.negativeText(R.string.btn_cancel);
            dialogBuilder.negativeColor(ContextCompat.getColor(getActivity(),
                    R.color.txt_light_gray));
            dialogBuilder.onPositive(this::onStickerDeleteConfirmed);
            dialogBuilder.onNegative(MainActivity::dismissStickerDialog);
            dialogBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Does the same removal as onTextDeleteConfirmed; the two differ only in their dialog text.
     */
    private void onStickerDeleteConfirmed(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
            Toast.makeText(getActivity(), R.string.msg_deleted_successfully,
                    Toast.LENGTH_SHORT).show();
            if (this.currentView != null) {
                this.stickerContainer.removeView(this.currentView);
                this.currentView = null;
            }
            clearSelection();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private static void dismissStickerDialog(AppDialog dialog, DialogButton which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void addStickerLater(Bitmap bitmap) {
        this.hasEdits = true;
        this.stickerContainer.post(() -> addStickerView(bitmap));
    }

    /**
     * Each sticker is a centered, wrap-content StickerView. Its touch listener, made by the view
     * around touchListener, reports every touch back to this activity, so touching a sticker
     * selects it.
     */
    private void addStickerView(Bitmap bitmap) {
        StickerView stickerView = new StickerView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        stickerView.setLayoutParams(layoutParams);
        stickerView.setImageBitmap(bitmap);
        stickerView.setOnTouchListener(stickerView.createTouchListener(touchListener));
        this.stickerContainer.addView(stickerView);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void addShayariText(String shayari) {

        if (shayari != null && shayari.length() != 0) {
            this.hasEdits = true;
            this.stickerContainer.post(() ->
                    addShayariView(shayari)
            );
        }
    }

    /**
     * The text, color, size and font name are stored on the view and then applied, because later
     * edits read them back. The color picker starts from getFontColor, the size buttons step
     * getFontSize, and font styles look up the Typeface again from getFontTypeface. Size 20 is in
     * dip, so it scales with screen density.
     */
    private void addShayariView(String shayari) {
        TextEntityView textEntityView = new TextEntityView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textEntityView.setLayoutParams(layoutParams);
        textEntityView.setFontText(shayari);
        textEntityView.setText(textEntityView.getFontText());
        textEntityView.setPadding(5, 5, 5, 5);
        textEntityView.setFontColor(ContextCompat.getColor(getActivity(),
                R.color.txt_clr_splash));
        textEntityView.setTextColor(textEntityView.getFontColor());
        textEntityView.setFontSize(20);
        textEntityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textEntityView.getFontSize());
        textEntityView.setFontTypeface(fontResources.getDefaultFont());
        textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()));
        textEntityView.setOnTouchListener(textEntityView.createTouchListener(touchListener));
        this.stickerContainer.addView(textEntityView);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void addSnapText(String snapText) {
        if (snapText != null && snapText.length() != 0) {
            this.hasEdits = true;
            this.stickerContainer.post(() ->
                    addSnapTextView(snapText));
        }
    }

    /**
     * Snap text spans the container's width, centered, and stores its own text color and
     * background color on the view. Only moving is enabled at first; rotation and zoom start
     * locked, and the lock buttons can change that later.
     */
    private void addSnapTextView(String snapText) {
        SnapTextView snapTextView = new SnapTextView(getActivity());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        snapTextView.setLayoutParams(layoutParams);
        snapTextView.setGravity(Gravity.CENTER);
        snapTextView.setSnapText(snapText);
        snapTextView.setText(snapTextView.getSnapText());
        snapTextView.setPadding(5, 5, 5, 5);
        snapTextView.setSnapTextColor(ContextCompat.getColor(getActivity(),
                R.color.clr_white));
        snapTextView.setTextColor(snapTextView.getSnapTextColor());
        snapTextView.setSnapTextBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.colorAccent));
        snapTextView.setBackgroundColor(snapTextView.getSnapTextBackgroundColor());
        snapTextView.setSnapTextFontSize(20);
        snapTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, snapTextView.getSnapTextFontSize());
        snapTextView.setSnapTextTypeface(fontResources.getDefaultFont());
        snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()));
        snapTextView.setOnTouchListener(snapTextView.createTouchListener(touchListener));
        snapTextView.setTranslateEnabled(true);
        snapTextView.setRotateEnabled(false);
        snapTextView.setScaleEnabled(false);
        this.stickerContainer.addView(snapTextView);
    }


    /**
     * Runs for every touch on any layer. currentView is set on each event, but the controls are
     * synced only when the first finger goes down.
     */
    TouchEventCallback touchListener = new TouchEventCallback() {
        @Override
        public void onTouchEvent(View view, MotionEvent event) {
            AppLog.debug(tag, "::myTouchListener :: " + event.getAction());
            currentView = view;
            // ANDing the raw action with the masked action gives the masked action, so ACTION_DOWN
            // matches only the first finger and not later pointers.
            switch (event.getAction() & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    syncControlsWithView();
                    break;
            }
        }
    };

    /**
     * Makes the panels, icons and opacity bar match currentView. For each layer type, the stored
     * view visibility decides whether its edit panel opens; the other type's panel is closed and
     * the layer controls open. Each lock branch writes back the value it just read, so only the
     * icon changes, and the lock_enable icons mark a locked motion. A touch counts as an edit, so
     * hasEdits is set even if nothing changes. An unknown view type clears currentView and closes
     * everything.
     */
    private void syncControlsWithView() {
        this.hasEdits = true;
        hideAllViews(null);
        if (currentView != null) {
            if (currentView instanceof TextEntityView) {
                TextEntityView textEntityView = (TextEntityView) currentView;
                if (textEntityView.getViewVisibility() == View.GONE) {
                    textEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                } else {
                    textEditPanel.setVisibility(View.VISIBLE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.GONE) {
                    stickerEditPanel.setVisibility(View.VISIBLE);
                }
                if (!textEntityView.getRotateEnabled()) {
                    textEntityView.setRotateEnabled(false);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                } else {
                    textEntityView.setRotateEnabled(true);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                }
                if (!textEntityView.getTranslateEnabled()) {
                    textEntityView.setTranslateEnabled(false);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                } else {
                    textEntityView.setTranslateEnabled(true);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                }
                if (!textEntityView.getScaleEnabled()) {
                    textEntityView.setScaleEnabled(false);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                } else {
                    textEntityView.setScaleEnabled(true);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                }
                // This setProgress call does not come from the user, so alphaSeekListener ignores
                // it and the layer's alpha is not rewritten.
                opacitySeek.setProgress(textEntityView.getLayerAlpha());
            } else if (currentView instanceof StickerView) {
                StickerView stickerView = (StickerView) currentView;
                if (stickerView.getViewVisibility() == View.GONE) {
                    imageEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                } else {
                    imageEditPanel.setVisibility(View.VISIBLE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                }
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.GONE) {
                    stickerEditPanel.setVisibility(View.VISIBLE);
                }
                if (!stickerView.getRotateEnabled()) {
                    stickerView.setRotateEnabled(false);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                } else {
                    stickerView.setRotateEnabled(true);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                }
                if (!stickerView.getTranslateEnabled()) {
                    stickerView.setTranslateEnabled(false);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                } else {
                    stickerView.setTranslateEnabled(true);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                }
                if (!stickerView.getScaleEnabled()) {
                    stickerView.setScaleEnabled(false);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                } else {
                    stickerView.setScaleEnabled(true);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                }
                // Stickers use the separate sticker alpha bar.
                stickerAlphaSeek.setProgress(stickerView.getLayerAlpha());

            } else if (currentView instanceof SnapTextView) {
                SnapTextView snapTextView = (SnapTextView) currentView;
                if (snapTextView.getViewVisibility() == View.GONE) {
                    textEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                } else {
                    textEditPanel.setVisibility(View.VISIBLE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.GONE) {
                    stickerEditPanel.setVisibility(View.VISIBLE);
                }
                if (!snapTextView.getRotateEnabled()) {
                    snapTextView.setRotateEnabled(false);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                } else {
                    snapTextView.setRotateEnabled(true);
                    rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                }
                if (!snapTextView.getTranslateEnabled()) {
                    snapTextView.setTranslateEnabled(false);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                } else {
                    snapTextView.setTranslateEnabled(true);
                    translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                }
                if (!snapTextView.getScaleEnabled()) {
                    snapTextView.setScaleEnabled(false);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                } else {
                    snapTextView.setScaleEnabled(true);
                    zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                }
                opacitySeek.setProgress(snapTextView.getLayerAlpha());
            } else {
                currentView = null;
                visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                    stickerEditPanel.setVisibility(View.GONE);
                }
            }
        } else {
            visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
            if (textEditPanel.getVisibility() == View.VISIBLE) {
                textEditPanel.setVisibility(View.GONE);
            }
            if (imageEditPanel.getVisibility() == View.VISIBLE) {
                imageEditPanel.setVisibility(View.GONE);
            }
            if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                stickerEditPanel.setVisibility(View.GONE);
            }
        }
    }


    // Update opacity of current sticker.
    SeekBar.OnSeekBarChangeListener alphaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Only drags by the user change a layer. The bar id picks the layer type, and if the
        // selection is a different type nothing happens. Progress is divided by 255, so 255 is
        // fully opaque and 128 gives about 0.502. The raw progress is kept on the layer so
        // syncControlsWithView can restore the bar.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.opacity_seek:
                    if (fromUser) {
                        if (currentView instanceof TextEntityView) {
                            TextEntityView textEntityView = (TextEntityView) currentView;
                            textEntityView.setLayerAlpha(progress);
                            textEntityView.setAlpha(textEntityView.getLayerAlpha() / 255.0f);
                        } else if (currentView instanceof SnapTextView) {
                            SnapTextView snapTextView = (SnapTextView) currentView;
                            snapTextView.setLayerAlpha(progress);
                            snapTextView.setAlpha(snapTextView.getLayerAlpha() / 255.0f);
                        }
                    }
                    break;
                case R.id.sb_alpha:
                    if (fromUser) {
                        if (currentView instanceof StickerView) {
                            StickerView stickerView = (StickerView) currentView;
                            stickerView.setLayerAlpha(progress);
                            stickerView.setAlpha(stickerView.getLayerAlpha() / 255.0f);
                        }
                    }
                    break;
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Wires the eleven panel buttons to small handlers that act on currentView.
     */
    private void bindTextEditButtons() {
        findViewById(R.id.text_entity_font_size_increase).setOnClickListener(this::onFontSizeIncrease);
        findViewById(R.id.text_entity_font_size_decrease).setOnClickListener(this::onFontSizeDecrease);
        findViewById(R.id.text_entity_color_change).setOnClickListener(this::onTextColorClick);
        findViewById(R.id.text_entity_font_change).setOnClickListener(this::onFontChangeClick);
        findViewById(R.id.text_entity_edit).setOnClickListener(this::onTextEditClick);
        findViewById(R.id.text_entity_font_texture).setOnClickListener(this::onTextureClick);
        findViewById(R.id.text_entity_bring_front).setOnClickListener(this::onTextBringFront);
        findViewById(R.id.image_entity_color_change).setOnClickListener(this::onImageColorClick);
        findViewById(R.id.image_entity_bring_front).setOnClickListener(this::onImageBringFront);
        findViewById(R.id.image_entity_color_reset).setOnClickListener(this::onImageColorReset);
        findViewById(R.id.text_entity_font_style).setOnClickListener(this::onFontStyleClick);
    }

    private void onFontSizeIncrease(View view) {
        increaseTextSize();
    }

    private void onFontSizeDecrease(View view) {
        decreaseTextSize();
    }

    private void onTextColorClick(View view) {
        pickTextColor();
    }

    private void onFontChangeClick(View view) {
        pickFont();
    }

    private void onTextEditClick(View view) {
        editTextContent();
    }

    private void onTextureClick(View view) {
        changeTexture();
    }

    private void onTextBringFront(View view) {
        bringTextToFront();
    }

    private void onImageColorClick(View view) {
        pickImageColor();
    }

    private void onImageBringFront(View view) {
        bringImageToFront();
    }

    private void onImageColorReset(View view) {
        resetImageColor();
    }

    private void onFontStyleClick(View view) {
        pickFontStyle();
    }

    // Resize text.
    private void increaseTextSize() {
        if (this.currentView instanceof TextEntityView) {
            TextEntityView textEntityView = (TextEntityView) this.currentView;
            // The view steps its stored size by 2, for example from 20 to 22, and the new value is
            // applied in dip. The logged getTextSize value is in pixels.
            textEntityView.increaseFontSize(2);
            textEntityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textEntityView.getFontSize());
            AppLog.debug(this.tag, "TextSize::" + textEntityView.getTextSize());
        } else if (this.currentView instanceof SnapTextView) {
            SnapTextView snapTextView = (SnapTextView) this.currentView;
            snapTextView.increaseFontSize(2);
            snapTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, snapTextView.getSnapTextFontSize());
            AppLog.debug(this.tag, "TextSize::" + snapTextView.getTextSize());
        }
    }

    /**
     * Mirror of increaseTextSize, stepping down by 2.
     */
    private void decreaseTextSize() {
        if (this.currentView instanceof TextEntityView) {
            TextEntityView textEntityView = (TextEntityView) this.currentView;
            textEntityView.decreaseFontSize(2);
            textEntityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textEntityView.getFontSize());
            AppLog.debug(this.tag, "TextSize::" + textEntityView.getTextSize());
        } else if (this.currentView instanceof SnapTextView) {
            SnapTextView snapTextView = (SnapTextView) this.currentView;
            snapTextView.decreaseFontSize(2);
            snapTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, snapTextView.getSnapTextFontSize());
            AppLog.debug(this.tag, "TextSize::" + snapTextView.getTextSize());
        }
    }

    // Change color of text.
    private void pickTextColor() {
        try {
            hideKeyboard();
            // Starting color when no text layer is selected. The same value is the initial
            // defaultTextColor and the color that resetImageColor stores.
            int selectedColor = -2130728849;
            if (this.currentView instanceof TextEntityView) {
                selectedColor = ((TextEntityView) this.currentView).getFontColor();
            } else if (this.currentView instanceof SnapTextView) {
                selectedColor = ((SnapTextView) this.currentView).getSnapTextColor();
            }
            ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder
                    .with(getActivity())
                    .setTitle(R.string.select_color)
                    .initialColor(selectedColor)
                    .wheelType(ColorWheelView.WheelType.CIRCLE)
                    .density(6)
                    .setPositiveButton(R.string.btn_ok, this::onTextColorPicked)
                    .setNegativeButton(R.string.btn_cancel, MainActivity::noOpDismissClick);
            colorPickerBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color is stored on the view but applied as a solid bitmap shader through
     * applyTextureBitmap, not with setTextColor. This replaces any texture the text had; the
     * border_00 choice in applyTextureOrBorder restores the color the same way.
     */
    private void onTextColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        try {
            if (this.currentView instanceof TextEntityView) {
                TextEntityView textEntityView = (TextEntityView) this.currentView;
                textEntityView.setFontColor(selectedColor);
                applyTextureBitmap(AppUtils.colorToBitmap(textEntityView.getFontColor()));
            } else if (this.currentView instanceof SnapTextView) {
                SnapTextView snapTextView = (SnapTextView) this.currentView;
                snapTextView.setSnapTextColor(selectedColor);
                applyTextureBitmap(AppUtils.colorToBitmap(snapTextView.getSnapTextColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pick a font.
    private void pickFont() {
        try {
            hideKeyboard();
            // The names are fetched once per dialog, and the tapped index is looked up in this
            // same list, so it must match the order the adapter shows.
            List<String> fontList = fontResources.getFontNames();
            FontListAdapter fontListAdapter = new FontListAdapter(fontList, fontResources);
            // Runs when a font row is tapped. It closes the dialog and applies the chosen font
            // name to whichever text layer is selected at that moment.
            fontListAdapter.setOnFontClickListener(selectedFontIndex -> {
                fontDialog.dismiss();
                if (this.currentView instanceof TextEntityView) {
                    TextEntityView textEntityView = (TextEntityView) this.currentView;
                    textEntityView.setFontTypeface(fontList.get(selectedFontIndex));
                    textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()));
                } else if (this.currentView instanceof SnapTextView) {
                    SnapTextView snapTextView = (SnapTextView) this.currentView;
                    snapTextView.setSnapTextTypeface(fontList.get(selectedFontIndex));
                    snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()));
                }
            });
            fontDialog = new AppDialog.Builder(getActivity())
                    .title(R.string.select_font)
                    .titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                    .cancelable(true)
                    .adapter(fontListAdapter, null)
                    .build();
            fontDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Edit text entity.
    private void editTextContent() {
        if (this.currentView instanceof TextEntityView) {
            runAction(this::openTextEditor);
        } else if (this.currentView instanceof SnapTextView) {
            runAction(this::openSnapTextEditor);
        }
    }

    /**
     * Fills the keyboard with the layer's current text. The result under request 777 is written
     * back only if currentView is still a TextEntityView when it returns.
     */
    private void openTextEditor() {
        TextEntityView textEntityView = (TextEntityView) this.currentView;
        Intent customKeyboard = new Intent(getActivity(), CustomKeyboardActivity.class);
        customKeyboard.putExtra("editor_text_arg", textEntityView.getFontText());
        startActivityForResult(customKeyboard, 777);
    }

    /**
     * Same as openTextEditor for snap text, under request 319.
     */
    private void openSnapTextEditor() {
        SnapTextView snapTextView = (SnapTextView) this.currentView;
        Intent customKeyboard = new Intent(getActivity(), CustomKeyboardActivity.class);
        customKeyboard.putExtra("editor_text_arg", snapTextView.getSnapText());
        startActivityForResult(customKeyboard, 319);
    }

    /**
     * Both layer types open the texture screen under request 317. The result applies to whichever
     * layer is selected when it returns.
     */
    private void changeTexture() {
        if (this.currentView instanceof TextEntityView) {
            runAction(this::openTextTextures);
        } else if (this.currentView instanceof SnapTextView) {
            runAction(this::openSnapTextTextures);
        }
    }

    private void openTextTextures() {
        Intent textStyle = new Intent(getActivity(), TextureActivity.class);
        startActivityForResult(textStyle, 317);
    }

    private void openSnapTextTextures() {
        Intent textStyle = new Intent(getActivity(), TextureActivity.class);
        startActivityForResult(textStyle, 317);
    }

    // Move text to top.
    private void bringTextToFront() {
        // The front button does two different things: a text layer is raised above its siblings,
        // while a snap-text layer gets a background color picker instead.
        if (this.currentView instanceof TextEntityView) {
            TextEntityView textEntityView = (TextEntityView) this.currentView;
            textEntityView.bringToFront();
            this.stickerContainer.invalidate();
        } else if (this.currentView instanceof SnapTextView) {
            pickSnapTextBackgroundColor();
        }
    }

    /**
     * Starts from the snap text's stored background color. The picked color is stored, then
     * applied with setBackgroundColor.
     */
    private void pickSnapTextBackgroundColor() {
        try {
            hideKeyboard();
            int selectedColor = -2130728849;
            if (this.currentView instanceof SnapTextView) {
                selectedColor = ((SnapTextView) this.currentView).getSnapTextBackgroundColor();
            }
            ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder
                    .with(getActivity())
                    .setTitle(R.string.select_color)
                    .initialColor(selectedColor)
                    .wheelType(ColorWheelView.WheelType.CIRCLE)
                    .density(6)
                    .setPositiveButton(R.string.btn_ok, this::onSnapTextBackgroundPicked)
                    .setNegativeButton(R.string.btn_cancel, MainActivity::noOpCancelClick);
            colorPickerBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSnapTextBackgroundPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        try {
            if (this.currentView instanceof SnapTextView) {
                SnapTextView snapTextView = (SnapTextView) this.currentView;
                snapTextView.setSnapTextBackgroundColor(selectedColor);
                snapTextView.setBackgroundColor(snapTextView.getSnapTextBackgroundColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty paths are ignored. The asset border_00.png means no texture, so the text gets
     * its own stored color back as a solid shader. Any other path is loaded with the progress
     * dialog showing and, once loaded, is tiled over the text.
     */
    private void applyTextureOrBorder(String filePath) {
        if (filePath != null && filePath.length() != 0) {
            AppLog.debug(this.tag, "image_path:" + filePath);
            if (filePath.equalsIgnoreCase("assets://border_00.png")) {
                try {
                    if (this.currentView instanceof TextEntityView) {
                        applyTextureBitmap(AppUtils.colorToBitmap(((TextEntityView) this.currentView).getFontColor()));
                    } else if (this.currentView instanceof SnapTextView) {
                        applyTextureBitmap(AppUtils.colorToBitmap(((SnapTextView) this.currentView).getSnapTextColor()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.imageLoader.loadImage(filePath, new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                AppLog.debug(tag, "onLoadingStarted");
                                // Each load stage opens or closes the shared progress dialog; only
                                // a completed load applies the texture.
                                showProgress(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                                AppLog.debug(tag, "onLoadingFailed");
                                showProgress(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                AppLog.debug(tag, "Image Loaded");
                                showProgress(false);
                                applyTextureBitmap(loadedImage);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                AppLog.debug(tag, "onLoadingCancelled");
                                showProgress(false);
                            }
                        }
                );
            }
        }

    }

    // Change the color of an image with color filter.
    private void pickImageColor() {
        // Opens only for a sticker layer, starting from the color last applied to it.
        try {
            hideKeyboard();
            if (this.currentView instanceof StickerView) {
                int imageColor = ((StickerView) this.currentView).getLayerColor();
                ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder
                        .with(getActivity())
                        .setTitle(R.string.select_color)
                        .initialColor(imageColor)
                        .wheelType(ColorWheelView.WheelType.CIRCLE)
                        .density(6)
                        .setPositiveButton(R.string.btn_ok, this::onImageColorPicked)
                        .setNegativeButton(R.string.btn_cancel, MainActivity::noOpDialogClick);
                colorPickerBuilder.build().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onImageColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        try {
            updateStickerColorFilter(selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty negative-button action; pressing cancel runs no code here.
     */
    private static void noOpDialogClick(DialogInterface dialog, int which) {

    }

    public void updateStickerColorFilter(int color) {
        try {
            if (this.currentView != null) {
                AppLog.debug(tag, "updateStickerImageColorFilter currentStickerView != null");
                StickerView stickerView = (StickerView) this.currentView;
                // SRC_ATOP draws the color only where the sticker has opaque pixels, so its
                // outline stays and its colors are replaced. The color is then stored so the
                // picker reopens with it.
                stickerView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                stickerView.setLayerColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Move image to top.
    private void bringImageToFront() {
        // Moves the sticker to the end of the container's children. That changes the drawing
        // order, and it also decides which layer gets overlapping touches first.
        if (this.currentView instanceof StickerView) {
            StickerView stickerView = (StickerView) this.currentView;
            stickerView.bringToFront();
            this.stickerContainer.invalidate();
        }
    }

    // Reset the color of an image.
    private void resetImageColor() {
        // Removes the tint and stores the fallback value as the sticker's color, so the next
        // picker opens on that value.
        if (this.currentView instanceof StickerView) {
            StickerView stickerView = (StickerView) this.currentView;
            stickerView.setColorFilter(null);
            stickerView.setLayerColor(-2130728849);
        }
    }

    /**
     * Deselects the current layer and hides all three panels. If the layer's own edit panel was
     * open, its stored visibility flag is set to GONE and the toggle shows the invisible icon. The
     * next touch on that layer then opens only the layer controls, not the edit panel, and the
     * visibility button turns the panel back on. currentView is null afterwards in every branch.
     */
    public void clearSelection() {
        if (this.currentView != null) {
            if (this.currentView instanceof TextEntityView) {
                TextEntityView textEntityView = (TextEntityView) this.currentView;
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                    textEntityView.setViewVisibility(View.GONE);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                    stickerEditPanel.setVisibility(View.GONE);
                }
            } else if (this.currentView instanceof StickerView) {
                StickerView stickerView = (StickerView) this.currentView;
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                    stickerView.setViewVisibility(View.GONE);
                }
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                    stickerEditPanel.setVisibility(View.GONE);
                }
            } else if (this.currentView instanceof SnapTextView) {
                SnapTextView snapTextView = (SnapTextView) this.currentView;
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                    visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                    snapTextView.setViewVisibility(View.GONE);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                    stickerEditPanel.setVisibility(View.GONE);
                }
            } else {
                visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    textEditPanel.setVisibility(View.GONE);
                }
                if (imageEditPanel.getVisibility() == View.VISIBLE) {
                    imageEditPanel.setVisibility(View.GONE);
                }
                if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                    stickerEditPanel.setVisibility(View.GONE);
                }
            }
        } else {
            visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
            if (textEditPanel.getVisibility() == View.VISIBLE) {
                textEditPanel.setVisibility(View.GONE);
            }
            if (imageEditPanel.getVisibility() == View.VISIBLE) {
                imageEditPanel.setVisibility(View.GONE);
            }
            if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                stickerEditPanel.setVisibility(View.GONE);
            }
        }
        this.currentView = null;
    }

    // Handles the delete, visibility, lock and close buttons of the selected layer.
    View.OnClickListener layerControlListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == deleteStickerButton) {
                if (currentView instanceof SnapTextView) {
                    confirmTextDelete();
                } else if (currentView != null) {
                    confirmStickerDelete();
                }
            } else if (view == visibleToggleButton) {
                if (currentView != null) {
                    if (currentView instanceof TextEntityView) {
                        TextEntityView textEntityView = (TextEntityView) currentView;
                        if (textEditPanel.getVisibility() == View.VISIBLE) {
                            textEditPanel.setVisibility(View.GONE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                            textEntityView.setViewVisibility(View.GONE);
                        } else {
                            textEditPanel.setVisibility(View.VISIBLE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                            textEntityView.setViewVisibility(View.VISIBLE);
                        }
                        if (imageEditPanel.getVisibility() == View.VISIBLE) {
                            imageEditPanel.setVisibility(View.GONE);
                        }
                    } else if (currentView instanceof StickerView) {
                        StickerView stickerView = (StickerView) currentView;
                        if (imageEditPanel.getVisibility() == View.VISIBLE) {
                            imageEditPanel.setVisibility(View.GONE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                            stickerView.setViewVisibility(View.GONE);
                        } else {
                            imageEditPanel.setVisibility(View.VISIBLE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                            stickerView.setViewVisibility(View.VISIBLE);
                        }
                        if (textEditPanel.getVisibility() == View.VISIBLE) {
                            textEditPanel.setVisibility(View.GONE);
                        }
                    } else if (currentView instanceof SnapTextView) {
                        SnapTextView snapTextView = (SnapTextView) currentView;
                        if (textEditPanel.getVisibility() == View.VISIBLE) {
                            textEditPanel.setVisibility(View.GONE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_invisible);
                            snapTextView.setViewVisibility(View.GONE);
                        } else {
                            textEditPanel.setVisibility(View.VISIBLE);
                            visibleToggleButton.setImageResource(R.drawable.ic_menu_visible);
                            snapTextView.setViewVisibility(View.VISIBLE);
                        }
                        if (imageEditPanel.getVisibility() == View.VISIBLE) {
                            imageEditPanel.setVisibility(View.GONE);
                        }
                    } else {
                        clearSelection();
                    }
                } else {
                    clearSelection();
                }
            } else if (view == zoomLockButton) {
                if (currentView != null) {
                    if (currentView instanceof TextEntityView) {
                        TextEntityView textEntityView = (TextEntityView) currentView;
                        if (textEntityView.getScaleEnabled()) {
                            textEntityView.setScaleEnabled(false);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                        } else {
                            textEntityView.setScaleEnabled(true);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                        }
                    } else if (currentView instanceof StickerView) {
                        StickerView stickerView = (StickerView) currentView;
                        if (stickerView.getScaleEnabled()) {
                            stickerView.setScaleEnabled(false);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                        } else {
                            stickerView.setScaleEnabled(true);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                        }
                    } else if (currentView instanceof SnapTextView) {
                        SnapTextView snapTextView = (SnapTextView) currentView;
                        if (snapTextView.getScaleEnabled()) {
                            snapTextView.setScaleEnabled(false);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom_lock_enable);
                        } else {
                            snapTextView.setScaleEnabled(true);
                            zoomLockButton.setImageResource(R.drawable.ic_menu_zoom);
                        }
                    } else {
                        clearSelection();
                    }
                } else {
                    clearSelection();
                }
            } else if (view == rotateLockButton) {
                if (currentView != null) {
                    if (currentView instanceof TextEntityView) {
                        TextEntityView textEntityView = (TextEntityView) currentView;
                        if (textEntityView.getRotateEnabled()) {
                            textEntityView.setRotateEnabled(false);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                        } else {
                            textEntityView.setRotateEnabled(true);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                        }
                    } else if (currentView instanceof StickerView) {
                        StickerView stickerView = (StickerView) currentView;
                        if (stickerView.getRotateEnabled()) {
                            stickerView.setRotateEnabled(false);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                        } else {
                            stickerView.setRotateEnabled(true);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                        }
                    } else if (currentView instanceof SnapTextView) {
                        SnapTextView snapTextView = (SnapTextView) currentView;
                        if (snapTextView.getRotateEnabled()) {
                            snapTextView.setRotateEnabled(false);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock_enable);
                        } else {
                            snapTextView.setRotateEnabled(true);
                            rotateLockButton.setImageResource(R.drawable.ic_menu_rotate_lock);
                        }
                    } else {
                        clearSelection();
                    }
                } else {
                    clearSelection();
                }
            } else if (view == translateLockButton) {
                if (currentView != null) {
                    if (currentView instanceof TextEntityView) {
                        TextEntityView textEntityView = (TextEntityView) currentView;
                        if (textEntityView.getTranslateEnabled()) {
                            textEntityView.setTranslateEnabled(false);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                        } else {
                            textEntityView.setTranslateEnabled(true);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                        }
                    } else if (currentView instanceof StickerView) {
                        StickerView stickerView = (StickerView) currentView;
                        if (stickerView.getTranslateEnabled()) {
                            stickerView.setTranslateEnabled(false);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                        } else {
                            stickerView.setTranslateEnabled(true);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                        }
                    } else if (currentView instanceof SnapTextView) {
                        SnapTextView snapTextView = (SnapTextView) currentView;
                        if (snapTextView.getTranslateEnabled()) {
                            snapTextView.setTranslateEnabled(false);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock_enable);
                        } else {
                            snapTextView.setTranslateEnabled(true);
                            translateLockButton.setImageResource(R.drawable.ic_menu_movement_lock);
                        }
                    } else {
                        clearSelection();
                    }
                } else {
                    clearSelection();
                }
            } else if (view == closeStickerButton) {
                clearSelection();
            }
        }
    };

    /**
     * Used for both sticker and tattoo results. The progress dialog covers the load. A completed
     * load with a null bitmap adds nothing, and a failure or cancel only closes the dialog.
     */
    public void addStickerFromPath(String filePath) {
        AppLog.debug(this.tag, "sticker_path:" + filePath);
        this.imageLoader.loadImage(filePath, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress(false);
                        if (loadedImage != null) {
                            AppLog.debug(tag, " photoImg.getHeight():" + loadedImage.getHeight());
                            AppLog.debug(tag, "photoImg.getWidth():" + loadedImage.getWidth());
                            addStickerLater(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress(false);
                    }
                }
        );
    }

    /**
     * The index chosen from ArrayFontStyle goes to onFontStyleSelected.
     */
    private void pickFontStyle() {
        try {
            hideKeyboard();
            AppDialog.Builder dialogBuilder = new AppDialog.Builder(getActivity());
            dialogBuilder.title(R.string.title_font_style);
            dialogBuilder.titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            dialogBuilder.cancelable(true);
            dialogBuilder.items(R.array.ArrayFontStyle);
            dialogBuilder.itemsCallback(this::onFontStyleSelected);
            dialogBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Index 1 is bold, 2 italic and 3 bold italic; 0 or any other value is normal. The base
     * Typeface is looked up again from the stored font name each time, so a new style replaces the
     * old one instead of adding to it. setTypeface with a style synthesizes bold or italic when
     * the font lacks that style.
     */
    private void onFontStyleSelected(AppDialog dialog, View view, int which, CharSequence text) {
        if (this.currentView instanceof TextEntityView) {
            TextEntityView textEntityView = (TextEntityView) this.currentView;
            if (which == 3) {
                textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()), Typeface.BOLD_ITALIC);
                textEntityView.invalidate();
            } else if (which == 2) {
                textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()), Typeface.ITALIC);
                textEntityView.invalidate();
            } else if (which == 1) {
                textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()), Typeface.BOLD);
                textEntityView.invalidate();
            } else {
                textEntityView.setTypeface(fontResources.getTypeface(textEntityView.getFontTypeface()), Typeface.NORMAL);
                textEntityView.invalidate();
            }
        } else if (this.currentView instanceof SnapTextView) {
            SnapTextView snapTextView = (SnapTextView) this.currentView;
            if (which == 3) {
                snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()),
                        Typeface.BOLD_ITALIC);
                snapTextView.invalidate();
            } else if (which == 2) {
                snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()),
                        Typeface.ITALIC);
                snapTextView.invalidate();
            } else if (which == 1) {
                snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()),
                        Typeface.BOLD);
                snapTextView.invalidate();
            } else {
                snapTextView.setTypeface(fontResources.getTypeface(snapTextView.getSnapTextTypeface()),
                        Typeface.NORMAL);
                snapTextView.invalidate();
            }
        }
    }

    /**
     * Tiles the bitmap in both directions as a shader on the view's own Paint, so the glyphs are
     * filled with it; a solid one-color bitmap gives plain colored text. The view is switched to a
     * software layer before the shader is set. A null bitmap changes nothing.
     */
    private void applyTextureBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                if (this.currentView instanceof TextEntityView) {
                    TextEntityView textEntityView = (TextEntityView) this.currentView;
                    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    textEntityView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textEntityView.getPaint().setShader(shader);
                    textEntityView.invalidate();
                } else if (this.currentView instanceof SnapTextView) {
                    SnapTextView snapTextView = (SnapTextView) this.currentView;
                    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    snapTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    snapTextView.getPaint().setShader(shader);
                    snapTextView.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    View.OnClickListener outlineListener = view -> onBorderClick(view);

    /**
     * Border results come back under request 312 and become the frame's foreground.
     */
    private void onBorderClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            runAction(this::openBorderScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBorderScreen() {
        Intent border = new Intent(getActivity(), BorderActivity.class);
        startActivityForResult(border, 312);
    }

    View.OnClickListener backgroundListener = view -> onBackgroundClick(view);

    /**
     * Passes the current photo paths to the background screen; its result under request 313 loads
     * a new background by path.
     */
    private void onBackgroundClick(View view) {
        try {
            hideAllViews(null);
            clearSelection();
            runAction(this::openBackgroundScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBackgroundScreen() {
        Intent background = new Intent(getActivity(), BackgroundActivity.class);
        if (this.imagePath != null && this.imagePath.length() != 0) {
            background.putExtra("image_path", this.imagePath);
        }
        if (this.cropPath != null && this.cropPath.length() != 0) {
            background.putExtra("crop_path", this.cropPath);
        }
        startActivityForResult(background, 313);
    }

    /**
     * Follows the same load pattern as addBackgroundFromPath, but the loaded bitmap goes to
     * setForegroundBitmap.
     */
    private void addBorderFromPath(String filePath) {
        AppLog.debug(this.tag, "file_path:" + filePath);
        this.imageLoader.loadImage(filePath, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppLog.debug(tag, "onLoadingStarted");
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                        AppLog.debug(tag, "onLoadingFailed");
                        showProgress(false);
                    }


                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        AppLog.debug(tag, "Image Loaded");
                        showProgress(false);
                        setForegroundBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        AppLog.debug(tag, "onLoadingCancelled");
                        showProgress(false);
                    }
                }
        );

    }

    /**
     * The border becomes mainFrame's foreground drawable, which FrameLayout draws over its
     * children, so it sits above the background and every layer. A null bitmap is ignored.
     */
    private void setForegroundBitmap(Bitmap resource) {
        if (resource != null) {
            try {
                this.hasEdits = true;
                Drawable drawable = new BitmapDrawable(getResources(), resource);
                mainFrame.setForeground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener bgColorListener = view -> onColorBackgroundClick(view);

    private void onColorBackgroundClick(View view) {
        try {
            clearSelection();
            hideAllViews(null);
            pickBackgroundColor();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Starts from defaultTextColor. Live color changes go to an empty listener, so the canvas
     * changes only when OK is pressed.
     */
    private void pickBackgroundColor() {
        try {
            hideKeyboard();
            ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder
                    .with(getActivity())
                    .setTitle(R.string.title_choose_color)
                    .initialColor(defaultTextColor)
                    .wheelType(ColorWheelView.WheelType.CIRCLE)
                    .density(6)
                    .setOnColorChangedListener(MainActivity::noOpColorChange)
                    .setPositiveButton(R.string.btn_ok, this::onBackgroundColorPicked)
                    .setNegativeButton(R.string.btn_cancel, MainActivity::dismissDialog);
            colorPickerBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the color for the next picker, then turns it into a bitmap and sends it down the
     * normal background path, so it is scaled to the canvas like a photo.
     */
    private void onBackgroundColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        dialog.dismiss();
        defaultTextColor = selectedColor;
        AppLog.debug("check", "in textcolor text" + defaultTextColor);
        try {
            setBackgroundBitmap(AppUtils.colorToBitmap(defaultTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel action for the background picker; it closes the dialog and leaves the background as
     * it was.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Empty listener for live color changes in the background picker.
     */
    private static void noOpColorChange(int color) {
    }

    /**
     * Loads the path or URL through the shared loader while the progress dialog shows. Only a
     * completed load reaches setBackgroundBitmap; a failure or cancel just closes the dialog.
     */
    private void addBackgroundFromPath(String filePath) {
        AppLog.debug(this.tag, "file_path:" + filePath);
        this.imageLoader.loadImage(filePath, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppLog.debug(tag, "onLoadingStarted");
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
                        AppLog.debug(tag, "onLoadingFailed");
                        showProgress(false);
                    }


                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        AppLog.debug(tag, "Image Loaded");
                        showProgress(false);
                        setBackgroundBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        AppLog.debug(tag, "onLoadingCancelled");
                        showProgress(false);
                    }
                }
        );

    }

    /**
     * Stores the unscaled bitmap and schedules applyBackgroundImage 1500 ms later on the main
     * thread, with the progress dialog showing meanwhile. A null bitmap is ignored.
     */
    private void setBackgroundBitmap(Bitmap resource) {
        if (resource != null) {
            try {
                this.hasEdits = true;
                this.sourceBitmap = resource;
                showProgress(true);
                new Handler().postDelayed(this::applyBackgroundImage, 1500);
            } catch (Exception e) {
                showProgress(false);
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.msg_fail_to_load_image,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scales sourceBitmap to the canvas and sizes the frame and image to exactly the scaled
     * bitmap. It then shows the image unfiltered, selects the Normal filter entry at position 0,
     * and fades the image in. Only Resources.NotFoundException is caught here.
     */
    private void applyBackgroundImage() {
        showProgress(false);
        try {
            this.originalBitmap = createScaledBitmap();
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
            newParams.gravity = Gravity.CENTER;
            this.mainFrame.setLayoutParams(newParams);
            this.mainBackground.setLayoutParams(newParams);
            this.workingBitmap = this.originalBitmap;
            this.mainBackground.setImageBitmap(originalBitmap);
            if (this.filterAdapter != null) {
                this.filterAdapter.setSelectedPosition(0);
            }
            this.mainBackground.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fadeout));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits sourceBitmap inside the stored canvas size while keeping its aspect ratio. A landscape
     * or square source first takes the full width, and a portrait source the full height; if the
     * other side then overflows, the first side is shrunk instead. A 2000 x 1000 source on a 1080
     * x 1500 canvas gets height 1000 × 1080 / 2000 = 540, so 1080 x 540. A 1000 x 900 source on a
     * 1080 x 900 canvas gets height 972, which overflows, so the width becomes 1080 × 900 / 972 =
     * 1000, giving 1000 x 900.
     */
    public Bitmap createScaledBitmap() {
        int originalHeight = this.sourceBitmap.getHeight();
        int originalWidth = this.sourceBitmap.getWidth();
        int newHeight;
        int newWidth;
        if (this.canvasHeight == 0) {
            this.canvasHeight = this.mainFrame.getHeight();
        }
        if (this.canvasWidth == 0) {
            this.canvasWidth = this.mainFrame.getWidth();
        }
        newHeight = this.canvasHeight;
        newWidth = this.canvasWidth;
        if (originalWidth >= originalHeight) {
            int calculatedHeight = ((originalHeight * newWidth) / originalWidth);
            if (calculatedHeight > newHeight) {
                newWidth = ((newWidth * newHeight) / calculatedHeight);
            } else {
                newHeight = calculatedHeight;
            }
        } else {
            int calculatedWidth = ((originalWidth * newHeight) / originalHeight);
            if (calculatedWidth > newWidth) {
                newHeight = ((newHeight * newWidth) / calculatedWidth);
            } else {
                newWidth = calculatedWidth;
            }
        }
        // Integer division rounds each side down, and false turns off bilinear filtering during
        // the scale.
        return Bitmap.createScaledBitmap(this.sourceBitmap, newWidth, newHeight, false);
    }

    /**
     * Every result first closes the progress dialog. Request codes: 666 share, 888 new text, 777
     * edit text, 317 texture, 318 new snap text, 319 edit snap text, 292 system picker, 393 crop,
     * 219 erase, 315 backgrounds gallery, 311 sticker, 316 tattoo, 312 border, 313 background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        // A successful share ends this screen with RESULT_OK. Otherwise the saved file goes to
        // AppUtils.scanFile, its entry is removed from the loader's disk cache, and it is copied
        // into the loader's cache directory; any failure is printed and ignored.
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                try {
                    if (data != null && data.getExtras() != null && data.getExtras().
                            containsKey("image_uri")) {
                        String fileUri = data.getStringExtra("image_uri");
                        if (fileUri != null && fileUri.length() != 0) {
                            File tempFile = new File(fileUri);
                            AppUtils.scanFile(getActivity(), tempFile);
                            try {
                                DiskCacheCleaner.removeFromDisk(tempFile.getAbsolutePath(), imageLoader.getDiskCache());
                                FileCopier.copy(tempFile.getAbsolutePath(), imageLoader.getCacheDirectory());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 888) {
            // The shayari_path extra holds the text itself, which becomes a new text layer.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("shayari_path")) {
                String filePath = data.getStringExtra("shayari_path");
                if (filePath != null && filePath.length() != 0) {
                    try {
                        AppLog.debug(tag, "shayari_path:" + filePath);
                        addShayariText(filePath);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }
        } else if (requestCode == 777) {
            // Edited text replaces the selected layer's content only if that layer is still a
            // TextEntityView; otherwise the result is dropped.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("shayari_path")) {
                String filePath = data.getStringExtra("shayari_path");
                if (filePath != null && filePath.length() != 0) {
                    try {
                        if (this.currentView instanceof TextEntityView) {
                            TextEntityView textEntityView = (TextEntityView) this.currentView;
                            textEntityView.setFontText(filePath);
                            textEntityView.setText(textEntityView.getFontText());
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }
        } else if (requestCode == 317) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("texture_path")) {
                String filePath = data.getStringExtra("texture_path");
                if (filePath != null && filePath.length() != 0) {
                    AppLog.debug(tag, "texture_path::" + filePath);
                    // The texture applies to the layer selected now, whichever of the two text
                    // types it is.
                    applyTextureOrBorder(filePath);
                }
            }
        } else if (requestCode == 318) {
            // Same handling as 888, but the text becomes a snap-text layer.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("shayari_path")) {
                String filePath = data.getStringExtra("shayari_path");
                if (filePath != null) {
                    try {
                        if (filePath.length() != 0) {
                            AppLog.debug(this.tag, "edit_text_path:" + filePath);
                            addSnapText(filePath);
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }
        } else if (requestCode == 319) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("shayari_path")) {
                String filePath = data.getStringExtra("shayari_path");
                if (filePath != null && filePath.length() != 0) {
                    try {
                        if (this.currentView instanceof SnapTextView) {
                            SnapTextView snapTextView = (SnapTextView) this.currentView;
                            snapTextView.setSnapText(filePath);
                            snapTextView.setText(snapTextView.getSnapText());
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }
        } else if (requestCode == 292) {
            if (resultCode == RESULT_OK) {
                // Reset first, so a result with no data or a URI that cannot be resolved makes
                // loadPickedImage show the not-found toast instead of reusing an older file.
                selectedFile = null;
                if (data != null && data.getData() != null) {
                    Uri tmpFileUri = data.getData();
                    AppLog.debug(tag, "tmp_fileUri : " + tmpFileUri.getPath());
                    String selectedImagePath = FileUtils.getPath(getActivity(), tmpFileUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        AppLog.debug(tag, "selectedImagePath : " + selectedImagePath);
                        selectedFile = new File(selectedImagePath);
                        AppLog.debug(tag, "fileUri : " + selectedFile.getAbsolutePath());
                    }
                }
                loadPickedImage();
            }
        } else if (requestCode == 393) {
            // Crop results replace both paths and reload the background, with the cropped image
            // drawn from cropPath.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("crop_path") && data.getExtras().
                            containsKey("image_path")) {
                        this.cropPath = data.getStringExtra("crop_path");
                        this.imagePath = data.getStringExtra("image_path");
                        loadBackground();
                    }
                }
            }
        } else if (requestCode == 219) {
            // Erase results put erase_path into cropPath, so loadBackground draws the erased
            // image.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("erase_path") && data.getExtras().
                            containsKey("image_path")) {
                        this.cropPath = data.getStringExtra("erase_path");
                        this.imagePath = data.getStringExtra("image_path");
                        loadBackground();
                    }
                }
            }
        } else if (requestCode == 315) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    // A default gallery item uses the same value for both paths, so loadBackground
                    // treats it as already cropped.
                    if (extras.containsKey("default_shayari_gallery")) {
                        this.imagePath = data.getStringExtra("default_shayari_gallery");
                        this.cropPath = this.imagePath;
                        loadBackground();
                    } else if (extras.containsKey("crop_path") && extras.
                            containsKey("image_path")) {
                        this.cropPath = data.getStringExtra("crop_path");
                        this.imagePath = data.getStringExtra("image_path");
                        loadBackground();
                    }
                }
            }
        } else if (requestCode == 311) {
            // Stickers and tattoos differ only in the name of the extra; both become sticker
            // layers.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("sticker_path")) {
                String filePath = data.getStringExtra("sticker_path");
                if (filePath != null && filePath.length() != 0) {
                    AppLog.debug(tag, "sticker_path::" + filePath);
                    addStickerFromPath(filePath);
                }
            }
        } else if (requestCode == 316) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("tattoos_path")) {
                String filePath = data.getStringExtra("tattoos_path");
                if (filePath != null && filePath.length() != 0) {
                    AppLog.debug(tag, "tattoos_path::" + filePath);
                    addStickerFromPath(filePath);
                }
            }
        } else if (requestCode == 312) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("border_path")) {
                String filePath = data.getStringExtra("border_path");
                if (filePath != null && filePath.length() != 0) {
                    AppLog.debug(tag, "border_path::" + filePath);
                    addBorderFromPath(filePath);
                }
            }
        } else if (requestCode == 313) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null &&
                    data.getExtras().containsKey("background_path")) {
                String filePath = data.getStringExtra("background_path");
                if (filePath != null && filePath.length() != 0) {
                    AppLog.debug(tag, "background_path::" + filePath);
                    addBackgroundFromPath(filePath);
                }
            }
        }
    }

    /**
     * Asks any app that can return an image. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps that task
     * out of the recents list, and the result comes back under request 292.
     */
    public void openImagePicker() {
        try {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(photoPickerIntent, 292);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Only an existing file goes on to cropping. imagePath is set now and replaced again by the
     * crop result under request 393.
     */
    public void loadPickedImage() {
        if (this.selectedFile != null && this.selectedFile.exists()) {
            String filePath = this.selectedFile.getAbsolutePath();
            this.imagePath = filePath;
            AppLog.debug(tag, "file_path::" + filePath);
            try {
                runAction(() -> openCropScreen(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            messageHelper.showToast(getActivity(), getString(
                    R.string.msg_picture_not_exist_in_memory_card));
        }
    }

    private void openCropScreen(String filePath) {
        Intent cropScreen = new Intent(getActivity(), CropActivity.class);
        cropScreen.putExtra("image_uri", filePath);
        startActivityForResult(cropScreen, 393);
    }

    /**
     * The list is built on a plain background thread. Only the hand-off to the adapter runs on the
     * main thread. filtersLoaded is set here, on the main thread, so a tap before the hand-off
     * starts no second build.
     */
    private void startFilterLoading() {
        this.filtersLoaded = true;
        new Thread(this::buildFilterList).start();
    }

    private void buildFilterList() {

        this.filterItems.clear();

        FilterEffectItem item = new FilterEffectItem();
        item.image = "assets://Filters" + "/" + getString(R.string.filter_normal) + ".jpg";
        item.filterName = getString(R.string.filter_normal);
        this.filterItems.add(item);

        List<Filter> filters = FilterLoader.getFilters(getActivity());
        for (Filter filter : filters) {
            item = new FilterEffectItem();
            item.image = "assets://Filters" + "/" + filter.getName() + ".jpg";
            item.filter = filter;
            item.filterName = filter.getName();
            this.filterItems.add(item);
        }
        // The adapter is updated only on the main thread.
        getActivity().runOnUiThread(this::applyFilterItems);
    }

    private void applyFilterItems() {
        this.filterAdapter.setItems(this.filterItems);
    }

    @Override
    public void onDestroy() {
        try {
            this.filterItems.clear();
            this.filterAdapter.clear();
            this.filterRecycler.removeAllViewsInLayout();
            this.filterRecycler.setAdapter(null);
            if (this.sourceBitmap != null) {
                this.sourceBitmap.recycle();
            }
            if (this.originalBitmap != null) {
                this.originalBitmap.recycle();
            }
            if (this.workingBitmap != null) {
                this.workingBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Empty negative-button action for the snap-text background picker.
     */
    private static void noOpCancelClick(DialogInterface dialog, int which) {

    }

    /**
     * Empty negative-button action for the text color picker.
     */
    private static void noOpDismissClick(DialogInterface dialog, int which) {

    }

}
