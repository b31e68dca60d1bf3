/*
 * Loads the image named by the "imageToShare-uri" extra into the screen's ImageView and, when the
 * share button is tapped, offers the same file to other apps through a chooser. onCreate parses
 * the extra once into imageUri and decodes it through the content resolver for display. The click
 * listener later reuses imageUri's path, so display and sharing always use the same file.
 */
package com.dralelio.PassportSizePhotoMaker.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.dralelio.PassportSizePhotoMaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.BaseActivity;

/**
 * Shows a saved image, given as a file URI string under "imageToShare-uri", and shares it
 * through a chooser as a FileProvider content URI.
 */
public class ShareImage extends BaseActivity {
    /**
     * Filled by onCreate and read by the share listener, which runs only after onCreate has set
     * it.
     */
    public ImageView shareImageView;
    public Button shareButton;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView at the next lines adds content;
        // later, Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);
        shareImageView = (ImageView) findViewById(R.id.share_image);
        shareButton = (Button) findViewById(R.id.share_button);

        // The string must be a file URI: the share listener turns its path back into a File for
        // the FileProvider.
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The whole file is decoded at its full pixel size, with no downsampling.
        shareImageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other apps cannot open a file URI, so the file is handed out through the
                // FileProvider with read permission.
                Uri contentUri = FileProvider.getUriForFile(ShareImage.this, "com.dralelio.PassportSizePhotoMaker.provider", new File(imageUri.getPath()));
                Intent share = new Intent(Intent.ACTION_SEND);
                // The wildcard type lets any app that takes images appear in the chooser, whatever
                // the file's format.
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
