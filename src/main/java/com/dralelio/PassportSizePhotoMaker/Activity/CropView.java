/*
 * Lets the user trace an outline over a picture loaded from a Uri, cuts the picture to that
 * outline and hands the result back to the caller. onCreate decodes the image, fits it inside the
 * screen minus margins and places a CropOverlayView sized to it. The static CropOverlayView.points
 * list is the shared state that processCrop and applyCrop read. Done runs processCrop, which after
 * a delay masks and trims the bitmap into previewImage; finishWithResult then snapshots the
 * rootRelative view, writes it as a PNG and returns its Uri with result code 2. A native banner ad
 * loads only when a network is reported, and back presses go through a yes/no exit panel.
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
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.dralelio.PassportSizePhotoMaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CropOverlayView;

@SuppressLint("WrongConstant")
public class CropView extends BaseActivity {

    /**
     * adLayout is inflated afresh into adContainer each time an ad is populated; bannerBottom
     * holds the ad area and is shown or hidden in onCreate according to network state.
     */
    public LinearLayout adLayout, bannerBottom;
    public NativeAdLayout adContainer;
    /**
     * Created in loadNativeBannerAd and read back by its listener once the ad has loaded.
     */
    public NativeBannerAd nativeBannerAd;

    /**
     * The decoded image after scaleBitmap; its size sets the crop container's size, applyCrop
     * draws it at the origin, and onDestroy recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Output of applyCrop, already trimmed to its non-transparent content and shown in
     * previewImage.
     */
    public Bitmap croppedBitmap;

    public CropOverlayView cropOverlay;
    public RelativeLayout cropContainer;

    public ImageButton resetButton;
    public ImageButton doneButton;
    public ImageButton closeViewButton;
    public ImageButton drawOnImageButton;
    public RelativeLayout closeViewLayout;
    
    public ImageView previewImage;

    /**
     * Display size in pixels, set in onCreate; applyCrop makes its mask canvas this size, and the
     * margins in onCreate keep the scaled source within it.
     */
    public int screenWidth;
    public int screenHeight;
    
    /**
     * Built together with the activity, so its posted runnables run on the main thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * Shown by processCrop and dismissed by finishWithResult, so finishWithResult must only run
     * after processCrop has set it.
     */
    public ProgressDialog progressDialog;

    public Uri cropImageUri;
    /**
     * Set by saveTempImage and read by finishWithResult to build the result extra.
     */
    public Uri tempUri;
    
    public Button noButton;
    public Button yesButton;
    /**
     * Confirmation panel shown by onBackPressed; only its yes button actually closes the screen.
     */
    public RelativeLayout exitLayout;
    /**
     * The same view that captureRootView snapshots; it is hidden at start and made visible by
     * processCrop before any capture.
     */
    public RelativeLayout rootLayout;
    public TextView resetText;
    public TextView doneText;

    /**
     * Crops away fully transparent margins. Each bound is the first column or row, scanned inward
     * from its edge, that holds any non-transparent pixel. The result is largeX - smallX + 1 wide
     * and largeY - smallY + 1 tall, so a bitmap 100 wide with content in columns 10 to 59 gives a
     * width of 50.
     */
    public static Bitmap trimBitmap(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int largeX = 0;
        int smallY = 0;
        int largeY = 0;

        // the left and top scans stop at their first hit, which may be column or row 0; the right
        // and bottom scans go on while their bound is still 0
        left:
        for (int i = 0; i < imgWidth; ++i) {
            for (int j = 0; j < imgHeight; ++j) {
                int pixel = bmp.getPixel(i, j);
                if (pixel != Color.TRANSPARENT) {
                    smallX = i;
                    break left;
                }
            }
        }

        for (int i = imgWidth - 1; i >= 0 && largeX == 0; --i) {
            for (int j = 0; j < imgHeight; ++j) {
                int pixel = bmp.getPixel(i, j);
                if (pixel != Color.TRANSPARENT) {
                    largeX = i;
                    break;
                }
            }
        }

        top:
        for (int i = 0; i < imgHeight; ++i) {
            for (int j = 0; j < imgWidth; ++j) {
                int pixel = bmp.getPixel(j, i);
                if (pixel != Color.TRANSPARENT) {
                    smallY = i;
                    break top;
                }
            }
        }

        for (int i = imgHeight - 1; i >= 0 && largeY == 0; --i) {
            for (int j = 0; j < imgWidth; ++j) {
                int pixel = bmp.getPixel(j, i);
                if (pixel != Color.TRANSPARENT) {
                    largeY = i;
                    break;
                }
            }
        }

        // If no pixel is non-transparent, every bound stays 0 and the result is the single pixel
        // at the origin. Each scan reads pixels one by one with getPixel, so a mostly empty bitmap
        // costs up to width times height reads per side.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

    }

    /**
     * Deletes the app's cache directory, the directory itself included; any exception is
     * swallowed, so a failed delete never reaches the caller.
     */
    public static void clearCacheDir(final Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (final Exception ignored) {
        }
    }

    /**
     * Depth-first: children are deleted before their parent, and the first failure stops the walk
     * and returns false, leaving the remaining entries in place. Null, or a path that is neither a
     * file nor a directory, returns false.
     */
    public static boolean deleteRecursive(final File fileOrDirectory) {

        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) return false;
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else return false;
    }

    /**
     * Reports background only when the top activity of the most recent running task belongs to
     * another package; an empty task list or any exception counts as foreground and gives false.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception ignored) {

        }
        return isInBackground;
    }

    /**
     * Branches on the number of overlay points: none asks for a crop, 1 to 10 counts as too short
     * and resets the overlay, and 11 or more crops. Only the cropping branch leaves the done
     * button in its selected colour, since the screen is then expected to close.
     */
    @SuppressLint("WrongConstant")
    public void processCrop() {
        rootLayout.setVisibility(View.VISIBLE);

        int size = CropOverlayView.points.size();
        if (size == 0) {
            Toast.makeText(CropView.this, "Please crop it", Toast.LENGTH_SHORT).show();
            doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
            doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        } else if (size > 10) {
            progressDialog = ProgressDialog.show(CropView.this, "Please Wait", "Image is processing");
            // The 500 ms delay lets the progress dialog appear before the crop runs on the main
            // thread; finishWithResult waits another 500 ms, so a result arrives about one second
            // after the tap.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyCrop(CropOverlayView.isPathClosed());
                    finishWithResult();
                }
            }, 500);
        } else {
            Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            resetCropOverlay();
            doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
            doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        }
    }

    /**
     * Builds a mask, then composites. The outline is drawn as a filled shape with the default
     * Paint onto a transparent screen-sized bitmap, and the source is drawn over it with a
     * transfer mode. When isInSide is true, SRC_IN keeps source pixels only where the shape was
     * drawn; when false, SRC_OUT keeps them only outside it. Everything else stays transparent,
     * which trimBitmap then cuts away.
     */
    public void applyCrop(boolean isInSide) {
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < CropOverlayView.points.size(); i++) {
            // The path starts at the first stored overlay point and follows the rest in order.
            if (i == 0) {
                path.moveTo(CropOverlayView.points.get(i).x, CropOverlayView.points.get(i).y);
            } else {
                path.lineTo(CropOverlayView.points.get(i).x, CropOverlayView.points.get(i).y);
            }
        }
        // The path is never closed explicitly; filling joins the last point back to the first, so
        // an open trace still encloses an area.
        canvas.drawPath(path, paint);
        paint.setXfermode(isInSide ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) : new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Drawn at the origin, so path coordinates are taken as pixel positions in sourceBitmap.
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        croppedBitmap = trimBitmap(bitmap);
        previewImage.setImageBitmap(croppedBitmap);
    }

    /**
     * Replaces the overlay with a fresh CropOverlayView over the same bitmap and clears the
     * preview, resizing the container to the bitmap exactly as onCreate does.
     */
    public void resetCropOverlay() {
        cropContainer.removeAllViews();
        previewImage.setImageBitmap(null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        layoutParams.height = sourceBitmap.getHeight();
        layoutParams.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(layoutParams);
        cropOverlay = new CropOverlayView(CropView.this, sourceBitmap);
        cropContainer.addView(cropOverlay);
    }

    /**
     * The drawing-cache copy only supplies the width and height; the returned image comes from
     * drawing the root view straight into a new ARGB_8888 bitmap of that size.
     */
    public Bitmap captureRootView() {
        View root = findViewById(R.id.rootRelative);
        root.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        return bitmap;
    }

    /**
     * Called from the load listener. unregisterView first detaches the ad from any earlier views;
     * then a layout is inflated into the container, its choices slot gets an AdOptionsView, and
     * the text fields are filled from the ad. Only the title and the call-to-action button are
     * registered as clickable, with the icon view passed as the media view.
     */
    public final void populateNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        adLayout = (LinearLayout) inflater.inflate(
                R.layout.native_banner_ad_layout, adContainer, false);
        adContainer.addView(adLayout);
        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adLayout, nativeAdIconView, clickableViews);
    }

    /**
     * True when an active network exists and is connected or connecting; with no active network
     * the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager  connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Loading is asynchronous, and the views are filled only in onAdLoaded. Errors and the other
     * callbacks only log, so after a failure the banner area stays as onCreate left it.
     */
    public final void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(CropView.this, getString(R.string.nativebanner_fb));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Nativebanner", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Nativebanner", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Nativebanner", "Native ad is loaded and ready to be displayed!");
                populateNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("Nativebanner", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Nativebanner", "Native ad impression logged!");
            }
        };
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, using the
     * smaller of the two scale factors; small images are enlarged as well as large ones shrunk.
     * Example: 1000 by 2000 into 980 by 1700 gives scales 0.98 and 0.85, so 0.85 wins and the
     * result is 850 by 1700. The int casts truncate fractional sizes.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float finalWidth = maxWidth;
        float finalHeight = maxHeight;
        if (height != maxHeight || width != maxWidth) {
            float widthScale = (float) maxWidth / width;
            float heightScale = (float) maxHeight / height;
            float scale = widthScale < heightScale ? widthScale : heightScale;
            finalHeight = height * scale;
            finalWidth = width * scale;
        }

        return Bitmap.createScaledBitmap(bm, (int) finalWidth, (int) finalHeight, true);
    }

    /**
     * The file name is always Temp_100.png in the same folder, so each call overwrites the last
     * temp image. When the bitmap is null or recycled, nothing is written and the tempUri from an
     * earlier call, possibly null, is returned. A failed write shows a toast and gives null.
     */
    public Uri saveTempImage(Bitmap captureBitmap) {
        String tempName = "Temp";
        if (captureBitmap != null && !captureBitmap.isRecycled()) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker" + "/Temp");
            // The mkdirs result is not checked; if the folder cannot be created, opening the
            // stream throws, saved stays false and the null return is taken.
            folder.mkdirs();
            File file = new File(folder, String.format("%s_%d.png", tempName, 100));
            boolean saved = false;
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception ignored) {
            }
            if (!saved) {
                Toast.makeText(CropView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Registers the PNG's path with the media store. The Uri handed back is the
            // file-scheme Uri of the path, not the value returned by insert.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, tempName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            tempUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return tempUri;
    }

    /**
     * Must follow applyCrop, since the snapshot taken here includes rootRelative as it stands
     * after the preview has been updated.
     */
    public void finishWithResult() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result is only delivered when the file was saved and this app's task is on
                // top. The dialog is dismissed either way.
                if (saveTempImage(captureRootView()) != null && !isAppInBackground(CropView.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("image_Uri", tempUri.toString());
                    // Result code 2 carries the Uri string under the key "image_Uri", so the
                    // caller has to check for that code.
                    setResult(2, intent);
                    finish();
                }
                progressDialog.dismiss();
            }
        }, 500);

    }

    /**
     * Back shows the exit panel instead of closing; the yes button set up in onCreate calls the
     * superclass's onBackPressed to close the screen.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up a full-screen window, the ad banner and the exit panel, then loads and scales the
     * image, installs the overlay and wires the buttons. An image that cannot be decoded ends the
     * screen before the overlay is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop_view);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bannerBottom = findViewById(R.id.baannnerbottom);


            if (isNetworkAvailable()){
                //show banner
                loadNativeBannerAd();
                bannerBottom.setVisibility(View.VISIBLE);
            }else {
                bannerBottom.setVisibility(View.GONE);
            }

        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);

        exitLayout = findViewById(R.id.exit_layout);

        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                CropView.super.onBackPressed();
            }
        });

        cropContainer = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);
        ImageView showImage = findViewById(R.id.show);
        previewImage = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        ImageView magnifierImage = (ImageView) findViewById(R.id.imageview_magnifire);
        RelativeLayout magnifireLayout = (RelativeLayout) findViewById(R.id.magnifire_layout);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Margins of 40 dp across and 100 dp down keep the scaled image off the screen edges. At
        // density 2.5 on a screen 1080 pixels wide, the width margin is 100 and maxWidth is 980.
        int widthMargin = (int) (40 * density);
        int heightMargin = (int) (100 * density);
        int maxWidth = screenWidth - widthMargin;
        int maxHeight = screenHeight - heightMargin;
        // A missing "image_Uri_Crop" extra is not handled here. A stream that cannot be opened or
        // decoded gives no bitmap, and the screen closes.
        cropImageUri = Uri.parse(getIntent().getStringExtra("image_Uri_Crop"));
        try (InputStream inputStream = getContentResolver().openInputStream(cropImageUri)) {
            sourceBitmap = BitmapFactory.decodeStream(inputStream); // decode bitmap from the input stream
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            Toast.makeText(CropView.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // If scaling throws, the unscaled decoded bitmap is kept as the source.
        try {
            sourceBitmap = scaleBitmap(sourceBitmap, maxWidth, maxHeight);
        } catch (Exception e) {

        }

        // The container is sized to exactly the bitmap, so the overlay added to it covers the
        // image and nothing more.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        layoutParams.height = sourceBitmap.getHeight();
        layoutParams.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(layoutParams);
        cropOverlay = new CropOverlayView(this, sourceBitmap);
        cropContainer.addView(cropOverlay);




        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected_color));
                resetText.setTextColor(getResources().getColor(R.color.selected_color));
                resetCropOverlay();
                // The overlay resets at once, while the button's highlight reverts 300 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        resetText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
            }
        });
        closeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight set here is reverted inside processCrop only in its two
                // non-cropping branches.
                doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneText.setTextColor(getResources().getColor(R.color.selected_color));
                processCrop();
            }
        });
        drawOnImageButton = findViewById(R.id.draw_on_image);
        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; no drawing mode is entered.
                Toast.makeText(CropView.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Recycles and clears the source bitmap, empties the main layout, deletes the whole cache
     * directory, then asks the runtime for finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        RelativeLayout mainLayout = findViewById(R.id.activity_crop_view);
        mainLayout.removeAllViews();
        clearCacheDir(CropView.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
}
