/*
 * Shows one chosen photo on a print page sized in millimetres, and lets the user preview that page
 * or save it as a PNG. onCreate decodes the image named by the launching intent and sizes the grid
 * to the page. It closes the screen if the image cannot be read or is taller than the grid. Both
 * buttons wait one second, draw the print page layout into a bitmap with captureLayout and write
 * it to external storage. That write leaves the file's location in imageUri, which the preview
 * then shows and the save passes on to ShareImage.
 */
package com.dralelio.PassportSizePhotoMaker.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dralelio.PassportSizePhotoMaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.GridImageAdapter;

@SuppressLint("WrongConstant")
public class SingleImage extends BaseActivity {

    public AdView adView;
    public LinearLayout bannerBottom;
    public Button previewButton, saveButton;
    public ImageView printShowImage;
    public RelativeLayout deviceShowLayout;
    /**
     * Location of the file written by the last successful saveToGallery or saveTempImage. The
     * preview and the share intent both read it, so a save must succeed before it is used.
     */
    public Uri imageUri;
    /**
     * Last page captured by refreshPreview. saveImage does not use it and captures afresh.
     */
    public Bitmap pageBitmap;
    public GridView gridView;

    /**
     * Pixels per millimetre, used in onCreate to turn the page's millimetre size into the grid's
     * pixel size.
     */
    public float pxPerMm = 3.7795277f;

    /**
     * Backing list for the grid's adapter; onCreate adds at most the one decoded image.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Set by the height check in onCreate; false makes the screen close with both buttons
     * disabled.
     */
    public boolean imageFits = false;

    /**
     * Reports whether the top activity of the most recent task belongs to another package. An
     * empty task list, or any exception from the service call, gives false, so a failure reads as
     * foreground.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (!taskList.isEmpty()) {
                ComponentName topActivity = taskList.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception e) {

        }
        return isInBackground;
    }

    /**
     * Captures the page and writes it to the fixed temp file; true means imageUri now points at
     * that file. pageBitmap is replaced even when the capture is null.
     */
    public boolean refreshPreview() {
        pageBitmap = captureLayout();
        return saveTempImage(pageBitmap);
    }

    /**
     * Draws the print page into a new bitmap at its measured size. Returns null if drawing throws,
     * for example when the layout has not been measured and a size is zero; both save methods
     * return false on null.
     */
    public Bitmap captureLayout(){
        Bitmap bitmap = null;
        try {
            RelativeLayout canvasContainer = findViewById(R.id.PrintPage_layout);
            // The background is cleared before drawing, so with the ARGB_8888 config the areas the
            // children leave undrawn stay transparent in the PNG instead of taking the layout's
            // background colour.
            canvasContainer.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(canvasContainer.getMeasuredWidth(), canvasContainer.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvasContainer.draw(canvas);
        } catch(Exception e) { }
        return bitmap;
    }

    /**
     * Gives true only for an active network that is connected or connecting; with no active
     * network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = conn.getActiveNetworkInfo();
        if (nf != null && nf.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Builds the banner with the placement id from resources and adds it to banner_container
     * before requesting it. onDestroy releases it.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Only errors are acted on, by logging the message and code; the load, click and
        // impression callbacks do nothing.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        adView.loadAd();
    }


    /**
     * Writes the bitmap under PassportPhotoMaker on external storage, registers it with the media
     * store and leaves its location in imageUri for the caller. If the write fails it says so and
     * returns false, registering nothing and leaving imageUri as it was.
     */
    public boolean saveToGallery(Bitmap bmp) {
        // A null or recycled bitmap, which captureLayout returns after a failed draw, is refused
        // before any folder or file is made.
        if (bmp == null || bmp.isRecycled()) return false;
        String path = Environment.getExternalStorageDirectory().toString() + "/PassportPhotoMaker";
        // The time in milliseconds gives each save its own file name.
        long number = System.currentTimeMillis();
        // For example, a clock reading of 12345 gives passportPhotoMaker_12345.png.
        String fname = String.format("%s_%d.png", "passportPhotoMaker", number);
        File file = new File(path, fname);
        File dir = new File(path);
        // The mkdirs result is ignored: a folder that already exists is fine, and if creation
        // fails, opening the stream below throws and the save reports failure.
        dir.mkdirs();

        boolean saved = false;
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. A false result from compress,
            // or an exception, leaves saved false.
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
        }
        if (!saved) {
            Toast.makeText(SingleImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The media store row records title, MIME type and absolute path, so the file is listed as
        // an image. The URI returned by insert is not kept; imageUri holds a file URI instead.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "passportPhotoMaker");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        imageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    /**
     * Marks the save button as selected, then after one second captures and saves the page and
     * either opens ShareImage or removes the file. Every branch dismisses the dialog and restores
     * the button colour.
     */
    public void saveImage() {
        final ProgressDialog progressDialog = ProgressDialog.show(SingleImage.this, "Please Wait", "Image is saving");
        previewButton.setTextColor(getResources().getColor(R.color.defalut_color));
        saveButton.setTextColor(getResources().getColor(R.color.selected_color));
        // The Handler is created on the UI thread, so the delayed work runs there and may touch
        // views. During the delay the progress dialog is on screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveToGallery(captureLayout());

                // When the user has left the app during the one-second delay, the share screen is
                // not opened and the file just written is removed instead. A failed save does
                // neither.
                if (saved && !isAppInBackground(SingleImage.this)) {
                    Intent imageToShare = new Intent(SingleImage.this, ShareImage.class);
                    // ShareImage receives the URI as a string under imageToShare-uri.
                    imageToShare.putExtra("imageToShare-uri", imageUri.toString());
                    startActivity(imageToShare);
                } else if (saved) {
                    // imageUri was just set by this save, so this is the file written above.
                    final File imageFile = new File(imageUri.getPath());
                    // The deletion runs off the main thread in an AsyncTask.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... unused) {
                            String[] paths = {imageUri.getPath()};
                            // The second delete runs only if the file survived the first. The path
                            // is then scanned so the media scanner checks it again after the
                            // removal.
                            imageFile.delete();
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            MediaScannerConnection.scanFile(SingleImage.this, paths, null, null);
                            return (null);

                        }

                    }.execute();
                }
                progressDialog.dismiss();
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);
    }

