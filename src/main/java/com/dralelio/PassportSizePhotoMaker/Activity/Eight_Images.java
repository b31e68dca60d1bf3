/*
 * Turns one photo into a printable page of up to eight copies, laid out in a grid sized in
 * millimetres, and captures that page as an image to preview or save. onCreate decodes the photo
 * from the "SingleImage" extra and sizes the grid. It then fills stripImages with pairs of that
 * same bitmap for as long as the stacked rows fit the grid height, and hands the list to
 * GridImageAdapter. The preview button runs savePreview (captureLayout, then saveTempFile) and
 * shows the result in printShowImage. The save button runs saveAndShare (captureLayout, then
 * saveToGallery) and passes the saved file to ShareImage. Both save methods replace imageUri,
 * which every later reader uses, and both buttons do their work one second later on the main
 * thread behind a progress dialog.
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
import android.graphics.PorterDuff;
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
import android.view.ViewGroup;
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
public class Eight_Images extends BaseActivity {

    public GridView gridView;
    public Button previewButton, saveButton;
    public ImageView printShowImage;
    public RelativeLayout deviceShowLayout;
    public AdView adView;
    public LinearLayout bannerBottom;
    /**
     * Running height of the rows placed so far: stackCount times the photo height, checked against
     * the grid height in onCreate.
     */
    public int stackHeight;
    /**
     * One fixed conversion, used for both axes, to turn page sizes in millimetres into pixel sizes
     * for the grid.
     */
    public float pixelsPerMm = 3.7795277f;
    /**
     * Holds the same decoded bitmap object repeated, two entries per row that fits; the adapter
     * receives this list as is.
     */
    public ArrayList<Bitmap> stripImages = new ArrayList<Bitmap>();
    public int stackCount = 0;
    /**
     * URI of the file most recently written by saveTempFile or saveToGallery; a failed write
     * leaves it unchanged.
     */
    public Uri imageUri;
    public Bitmap pageBitmap;

    /**
     * Asks ActivityManager for just the topmost running task and reports background only when that
     * task's top activity belongs to another package. An empty task list or any exception gives
     * false, so callers then treat the app as being in front.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception e) {
        }

        return isInBackground;
    }

    /**
     * Captures the print page and writes it to the temp file. This also replaces imageUri, which
     * the preview then shows; false when the write failed.
     */
    public boolean savePreview() {
        pageBitmap = captureLayout();
        // A null capture from captureLayout makes saveTempFile return false without showing a
        // toast.
        return saveTempFile(pageBitmap);
    }

    /**
     * Draws PrintPage_layout into a new ARGB_8888 bitmap of its measured size, after setting the
     * view's background to transparent; that setting stays on the view for later captures. A
     * missing or wrong-typed view, or a zero measured size that makes createBitmap throw, is
     * swallowed and returns null.
     */
    public Bitmap captureLayout() {
        Bitmap bitmap = null;
        try {
            RelativeLayout v = (RelativeLayout) findViewById(R.id.PrintPage_layout);
            v.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * No active network gives null and so false; a network that is still connecting counts as
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Builds a 50dp-high banner whose placement id comes from the banner_fb string and adds it to
     * banner_container, so it must run after setContentView. It is kept in adView so that
     * onDestroy can destroy it; the listener only logs errors.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);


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
        AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(loadConfig);
        adView.loadAd();
    }

    /**
     * Writes the bitmap as full-quality JPEG to PassportPhotoMaker on external storage and adds a
     * MediaStore row that points at that path. The capture is put on a white ground first, as JPEG
     * has no transparency. The name ends in the time in milliseconds, so each save gets its own
     * file. A recycled or null bitmap, or a failed write (which is reported), returns false and
     * leaves imageUri unchanged.
     */
    public boolean saveToGallery(Bitmap bitmap) {
        String title = "passportPhotoMaker";
        if (bitmap != null && !bitmap.isRecycled()) {
            ContentValues values;

            // mkdirs is not checked; if the folder cannot be made, opening the stream throws,
            // saved stays false and the toast shows.
            File folder = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker");

            folder.mkdirs();

            File myFile = new File(folder, String.format("%s_%d.jpeg", "passportPhotoMaker", System.currentTimeMillis()));
            new Canvas(bitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);

            boolean saved = false;
            // try-with-resources closes the stream whether compress succeeds, returns false or
            // throws.
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(Eight_Images.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return false;
            }

            values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, title);

            values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                    "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, myFile.getAbsolutePath());

            // Set only after a successful write, so the share and clean-up code in saveAndShare
            // read this JPEG's path.
            imageUri = Uri.fromFile(myFile.getAbsoluteFile());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog and marks save as the active button, then posts the work one second later
     * on a Handler bound to the calling thread's looper. Called from the click listener, that is
     * the main thread, so the capture and the write run there while the dialog is up.
     */
    public void saveAndShare() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        previewButton.setTextColor(getResources().getColor(R.color.defalut_color));
        saveButton.setTextColor(getResources().getColor(R.color.selected_color));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveToGallery(captureLayout());

                // Opens the share screen only while this app is in front. Otherwise the file just
                // written is deleted in the background and its path rescanned, so the gallery
                // drops the entry. A failed save does neither.
                if (saved && !isAppInBackground(Eight_Images.this)) {


                    Intent intent = new Intent(Eight_Images.this, ShareImage.class);
                    intent.putExtra("imageToShare-uri", imageUri.toString());
                    Eight_Images.this.startActivity(intent);
                } else if (saved) {
                    // imageUri is a file URI, so getPath gives the absolute path of the JPEG just
                    // written.
                    final File tempFile = new File(imageUri.getPath());

                    final AsyncTask<Void, Void, Void> cleanUpTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... paths) {

                            String mToShareFileAbsolutePath = imageUri.getPath();
                            tempFile.delete();

                            // The second delete is attempted only while the file still exists; its
                            // result is not checked either.
                            if (tempFile.exists()) {
                                // Try deleting again.
                                tempFile.delete();
                            }
                            MediaScannerConnection.scanFile(
                                    Eight_Images.this, new String[]{mToShareFileAbsolutePath}, null,
                                    null);

                            return null;
                        }
                    };
                    cleanUpTask.execute();
                }

                // Runs on every branch, including a failed save, so the dialog always closes and
                // the save button returns to its default color.
                progressDialog.dismiss();
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1 * 1000);


    }

    /**
     * Writes the page as PNG to one fixed path, Temp/temp_100.png, which each preview overwrites.
     * Every successful write still adds a new MediaStore row for that path; a failed one is
     * reported and returns false.
     */
    public boolean saveTempFile(Bitmap bitmap) {
        String title = "temp";
        if (bitmap != null && !bitmap.isRecycled()) {
            ContentValues values;

            File folder = new File(Environment.getExternalStorageDirectory() + "/Temp");

            folder.mkdirs();

            File myFile = new File(folder, String.format("%s_%d.png", "temp", 100));

            boolean saved = false;
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(Eight_Images.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return false;
            }

            values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, title);

            values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                    "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, myFile.getAbsolutePath());

            imageUri = Uri.fromFile(myFile.getAbsoluteFile());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android throws once the
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_eight__images);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);
        // Checked once, at creation. With no network the banner area is hidden and no AdView is
        // made, so adView stays null until onDestroy.
        if (isNetworkConnected()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }
        previewButton = (Button) findViewById(R.id.Preview);
        saveButton = (Button) findViewById(R.id.save);
        deviceShowLayout = (RelativeLayout) findViewById(R.id.device_show_layout);
        printShowImage = (ImageView) findViewById(R.id.printshow_image);
        // Starts hidden; each preview click flips it.
        deviceShowLayout.setVisibility(View.INVISIBLE);

        Bitmap imageBitmap = null;
        // The "SingleImage" extra carries the photo's URI as a string. If it cannot be opened or
        // decoded, there is no bitmap and the screen closes.
        try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("SingleImage")))) {
            imageBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageBitmap == null) {
            Toast.makeText(Eight_Images.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float pixelsPerMmX = pixelsPerMm;
        float pixelsPerMmY = pixelsPerMm;

        gridView = (GridView) findViewById(R.id.grid_view);
        ViewGroup.LayoutParams gridViewParam = gridView.getLayoutParams();
        // A5 at 3.7795277 px per mm: 148 mm gives (int)559.37 = 559, doubled to 1118 px wide.
        // 210 mm gives (int)793.70 = 793, doubled to 1586 px high.
        gridViewParam.width = (int) (148 * pixelsPerMmX) * 2;
        int gridviewHeight = (int) (210 * pixelsPerMmY) * 2;
        gridViewParam.height = gridviewHeight;
        gridView.getLayoutParams().width = gridViewParam.width;
        gridView.getLayoutParams().height = gridViewParam.height;
        // Only odd i start a row, so i = 1..8 gives four rows, each adding two copies while rows ×
        // photo height fits within 1586 px. For a 400 px photo the totals are 400, 800 and 1200,
        // which fit, and 1600, which does not, giving six copies. A photo over 1586 px high gives
        // none. Once one row fails, later rows fail too, because the total only grows.
        for (int i = 1; i <= 8; i++) {

            if (i % 2 == 1) {
                stackCount++;
                stackHeight = stackCount * (height);

                if (stackHeight <= gridviewHeight) {
                    for (int j = 1; j <= 2; j++) {
                        stripImages.add(imageBitmap);
                    }
                }
            }
        }
        gridView.setAdapter(new GridImageAdapter(this, R.layout.grid_eight_images, stripImages));


        // Each click writes the temp file again and then flips the preview. A second click
        // therefore rewrites the file and hides it, and a failed write closes the dialog with
        // visibility unchanged.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ProgressDialog progressDialog = ProgressDialog.show(Eight_Images.this, "Please Wait", "");

                previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!savePreview()) {
                            progressDialog.dismiss();
                            return;
                        }
                        // Always the same temp file URI, reloaded from the file just written.
                        printShowImage.setImageURI(imageUri);
                        if (deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                        } else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                        }

                        progressDialog.dismiss();
                    }
                }, 1 * 1000);


            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveAndShare();

            }
        });

    }

    /**
     * adView is non-null only when loadBannerAd ran, that is, when a network was active at
     * creation.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
