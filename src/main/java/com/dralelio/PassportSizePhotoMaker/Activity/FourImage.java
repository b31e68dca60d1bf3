/*
 * Builds a printable page of up to six copies of one photo, laid out in a grid sized in
 * millimetres, then captures it for preview or for saving and sharing. onCreate decodes the
 * "SingleImage" photo, sizes the grid, and adds pairs of that same bitmap while the stacked rows
 * fit the grid height, then hands the list to GridImageAdapter. The preview click goes through
 * savePreview, which captures the page, writes a temp PNG and shows it. The save click goes
 * through saveAndShare, which captures the page, writes a gallery JPEG and opens ShareImage. Both
 * paths replace the shared imageUri before anything reads it, and both run one second after the
 * click on the main thread.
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
import android.view.ViewGroup;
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
public class FourImage extends BaseActivity {
    public GridView gridView;
    public Button previewButton,saveButton;
    public ImageView printShowImage;
    public RelativeLayout deviceShowLayout;
    /**
     * Running total of rows × photo height, compared with the grid height while filling
     * stripImages.
     */
    public int stackHeight;
    public float pixelsPerMm = 3.7795277f;
    /**
     * Same bitmap repeated, two entries for each row that fits.
     */
    public ArrayList<Bitmap> stripImages = new ArrayList<Bitmap>();
    public int stackCount = 0;
    /**
     * Last file written by either save method; the preview and the share screen both read it.
     */
    public Uri imageUri;
    public Bitmap pageBitmap;

    /**
     * Reports background only when the top task's top activity belongs to another package. An
     * empty list or any exception gives false, which the save flow treats as being in front.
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
     * Captures the page and writes the temp PNG, replacing imageUri; a null capture returns false
     * with no toast.
     */
    public boolean savePreview() {
        pageBitmap = captureLayout()  ;
        return saveTempFile(pageBitmap);
    }

    /**
     * Renders PrintPage_layout, with its background set to transparent and left that way, into an
     * ARGB_8888 bitmap of its measured size. Any failure, such as a zero size before layout, is
     * swallowed and yields null.
     */
    public Bitmap captureLayout() {
        Bitmap bitmap = null;
        try{
            RelativeLayout v = (RelativeLayout) findViewById(R.id.PrintPage_layout);
            v.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);
        }catch (Exception e){
        }

        return bitmap;
    }

    /**
     * Saves a full-quality JPEG, on a white ground as JPEG has no transparency, named by the time in
     * milliseconds, and registers that path in MediaStore. A failed write is reported and returns
     * false, leaving imageUri as it was.
     */
    public boolean saveToGallery(Bitmap bitmap) {
        String title="passportPhotoMaker";
        if (bitmap != null && !bitmap.isRecycled()) {
            ContentValues values;

            // If mkdirs fails, opening the stream throws, saved stays false and the toast reports
            // it.
            File folder = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker");

            folder.mkdirs();

            File myFile = new File(folder, String.format("%s_%d.jpeg", "passportPhotoMaker", System.currentTimeMillis()));
            new Canvas(bitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);

            boolean saved = false;
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(FourImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return false;
            }

            values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, title);

            values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                    "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, myFile.getAbsolutePath());

            // Replaced only after a successful write, so saveAndShare's share or clean-up always
            // uses this JPEG.
            imageUri = Uri.fromFile(myFile.getAbsoluteFile());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        return false;
    }

    /**
     * Runs the capture and save one second later on the main thread while the dialog shows. The
     * share screen opens only if this app is still in front. Otherwise the saved file is deleted
     * and rescanned. A failed save does neither.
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

                if(saved && !isAppInBackground(FourImage.this)){


                    Intent intent = new Intent(FourImage.this, ShareImage.class);
                    intent.putExtra("imageToShare-uri", imageUri.toString());
                    FourImage.this.startActivity(intent);
                }
                else if (saved) {
                    // imageUri is a file URI, so its path is the JPEG's absolute path.
                    final File tempFile = new File(imageUri.getPath());

                    final AsyncTask<Void, Void, Void> cleanUpTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... paths) {

                            String mToShareFileAbsolutePath = imageUri.getPath();
                            // Runs on the AsyncTask's background thread; the retry below happens
                            // only if the file survives the first delete.
                            tempFile.delete();

                            if(tempFile.exists()){
                                // Try deleting again.
                                tempFile.delete();
                            }
                            MediaScannerConnection.scanFile(
                                    FourImage.this, new String[] {mToShareFileAbsolutePath}, null,
                                    null);

                            return null;
                        }
                    };
                    cleanUpTask.execute();
                }

                // Reached on every branch, so the dialog closes and the save button's color resets
                // even when saving failed.
                progressDialog.dismiss();
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1 * 1000);


    }
    /**
     * Always writes to the same Temp/temp_100.png, replacing the last preview, but inserts a fresh
     * MediaStore row on each successful write. A failed write is reported and returns false.
     */
    public boolean saveTempFile(Bitmap bitmap) {
        String title="temp";
        if (bitmap != null && !bitmap.isRecycled()) {
            ContentValues values;

            File folder = new File(Environment.getExternalStorageDirectory() + "/Temp");

            folder.mkdirs();

            // Fixed name temp_100.png, so each preview overwrites the last one.
            File myFile = new File(folder, String.format("%s_%d.png", "temp", 100));

            boolean saved = false;
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(FourImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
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
        // Must precede setContentView, which is the point where Android stops accepting window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_four_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        previewButton = (Button) findViewById(R.id.Preview);
        saveButton = (Button) findViewById(R.id.save);
        printShowImage = (ImageView) findViewById(R.id.printshow_image);
        deviceShowLayout = (RelativeLayout) findViewById(R.id.device_show_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);

        Bitmap imageBitmap = null;
        // An unreadable or undecodable "SingleImage" URI leaves no bitmap, and the screen closes.
        try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("SingleImage")))) {
            imageBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageBitmap == null) {
            Toast.makeText(FourImage.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        float pixelsPerMmX = pixelsPerMm;
        float pixelsPerMmY = pixelsPerMm;

        gridView = (GridView) findViewById(R.id.grid_view);

        // 105 mm gives (int)396.85 = 396, doubled to 792 px wide; 148 mm gives (int)559.37 = 559,
        // doubled to 1118 px high.
        ViewGroup.LayoutParams gridViewParam = gridView.getLayoutParams();
        gridViewParam.width = (int) (105 * pixelsPerMmX) * 2;
        int gridviewHeight = (int) (148 * pixelsPerMmY) * 2;
        gridViewParam.height = gridviewHeight;
        gridView.getLayoutParams().width= gridViewParam.width;
        gridView.getLayoutParams().height= gridViewParam.height;
        // Odd i only, so i = 1..6 makes three rows of two copies while rows × photo height fits in
        // 1118 px. A 400 px photo gives 400 and 800, which fit, then 1200, which does not, so four
        // copies; a 300 px photo fits all three rows, giving six. A photo over 1118 px high gives
        // none.
        for(int i=1;i<=6;i++){

            if(i % 2 == 1) {
                stackCount++;
                stackHeight = stackCount * (height);

                if (stackHeight <= gridviewHeight) {
                    for (int j = 1; j <= 2; j++) {
                        stripImages.add(imageBitmap);
                    }
                }
            }
        }
        // grid_four_images is the item layout passed with the repeated bitmap list.
        gridView.setAdapter(new GridImageAdapter(this,R.layout.grid_four_images,stripImages));

        // Shows the dialog and marks preview as active, then after one second writes the temp file
        // and flips the preview's visibility.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ProgressDialog progressDialog = ProgressDialog.show(FourImage.this, "Please Wait", "");

                previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                saveButton.setTextColor(getResources().getColor(R.color.defalut_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failed write closes the dialog and leaves the preview's visibility and
                        // image as they were.
                        if (!FourImage.this.savePreview()) {
                            progressDialog.dismiss();
                            return;
                        }
                        FourImage.this.printShowImage.setImageURI(imageUri);
                        // A toggle: the first successful click shows the preview and the next one
                        // rewrites the file and hides it.
                        if(deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                        }

                        progressDialog.dismiss();

                    }
                }, 1 * 1000);

            }
        });

        // All the saving and sharing work happens in saveAndShare, after its one-second delay.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveAndShare();

            }
        });

    }

}
