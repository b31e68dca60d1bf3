/*
 * Builds a small printable sheet showing one or two copies of a picked photo, with preview, JPEG
 * save and share. It also shows an ad banner, but only when a network connection exists. onCreate
 * decodes the "SingleImage" extra and adds a second copy only if it fits the sheet height. Preview
 * and Save each wait one second on the main thread and then render PrintPage_layout through
 * captureLayout. Preview writes that render as a temp PNG and shows it, and Save writes it as a
 * JPEG. The last successful write sets imageUri, which the code reads right after to display the
 * PNG or to hand the JPEG to ShareImage or delete it.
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
import android.view.View.OnClickListener;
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
public class TwoImages extends BaseActivity {
    /**
     * Reports true only when the topmost running task's top activity belongs to a different
     * package. No task information, or any exception, yields false, which saveImage reads as being
     * in front.
     */
    public  static boolean isAppInBackground(Context context) {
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
     * Set only by loadBannerAd; it stays null when offline or when onCreate finishes early, and
     * onDestroy checks for that.
     */
    public AdView adView;
    public LinearLayout bannerContainer;
    public Button previewButton;
    public Button saveButton;
    public Uri imageUri;
    public Bitmap printBitmap;
    /**
     * Scales the fixed sheet sizes in onCreate: 74 × 3.7795277 ≈ 279.69 and 105 × 3.7795277 ≈
     * 396.85.
     */
    public float pixelScale = 3.7795277f;
    public ImageView printImageView;
    public RelativeLayout deviceShowLayout;
    public GridView gridView;
    /**
     * Holds one or two references to the same decoded Bitmap, one per grid cell.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Vertical pixel position of the copy being tried, compared with the sheet height; after the
     * loop it keeps the last iteration's value.
     */
    public int offset;

    /**
     * Renders the print page and writes it as temp_100.png; a true result means imageUri now
     * points at that PNG.
     */
    public boolean refreshPreview() {
        printBitmap = captureLayout();
        return saveTempPng(printBitmap);
    }

    /**
     * Draws PrintPage_layout into an ARGB bitmap of the view's measured size. If the view has not
     * been measured yet, the size is 0 and Bitmap.createBitmap throws. The exception is swallowed
     * and null is returned, so the save methods return false. The view's background is left
     * transparent.
     */
    public Bitmap captureLayout() {
        Bitmap layoutBitmap = null;
        try {
            RelativeLayout repeatPhotoLayout = (RelativeLayout) findViewById(R.id.PrintPage_layout);
            repeatPhotoLayout.setBackgroundColor(Color.TRANSPARENT);
            layoutBitmap = Bitmap.createBitmap(repeatPhotoLayout.getMeasuredWidth(), repeatPhotoLayout.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            repeatPhotoLayout.draw(new Canvas(layoutBitmap));
        } catch (Exception ex) {
        }

        return layoutBitmap;
    }
    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false. It checks link state only, not whether any server can be reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }
    /**
     * Creates a banner 50 dp high with the placement id from R.string.banner_fb and adds it to
     * banner_container. The ad is then requested with a listener that logs load failures with
     * their message and code; the other callbacks do nothing.
     */
    public final void loadBannerAd() {
        // Instantiate an AdView view
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        // Initiate a request to load an ad.

        AdView.AdViewLoadConfig loadAdConfig =
                adView.buildLoadAdConfig()
                        .withAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad failed to load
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
                        })
                        .build();

        // The config built above carries the listener, and the load is asynchronous, so success or
        // failure arrives later through that listener.
        adView.loadAd(loadAdConfig);

        adView.loadAd();
    }
    /**
     * Writes a quality-100 JPEG, on a white ground as JPEG has no transparency, under
     * /PassportPhotoMaker named by the time in milliseconds. Null or recycled input, or a failed
     * write (which is reported), returns false without touching imageUri.
     */
    public boolean saveJpeg(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        File folder = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker");
        folder.mkdirs();

        File file = new File(folder, String.format("%s_%d.jpeg", "passportPhotoMaker", System.currentTimeMillis()));
        // DST_OVER fills only what lies behind existing pixels, so transparent regions turn white
        // and drawn content stays; this changes the passed bitmap itself.
        new Canvas(bitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        boolean saved = false;
        // The stream is closed on every path, and any exception while opening or compressing
        // leaves saved false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception ex) {
        }
        if (!saved) {
            Toast.makeText(TwoImages.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "passportPhotoMaker");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Stores the absolute path in DATA so the inserted MediaStore row refers to the written
        // file.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        imageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    /**
     * Shows a progress dialog and marks Save as selected. After 1000 ms on the UI thread it
     * renders and writes the JPEG, then opens ShareImage when in front or removes the file when
     * not. The dialog closes and Save's colour resets after either branch and after a failed save.
     */
    public void saveImage() {


        final ProgressDialog progressDialog = ProgressDialog.show(TwoImages.this, "Please Wait", "Image is saving");
        previewButton.setTextColor(getResources().getColor(R.color.defalut_color));
        saveButton.setTextColor(getResources().getColor(R.color.selected_color));

        // Bound to the UI thread's looper, so the delayed work can touch views; the dialog is
        // shown during the delay before the work occupies the thread.
        final Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveJpeg(captureLayout());
                // When the app is not in front, the just-saved file is deleted off the main thread
                // and rescanned, so the gallery does not keep it. A failed save does neither.
                if (saved && !isAppInBackground(TwoImages.this)) {
                    Intent objIntent = new Intent(TwoImages.this, ShareImage.class);
                    // Passes the JPEG's file Uri as a string under "imageToShare-uri", the key
                    // ShareImage reads.
                    objIntent.putExtra("imageToShare-uri", imageUri.toString());
                    startActivity(objIntent);
                }
                else if (saved)
                {
                    // Taken on the main thread from the Uri that saveJpeg just set.
                    final File imageFile = new File(imageUri.getPath());
                    AsyncTask<Void,Void,Void> mTask = new AsyncTask<Void, Void, Void>(){
                        @Override
                        public Void doInBackground(Void... params) {
                            String file = imageUri.getPath();
                            // Delete the image
                            imageFile.delete();
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            // final file to refresh gallery
                            MediaScannerConnection.scanFile(TwoImages.this, new String[] { file }, null, null);
                            return null;
                        }
                    };
                    // Starts the deletion on a worker thread; the code below continues without
                    // waiting for it.
                    mTask.execute();
                }

                progressDialog.dismiss();
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);

    }

    /**
     * A fixed name, temp_100.png, means every preview overwrites the previous one. A failed write
     * is reported and returns false.
     */
    public boolean saveTempPng(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        File folder = new File(Environment.getExternalStorageDirectory() + "/Temp");
        folder.mkdirs();

        // Formats to temp_100.png every time; the 100 is a fixed value, not a sequence number.
        File file = new File(folder, String.format("%s_%d.png", "temp", 100));
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel, so no white ground is needed, and Android ignores the
            // quality value for PNG.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
        }
        if (!saved) {
            Toast.makeText(TwoImages.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        imageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_two_images);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerContainer = (LinearLayout) findViewById(R.id.baannnerbottom);
        // Loads the banner only when a network is available; otherwise the bottom container is
        // GONE and takes no space.
        if (isNetworkConnected()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        previewButton = (Button) findViewById(R.id.Preview);
        saveButton = (Button) findViewById(R.id.save);
        printImageView = (ImageView) findViewById(R.id.printshow_image);
        deviceShowLayout = (RelativeLayout) findViewById(R.id.device_show_layout);
        RelativeLayout repeatPhotoLayout = (RelativeLayout) findViewById(R.id.PrintPage_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);
        gridView = (GridView)findViewById(R.id.grid_view);
        Bitmap bitmap = null;
        String path = getIntent().getStringExtra("SingleImage");
        try (InputStream imageStream = getContentResolver().openInputStream(Uri
                .parse(path))) {
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The "SingleImage" extra could not be opened or decoded: the screen closes.
        if (bitmap == null) {
            Toast.makeText(TwoImages.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        DisplayMetrics met = getResources().getDisplayMetrics();

        int screenwidth = met.widthPixels;
        int screenHeight = met.heightPixels;
        float actualWidth = 74f * pixelScale;
        float actualHeight = 105f * pixelScale;
        gridView = (GridView)findViewById(R.id.grid_view);
        // The int cast applies before *2: (int) 279.69 = 279 gives a width of 558 px, and (int)
        // 396.85 = 396 gives a height of 792 px.
        gridView.getLayoutParams().width = (int) actualWidth*2;
        gridView.getLayoutParams().height = (int) actualHeight*2 ;

        // At i = 0 the offset is 0, so the first copy is always added. At i = 1 the offset is
        // twice the image height, so a second copy is added only if the image is at most 396 px
        // tall. A 300 px image gives 600 ≤ 792 and two cells; a 500 px image gives 1000 and one
        // cell.
        for(int i = 0 ; i < 2 ; i++)
        {
            offset = i * 2 * image_height;
            if(offset <= (int) actualHeight*2)
            {
                bitmaps.add(bitmap);
            }

        }

        // The adapter gets the one or two bitmaps and the cell layout grid_twoimages; the grid's
        // size was fixed by the params above.
        gridView.setAdapter(new GridImageAdapter(TwoImages.this, R.layout.grid_twoimages, bitmaps));

        previewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final ProgressDialog progressDialog = ProgressDialog.show(TwoImages.this, "Please Wait", "");
                previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));

                final Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If the render or the PNG write fails, the dialog closes and the preview
                        // container keeps its current visibility.
                        if (!refreshPreview()) {
                            progressDialog.dismiss();
                            return;
                        }
                        // Shows temp_100.png, which refreshPreview has just rewritten.
                        printImageView.setImageURI(imageUri);
                        // Toggles rather than sets the visibility, so a second successful preview
                        // hides the container again.
                        deviceShowLayout
                                .setVisibility(deviceShowLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE
                                        : View.INVISIBLE);
                        progressDialog.dismiss();


                    }
                }, 1000);
            }

        });
        saveButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Save re-renders the page itself, so it works whether or not a preview was shown
                // first.
                saveImage();
            }
        });
    }

    /**
     * Releases the banner's resources before the activity goes; adView is null if loadBannerAd
     * never ran, which is the case offline or after an early return from onCreate.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
