/*
 * Previews the PNG at the path passed in and offers it to other apps through a content URI. On
 * exit, it tells the caller whether Done or back was used.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.ImageCache;

import java.io.File;

/**
 * Shows the saved PNG at "image_uri". Share hands it to the system chooser; Done returns
 * RESULT_OK; back returns RESULT_CANCELED with "image_uri".
 */
public class ShareActivity extends LocalBaseActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("image_uri");

        ImageView preview = findViewById(R.id.img_preview);
        preview.setImageBitmap(ImageCache.getInstance().loadBitmap(this, imagePath, "png"));

        findViewById(R.id.btn_share).setOnClickListener(v -> shareImage());
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    private void shareImage() {
        // The authority is the package name plus .fileprovider, which must match a FileProvider
        // declared for this app. The file must lie in a path that provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.lbl_share_image_via)));
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("image_uri", imagePath);
        // finish is called directly instead of super.onBackPressed(), so this result with the path
        // is the one the caller receives.
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
