package com.dralelio.PassportSizePhotoMaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.BaseActivity;

/**
 * Asks the device's camera app for a photo written into a file of this app, and hands that file
 * back to the caller with result code 1 and its file URI under "image_Uri". A cancelled capture
 * finishes with RESULT_CANCELED and no data.
 */
public class CameraActivity extends BaseActivity {
    public File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each capture overwrites the same file.
        photoFile = new File(getExternalFilesDir(null), "camera_image.jpg");
        // The camera app is a separate app, so it gets a content URI for the file; the authority
        // string must be the one the FileProvider is registered under.
        Uri photoUri = FileProvider.getUriForFile(this, "com.dralelio.PassportSizePhotoMaker.provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The write grant lets the camera app fill the file through photoUri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent result = new Intent();
            // The caller gets a file URI for the same file, not the content URI handed to the
            // camera.
            result.putExtra("image_Uri", Uri.fromFile(photoFile).toString());
            // Callers must check for result code 1, not RESULT_OK.
            setResult(1, result);
        }
        finish();
    }
}