    /**
     * Every call writes the same temp_100.png, so each preview replaces the previous one and
     * imageUri points at that one file. A failed write is reported and returns false.
     */
    public boolean saveTempImage(Bitmap bmp) {
        // Refuses a null or recycled bitmap, as saveToGallery does.
        if (bmp == null || bmp.isRecycled()) return false;
        String path = Environment.getExternalStorageDirectory().toString() + "/Temp";
        String fname = String.format("%s_%d.png", "temp", 100);
        File file = new File(path, fname);
        File dir = new File(path);
        dir.mkdirs();

        boolean saved = false;
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
        }
        if (!saved) {
            Toast.makeText(SingleImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Every successful preview inserts another media store row, and each row points at the
        // same path.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        imageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerBottom = findViewById(R.id.baannnerbottom);

        // The banner is requested and shown only when a network is available at this moment.
        // Otherwise adView stays null, which onDestroy checks.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        previewButton = findViewById(R.id.Preview);
        saveButton = findViewById(R.id.save);

        printShowImage = (ImageView) findViewById(R.id.printshow_image);
        deviceShowLayout = findViewById(R.id.device_show_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);

        Intent openImage = getIntent();
        Bitmap selectedBmp = null;
        // If the URI cannot be opened or decoded, there is no bitmap and the screen closes.
        try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(openImage.getStringExtra("SingleImage")))) {
            selectedBmp = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap means decoding failed; the early return skips all setup below.
        if (selectedBmp == null) {
            Toast.makeText(SingleImage.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int selectedImageWidth = selectedBmp.getWidth();
        int selectedImageHeight = selectedBmp.getHeight();
        //Get Your Screen's Height And Width
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        gridView = (GridView) findViewById(R.id.grid_view);

        // The grid width is 53 mm converted and doubled: 53 × 3.7795277 ≈ 200.3, truncated to 200
        // before doubling, gives 400 px.
        gridView.getLayoutParams().width = (int) (53.0f * pxPerMm) * (2);
        // The height is worked out the same way: 74 × 3.7795277 ≈ 279.7, truncated to 279 and
        // doubled to 558 px. This value is also the fit limit below.
        int gridHeight = (int) (pxPerMm * 74.0f) * (2);
        gridView.getLayoutParams().height = gridHeight;

        // The loop body runs once. Only the image's pixel height is compared with the grid height:
        // with a 558 px grid, a 500 px tall image is added and the adapter is set, while a 600 px
        // one is not.
        for (int i = 0; i < 1; i++) {
            if (selectedImageHeight <= gridHeight) {
                bitmaps.add(selectedBmp);
                imageFits = true;
                gridView.setAdapter(new GridImageAdapter(SingleImage.this, R.layout.grid_one_image, bitmaps));
            } else {
                imageFits = false;
            }
        }
        // If the image does not fit, the buttons are disabled and finish is called. The listener
        // setup below still runs before the screen closes.
        if (imageFits == true) {
            previewButton.setEnabled(true);
            saveButton.setEnabled(true);
        } else {
            Toast.makeText(SingleImage.this, "The size you have choosen will not fit to this paper size,please select another paper size", Toast.LENGTH_SHORT).show();
            previewButton.setEnabled(false);
            saveButton.setEnabled(false);
            finish();
        }

        // Setting On Click Listener
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = ProgressDialog.show(SingleImage.this, "Please Wait", "");
                previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failed capture or write only dismisses the dialog and leaves the
                        // preview as it was.
                        if (!refreshPreview()) {
                            progressDialog.dismiss();
                            return;
                        }
                        printShowImage.setImageURI(imageUri);
                        // Each press rewrites the temp file, then toggles the preview: one press
                        // shows it, the next hides it.
                        if (deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                        } else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                        }
                        progressDialog.dismiss();
                    }
                }, 1000);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });
    }

    @Override
    public void onDestroy() {
        // adView exists only if a network was available in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
