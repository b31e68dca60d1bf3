/*
 * Builds a printable sheet that repeats one picked photo in a grid. The user can preview the sheet
 * as an image or save it as a JPEG to share. onCreate decodes the image named by the "SingleImage"
 * extra and fills the grid with four copies per row for as long as rows fit the sheet height.
 * Preview and Save each wait one second on the main thread and then render PrintPage_layout
 * through captureLayout. Preview writes that render as a temp PNG and Save writes it as a JPEG.
 * The two share imageUri, which the last successful write sets and which the preview display and
 * the share hand-off read right after.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
public class Twenty_Images extends BaseActivity {
    /**
     * Looks only at the topmost task and returns true only when its top activity comes from
     * another package. An empty task list or any exception leaves the result false, so saveImage
     * then treats the app as in front and opens ShareImage.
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
     * The button colours show which action ran last: the tapped button gets selected_color and the
     * other gets defalut_color.
     */
    public Button previewButton;
    public Button saveButton;
    public Uri imageUri;
    public Bitmap printBitmap;
    /**
     * Scales the fixed sheet sizes in onCreate: 210 × 3.7795277 ≈ 793.70 and 297 × 3.7795277 ≈
     * 1122.52.
     */
    public float pixelScale = 3.7795277f;
    public ImageView printImageView;
    /**
     * Container for the preview image; it starts INVISIBLE, and each successful preview flips its
     * visibility.
     */
    public RelativeLayout deviceShowLayout;
    public GridView gridView;
    /**
     * Holds the grid cells, each one a reference to the same decoded Bitmap object, added four per
     * row.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Counts the rows added so far while the grid is filled; it starts at 0 and goes up by one per
     * row tried in onCreate.
     */
    public int rowCount = 0;
    /**
     * Total height of the rows so far, rowCount × image height, which is compared with the sheet
     * height to decide whether a row fits.
     */
    public int rowOffset ;

    /**
     * Redraws the print page into a bitmap and writes it as the temp PNG. The PNG write also
     * points imageUri at that file, which the preview then loads; false when the write failed.
     */
    public boolean refreshPreview() {
        printBitmap = captureLayout();
        return saveTempPng(printBitmap);
    }

    /**
     * Renders PrintPage_layout at its measured size into a new ARGB bitmap. Before the first
     * layout pass the measured size is 0, so Bitmap.createBitmap throws. The catch then returns
     * null, which makes both save methods return false. The layout's background stays transparent
     * after this call.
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
     * Writes the bitmap as a JPEG at quality 100, on a white ground as JPEG has no transparency,
     * under /PassportPhotoMaker and registers it with MediaStore. The name takes the time in
     * milliseconds, so each save gets its own file. Null or recycled input, or a failed write
     * (which is reported), returns false and leaves imageUri unchanged.
     */
    public boolean saveJpeg(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        // An existing folder is fine; if the folder cannot be made, opening the stream below fails
        // and the method returns false.
        File folder = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker");
        folder.mkdirs();

        File file = new File(folder, String.format("%s_%d.jpeg", "passportPhotoMaker", System.currentTimeMillis()));
        // DST_OVER paints white only beneath the existing pixels, so transparent areas turn white
        // and drawn content is kept; this changes the passed bitmap itself.
        new Canvas(bitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        boolean saved = false;
        // Try-with-resources closes the stream on every path, and an exception while opening or
        // compressing leaves saved false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception ex) {
        }
        if (!saved) {
            Toast.makeText(Twenty_Images.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "passportPhotoMaker");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The DATA column carries the absolute path, which ties the new MediaStore row to the file
        // just written.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        imageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    /**
     * Shows a progress dialog and marks Save as selected. After 1000 ms on the main thread it
     * renders and saves the page, then opens ShareImage or removes the file. The dialog is
     * dismissed and Save's colour reset after either branch and after a failed save.
     */
    public void saveImage() {


        final ProgressDialog progressDialog = ProgressDialog.show(Twenty_Images.this, "Please Wait", "Image is saving");
        previewButton.setTextColor(getResources().getColor(R.color.defalut_color));
        saveButton.setTextColor(getResources().getColor(R.color.selected_color));

        // A Handler made with no arguments binds to the current thread's looper, here the UI
        // thread, so the delayed run may touch views. During the delay the dialog is shown before
        // the rendering occupies the thread.
        final Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveJpeg(captureLayout());
                // In the foreground the saved file is handed to ShareImage. Otherwise the file is
                // deleted off the main thread and its path rescanned, so the gallery drops the
                // entry. A failed save does neither.
                if (saved && !isAppInBackground(Twenty_Images.this)) {
                    Intent objIntent = new Intent(Twenty_Images.this, ShareImage.class);
                    // ShareImage receives the JPEG's file Uri as a string under the key
                    // "imageToShare-uri".
                    objIntent.putExtra("imageToShare-uri", imageUri.toString());
                    startActivity(objIntent);
                }
                else if (saved)
                {
                    // Captured on the main thread from the JPEG just written, before the worker
                    // runs.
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
                            MediaScannerConnection.scanFile(Twenty_Images.this, new String[] { file }, null, null);
                            return null;
                        }
                    };
                    // Runs the deletion on a worker thread; the dialog below is dismissed without
                    // waiting for it.
                    mTask.execute();
                }

                progressDialog.dismiss();
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);

    }

    /**
     * Always writes the same name, temp_100.png, under /Temp, so each preview replaces the last
     * one. A failed write is reported and returns false.
     */
    public boolean saveTempPng(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        File folder = new File(Environment.getExternalStorageDirectory() + "/Temp");
        folder.mkdirs();

        // Formats to temp_100.png; the 100 is a constant, not a counter.
        File file = new File(folder, String.format("%s_%d.png", "temp", 100));
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps transparency, so no white ground is drawn here, and Android ignores the
            // quality argument for this lossless format.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
        }
        if (!saved) {
            Toast.makeText(Twenty_Images.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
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
        // Must come before setContentView, which would otherwise make the call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_twenty__images);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        previewButton = (Button) findViewById(R.id.Preview);
        saveButton = (Button) findViewById(R.id.save);
        printImageView = (ImageView) findViewById(R.id.printshow_image);
        deviceShowLayout = (RelativeLayout) findViewById(R.id.device_show_layout);
        // Stays hidden until the first successful preview.
        deviceShowLayout.setVisibility(View.INVISIBLE);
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
            Toast.makeText(Twenty_Images.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        DisplayMetrics met = getResources().getDisplayMetrics();

        int screenwidth = met.widthPixels;
        int screenHeight = met.heightPixels;
        float actualWidth = 210f * pixelScale;
        float actualHeight = 297f * pixelScale;
        gridView = (GridView)findViewById(R.id.grid_view);
        // The cast binds before *2, so the sizes are truncated first: width 793 × 2 = 1586 px and
        // height 1122 × 2 = 2244 px.
        gridView.getLayoutParams().width = (int) actualWidth*2;
        gridView.getLayoutParams().height = (int) actualHeight*2 ;

        // i runs from 1 to 30, and i % 4 == 1 holds for 1, 5, …, 29, so at most 8 rows of four are
        // tried. A row is added while rowCount × image height ≤ 2244. For a photo 500 px tall,
        // rows 1 to 4 fit (2000 px) and row 5 (2500 px) does not, which gives 16 cells. Later rows
        // are only taller, so none fit after the first miss.
        for(int i = 1 ; i <=30 ; i++)
        {

            if(i %4 == 1) {
               rowCount +=1;

                rowOffset = rowCount * image_height;
                if(rowOffset <= (int) actualHeight*2)
                {
                    for(int j = 1 ; j < 5 ; j++){
                        bitmaps.add(bitmap);
                    }
                }

            }
        }


        // The adapter gets the filled list and the cell layout grid_twenty_images; the grid's size
        // comes from the params set above.
        gridView.setAdapter(new GridImageAdapter(Twenty_Images.this, R.layout.grid_twenty_images, bitmaps));

        previewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final ProgressDialog progressDialog = ProgressDialog.show(Twenty_Images.this, "Please Wait", "");
                previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));

                final Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If the render or the write fails, the dialog closes and the preview
                        // container keeps its current visibility.
                        if (!refreshPreview()) {
                            progressDialog.dismiss();
                            return;
                        }
                        // imageUri now names temp_100.png, which refreshPreview has just
                        // rewritten.
                        printImageView.setImageURI(imageUri);
                        // Flips the visibility rather than setting it, so a second successful
                        // preview hides the container again.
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
                // Save does not depend on a prior preview, because captureLayout renders the page
                // again.
                saveImage();
            }
        });


    }


}
