/*
 * Lets the user adjust a photo for passport printing. onCreate decodes the image named by the
 * "image_uri" extra, fits it to the screen and keeps it as both currentBitmap and originalBitmap.
 * Each colour slider redraws currentBitmap through a colour matrix into photoView only, so one
 * adjustment replaces another instead of stacking. Border padding and background colour change the
 * views themselves. Saving, or moving to another screen, draws a layout into a bitmap, writes it
 * under PassportPhotoMaker on external storage and registers it with MediaStore; the resulting URI
 * goes into imageUri or suitUri, and the caller passes it on. The suit and edit screens return new
 * images through onActivityResult, which replaces currentBitmap.
 */
package com.dralelio.PassportSizePhotoMaker.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralelio.PassportSizePhotoMaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Random;

import lal.adhish.gifprogressbar.GifView;

import androidx.appcompat.app.AlertDialog;
import unnamed.BaseActivity;
import unnamed.PaperSizeAdapter;

/**
 * Editing state lives in public fields shared by the listeners registered in onCreate. A value one
 * handler writes, such as imageUri after a save or selectedSuit after the suit screen, is what a
 * later handler reads.
 */
@SuppressLint("WrongConstant")
public class Imageselection extends BaseActivity {
    public ImageButton effectsButton;
    public ImageButton copiesButton;
    public ImageButton shareButton;
    public RelativeLayout copiesLayout;
    public RelativeLayout resetLayout;
    public Button resetYesButton, resetNoButton;
    public ListView optionsList;
    public ImageView photoView, suitImageView;
    public SeekBar contrastBar, brightnessBar, saturationBar, exposureBar;
    public LinearLayout imageEffectsLayout;
    public LinearLayout effectsMenu;
    public TextView brightnessLabel, contrastLabel, saturationLabel, exposureLabel;
    public ImageButton resetButton;
    /**
     * currentBitmap is the base image that every slider preview and effect redraw starts from.
     * secondBitmap holds the suit layer returned by the suit screen, and capturedBitmap holds the
     * last capture made for the copies list.
     */
    public Bitmap secondBitmap, currentBitmap, capturedBitmap;
    public ImageButton bgChangerButton, borderButton, suitsButton;
    public SeekBar borderBar;
    /**
     * sourceUri is the last image URI decoded into currentBitmap. suitUri is set only by
     * saveTempSuitImage, and imageUri only by saveToGallery and saveTempImage; both are read right
     * after those calls to fill intent extras.
     */
    public Uri sourceUri, suitUri, imageUri;
    public String widthText;
    public String heightText;
    public String countryHeight, countryWidth;
    /**
     * Parsed from widthText and heightText in onCreate, and left at 0 when parsing fails.
     * saveCapturedImage uses twice these values as the size box for the copies image.
     */
    public int targetWidth;
    public int targetHeight;
    /**
     * Points to the same bitmap currentBitmap held at the end of onCreate. Only onCreate assigns
     * it, so the reset button restores the first loaded image even after suit or edit results.
     */
    public Bitmap originalBitmap;
    public String imageUriString;
    /**
     * Runs the delayed capture tasks on the main thread. The suits handler replaces it with a new
     * Handler, and later posts use whichever instance is current.
     */
    public Handler handler = new Handler();
    public TextView suitsText, bgChangerText, borderText, effectsText, copiesText, resetText, saveText;
    /**
     * Shown at the start of each delayed capture flow and dismissed at its end; each show replaces
     * the field with the new dialog.
     */
    public ProgressDialog progressDialog;
    public RelativeLayout photoLayout;
    public RelativeLayout exitLayout;
    public Button yesButton, noButton;
    /**
     * Each code is also the result code that onActivityResult expects for that request: 1 from the
     * suit screen and 5 from the edit screen.
     */
    public static int suitRequestCode = 1, editRequestCode = 5;
    /**
     * Added to each of R, G and B by applyBrightnessContrast. The brightness bar stores progress /
     * 2 computed in int arithmetic, so progress 7 gives 3, not 3.5.
     */
    public float brightnessLevel = 5;
    /**
     * Divided by 100 to give the contrast multiplier, so the default 115 gives 1.15. The bar sets
     * it from progress + 15 with a maximum of 200, so the multiplier spans 0.15 to 2.15.
     */
    public float contrastLevel = 115;
    /**
     * Set from progress / 256, so progress 256 leaves the colours unchanged.
     */
    public float saturationLevel = 0;
    /**
     * Set from progress / 100, so progress 100 doubles the brightness.
     */
    public float exposureLevel = 0;
    public int availableHeight; // Screen height minus a 130dp margin
    public int screenWidth;
    /**
     * Pixels per dp, used in onCreate to turn the 130dp margin into pixels.
     */
    public float density;
    /**
     * The swatch that currently carries the highlight drawable. onCreate starts it at
     * shadow_color5, whose colour matches the initial backgroundColor.
     */
    public CircleButton selectedColorButton;

    /**
     * Painted behind photoView, so it shows only in the padding that the border tools add around
     * the photo.
     */
    public int backgroundColor = Color.parseColor("#2962FF");
    /**
     * The banner row, hidden when onCreate finds no network.
     */
    public LinearLayout bannerBottomLayout;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    /**
     * Created by showAdDialog and dismissed by the delayed share task, which reads this field
     * three seconds later.
     */
    public AlertDialog loadingDialog;

    /**
     * Returns true only when an active network exists and reports connected or connecting.
     * onCreate uses it to decide whether the banner row is loaded and shown.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a 50dp-high banner for the unit id in the banner_fb string and adds it to
     * banner_container. It then requests an ad with a listener that only logs load errors.
     */
    public final void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);

        AdListener listener =
                new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

        // Request an ad
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(listener).build());


        bannerAd.loadAd();
    }



    /**
     * Static accessor that the anonymous listeners and runnables use to read the interstitialAd
     * field.
     */
    public static InterstitialAd getInterstitialAd(Imageselection mActivity) {
        return mActivity.interstitialAd;
    }

    /**
     * Static pass-through to applySaturation, used by the saturation bar listener.
     */
    public static Bitmap applySaturationTo(Imageselection mActivity, Bitmap src, float saturation) {
        return mActivity.applySaturation(src, saturation);
    }

    /**
     * Creates the interstitial for the interstitial_fb string and requests it. Its listener logs
     * errors and requests a fresh ad after each dismissal, so the share flow can find one loaded
     * next time if that request succeeds.
     */
    public final void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                getInterstitialAd(Imageselection.this).loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
        interstitialAd.loadAd();
    }

    /**
     * Fits bm inside a width by height box while keeping its aspect ratio, using the smaller of
     * the two scale factors; it enlarges as well as shrinks. Example: a 1000x2000 image in a
     * 1080x1920 box gives factors 1.08 and 0.96, so 0.96 wins and the result is 960x1920. When the
     * sizes already match, createScaledBitmap still runs at the same size.
     */
    public Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        // Get the original dimensions of the bitmap
        int originalWidth = bm.getWidth();
        int originalHeight = bm.getHeight();
        float scaledWidth = width;
        float scaledHeight = height;

        // Check if scaling is necessary before applying it
        if (originalHeight != height || originalWidth != width) {
            // Calculate the scaling factor to maintain aspect ratio
            float scaleX = (float) width / originalWidth;
            float scaleY = (float) height / originalHeight;
            float scaleFactor = scaleX < scaleY ? scaleX : scaleY;

            // Compute the new dimensions
            scaledWidth = originalWidth * scaleFactor;
            scaledHeight = originalHeight * scaleFactor;
        }

        // Scale the bitmap while maintaining the aspect ratio
        return Bitmap.createScaledBitmap(bm, (int) scaledWidth, (int) scaledHeight, true);
    }


    // Apply brightness and contrast to a Bitmap
    public static Bitmap applyBrightnessContrast(Bitmap src, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });


        Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);

        return ret;
    }

    /**
     * Asks for the single most recent task and returns true when its top activity belongs to a
     * package other than the context's. Any exception yields false, and callers then go ahead as
     * if this app were in front.
     */
    public static boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty() && !runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true; // Another app is on top
            }
        } catch (Exception e) {
        }
        return false; // No other app is on top

    }


    /**
     * Puts the toolbar back to the default colour before a tool highlights itself. Six icon
     * buttons get a multiply tint and seven labels get a text colour; the suits icon is not tinted
     * here, only its label.
     */
    public void resetTintColors() {
        bgChangerButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        borderButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        effectsButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        resetButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        suitsText.setTextColor(getResources().getColor(R.color.defalut_color));
        bgChangerText.setTextColor(getResources().getColor(R.color.defalut_color));
        borderText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
        copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
        resetText.setTextColor(getResources().getColor(R.color.defalut_color));
        saveText.setTextColor(getResources().getColor(R.color.defalut_color));

    }

    /**
     * Clears the highlight from the four effect labels before applyEffect highlights the chosen
     * one.
     */
    public void resetTextColors() {
        brightnessLabel.setTextColor(getResources().getColor(R.color.defalut_color));
        saturationLabel.setTextColor(getResources().getColor(R.color.defalut_color));
        contrastLabel.setTextColor(getResources().getColor(R.color.defalut_color));
        exposureLabel.setTextColor(getResources().getColor(R.color.defalut_color));


    }

    /**
     * Uses ColorMatrix.setSaturation, where 0 maps every pixel to grey, 1 leaves colours as they
     * are, and values above 1 strengthen them. The output is always ARGB_8888, whatever the source
     * config.
     */
    public final Bitmap applySaturation(Bitmap src, float saturation) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Create a color matrix and adjust saturation
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // Draw the original bitmap with the saturation adjustment
        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }

    /**
     * Multiplies R, G and B by 2 raised to exposure, so exposure 0 gives a factor of 1 and leaves
     * the image unchanged. Example: exposure 0.5 gives about 1.414 and turns a channel of 100 into
     * 141; any product above 255 is clamped.
     */
    public Bitmap applyExposure(Bitmap bitmap, float exposure) {
        // Create a ColorMatrix with the desired exposure adjustment
        float exposureValue = (float) Math.pow(2, exposure);
        ColorMatrix exposureMatrix = new ColorMatrix(new float[]{
                exposureValue, 0, 0, 0, 0,
                0, exposureValue, 0, 0, 0,
                0, 0, exposureValue, 0, 0,
                0, 0, 0, 1, 0
        });

        // Create a mutable copy of the bitmap for drawing
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        // Create a canvas to draw on the mutable bitmap
        Canvas canvas = new Canvas(mutableBitmap);

        // Create a paint object with the exposure matrix
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(exposureMatrix));

        // Draw the original bitmap onto the mutable bitmap with exposure adjustment
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return mutableBitmap;
    }


    /**
     * Renders the set_image container, which holds the photo and its border, into an ARGB_8888
     * bitmap of its measured size. Its background is set transparent first and stays that way
     * afterwards. Any exception, such as a zero measured size rejected by createBitmap, returns
     * null.
     */
    public Bitmap captureSetImage() {
        Bitmap bitmap = null;

        try {
            RelativeLayout setImages = findViewById(R.id.set_image);
            setImages.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(setImages.getMeasuredWidth(), setImages.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            setImages.draw(canvas);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Same capture for suit_layout, the view group holding the suit overlay; returns null on any
     * exception.
     */
    public Bitmap captureSuitLayout() {
        Bitmap bitmap = null;

        try {
            RelativeLayout setSuits = findViewById(R.id.suit_layout);
            setSuits.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(setSuits.getMeasuredWidth(), setSuits.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            setSuits.draw(canvas);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Same capture for zoom_layout, which is used as the photo layer sent to the suit and edit
     * screens; returns null on any exception.
     */
    public Bitmap captureZoomLayout() {
        Bitmap bitmap = null;

        try {
            RelativeLayout photoViewLayout = findViewById(R.id.zoom_layout);
            photoViewLayout.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(photoViewLayout.getMeasuredWidth(), photoViewLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            photoViewLayout.draw(canvas);

        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Labels shown in optionsList through PaperSizeAdapter. In the list click handler, positions 0
     * to 3 select TwoImages, FourImage, Eight_Images and Twenty_Images.
     */
    public static String[] paperSizes = {
            "A7 (74 * 105 mm)\n 2.9 * 4.1 inch",
            "A6 (105 * 148 mm) \n 4.1 * 5.8 inch",
            "A5 (148 * 210 mm) \n 5.8 * 8.3 inch",
            "A4 (210 * 297 mm) \n 8.3 * 11.7 inch",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageselection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerBottomLayout = findViewById(R.id.baannnerbottom);
        // Only the banner depends on the network check; the interstitial is requested either way.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottomLayout.setVisibility(View.VISIBLE);
        } else {
            bannerBottomLayout.setVisibility(View.GONE);
        }
        loadInterstitialAd();
        // Routes the on-screen back button to onBackPressed, which shows the exit panel instead of
        // closing the screen.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        photoView = findViewById(R.id.imageView);
        suitImageView = findViewById(R.id.suit_img);
        photoLayout = findViewById(R.id.set_image);
        effectsButton = findViewById(R.id.effects);
        copiesButton = findViewById(R.id.No_of_copies);
        shareButton = findViewById(R.id.share);
        brightnessBar = findViewById(R.id.valbar);
        saturationBar = findViewById(R.id.valbar_sat);
        exposureBar = findViewById(R.id.valbar_exp);
        contrastBar = findViewById(R.id.valbar_contrast);
        copiesLayout = findViewById(R.id.copies_layout);
        imageEffectsLayout = findViewById(R.id.Image_effects);
        effectsMenu = findViewById(R.id.effects_linear);
        brightnessLabel = findViewById(R.id.brightness);
        contrastLabel = findViewById(R.id.contrast);
        saturationLabel = findViewById(R.id.saturation);
        exposureLabel = findViewById(R.id.exposure);
        resetButton = findViewById(R.id.reset);
        borderBar = findViewById(R.id.seekbar_border);
        bgChangerButton = findViewById(R.id.bgchanger);
        borderButton = findViewById(R.id.border);
        bgChangerText = findViewById(R.id.bgchanger_text);
        borderText = findViewById(R.id.border_text);
        suitsButton = findViewById(R.id.suits);
        infoText = findViewById(R.id.text_1);
        colorScrollView = findViewById(R.id.color_scrollview);
        suitsText = findViewById(R.id.suits_text);
        effectsText = findViewById(R.id.effects_text);
        copiesText = findViewById(R.id.copies_text);
        resetText = findViewById(R.id.reset_text);
        saveText = findViewById(R.id.save_text);
        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        resetLayout = findViewById(R.id.rel_reset);
        resetNoButton = findViewById(R.id.reset_no);
        resetYesButton = findViewById(R.id.reset_yes);

        // Highlights the swatch whose colour equals the initial backgroundColor, so applycolor has
        // a previous swatch to clear on the first pick.
        selectedColorButton = findViewById(R.id.shadow_color5);
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);

        // All four labels call applyEffect, which picks its branch from the view id.
        brightnessLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEffect(v);
            }
        });

        contrastLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEffect(v);
            }
        });


        saturationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEffect(v);
            }
        });


        exposureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEffect(v);
            }
        });
        // Screen width and the reduced height form the box that scaleBitmap fits photos into.
        // Example: at density 3 and 2340 pixels of height, 130dp is 390 px, so availableHeight
        // becomes 1950. The compound subtraction truncates any fraction.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        availableHeight = displayMetrics.heightPixels;


        // Get the density of the device
        density = displayMetrics.density;

// Calculate the additional height to be subtracted in dp
        int additionalHeightDp = 130;

// Convert additional height to pixels
        float additionalHeightPx = additionalHeightDp * density;

// Subtract the additional height from the available height
        availableHeight -= additionalHeightPx;


        // Extras from the previous screen. The info line joins country name, width and height, and
        // a missing extra prints as "null".
        imageUriString = getIntent().getStringExtra("image_uri");
        widthText = getIntent().getStringExtra("width");
        heightText = getIntent().getStringExtra("editText_height");
        countryHeight = getIntent().getStringExtra("country_height");
        countryWidth = getIntent().getStringExtra("country_width");
        countryName = getIntent().getStringExtra("country_name");
        infoText.setText(countryName + "\n" + countryWidth + " * " + countryHeight);

        // NumberFormat reads the leading number in the default locale and intValue drops the
        // fraction, so in an English locale "35.5 mm" gives 35. A ParseException leaves the
        // unassigned value at 0, and a failure on the height keeps the width already parsed.
        try {
            targetWidth = NumberFormat.getInstance().parse(widthText).intValue();
            targetHeight = NumberFormat.getInstance().parse(heightText).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sourceUri = Uri.parse(imageUriString);
        // A stream that can't be opened or an undecodable image leaves null. The scale step then
        // fails silently, and getWidth below throws.
        try (InputStream imageStream = getContentResolver().openInputStream(sourceUri)) {
            currentBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fits the photo into the screen box. A scaling failure is swallowed, and the unscaled
        // bitmap, or null, is kept.
        try {
            currentBitmap = scaleBitmap(currentBitmap, screenWidth, availableHeight);
        } catch (Exception e) {

        }
        // Sizing the container and the image view to the bitmap makes the photo fill them exactly
        // with FIT_XY. Layout captures then come out at the photo's pixel size.
        originalBitmap = currentBitmap;
        photoLayout.getLayoutParams().width = originalBitmap.getWidth();
        photoLayout.getLayoutParams().height = originalBitmap.getHeight();

        photoView.getLayoutParams().width = originalBitmap.getWidth();
        photoView.getLayoutParams().height = originalBitmap.getHeight();

        photoView.setImageBitmap(currentBitmap);
        // FIT_XY stretches the bitmap to the view's content area, so border padding squeezes the
        // image inside a fixed outer size rather than enlarging the view.
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        optionsList = findViewById(R.id.listview);
        PaperSizeAdapter paperSizeAdapter = new PaperSizeAdapter(this, paperSizes);
        optionsList.setAdapter(paperSizeAdapter);

        // Hides every tool panel and shows a progress dialog. One second later it saves the zoom
        // layer to Temp_100.png and starts SuitsActivity for a result under suitRequestCode,
        // passing that file's URI.
        suitsButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                resetTintColors();
                suitsText.setTextColor(getResources().getColor(R.color.yellow_text));
                effectsMenu.setVisibility(View.INVISIBLE);
                imageEffectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                borderBar.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                progressDialog = ProgressDialog.show(Imageselection.this, "Please wait", "image is processing");
                // A fresh handler replaces the field, and the share and background tasks posted
                // later go through this new instance.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the capture returns null, the previous imageUri is returned, which on
                        // first use is null. A failed write also returns null.
                        Uri tempImageToUri = saveTempImage(captureZoomLayout());
                        // Navigation is skipped when another app is in front or there is no file,
                        // but the dialog is still dismissed.
                        boolean isAppPaused = isOtherAppOnTop(Imageselection.this);
                        if (!isAppPaused && tempImageToUri != null) // check if current activity is not  pause
                        {
                            Intent nextActivity = new Intent(Imageselection.this, SuitsActivity.class);
                            nextActivity.putExtra("image_uri", tempImageToUri.toString());
                            startActivityForResult(nextActivity, suitRequestCode);
                        }
                        progressDialog.dismiss();
                        suitsText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 1000);
                effectsMenu.setVisibility(View.INVISIBLE);
                imageEffectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                borderBar.setVisibility(View.INVISIBLE);
            }
        });


        // Saves the photo container as a gallery JPEG. When this app is in front, it then opens
        // ShareImage with the saved file's URI, possibly after an interstitial. The capture and
        // save run one second after the dialog is shown.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Imageselection.this, "Please Wait", "Image is saving");
                resetTintColors();
                shareButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
                saveText.setTextColor(getResources().getColor(R.color.yellow_text));
                effectsMenu.setVisibility(View.INVISIBLE);
                imageEffectsLayout.setVisibility(View.INVISIBLE);
                copiesLayout.setVisibility(View.INVISIBLE);
                borderBar.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Captures the photo container, so whichever slider preview photoView
                        // shows at that moment is what gets saved, not currentBitmap.
                        Bitmap sharedImage = captureSetImage();
                        // saveToGallery sets imageUri, and the share intent below reads it. When
                        // nothing was saved neither branch below runs.
                        boolean saved = saveToGallery(sharedImage);
                        boolean isAppPaused = isOtherAppOnTop(Imageselection.this);
                        if (saved && !isAppPaused) {
                            // With no ad loaded, the share screen opens at once. Otherwise the
                            // share screen opens when the ad is dismissed, or after the wait below
                            // if no ad can be shown.
                            if (!getInterstitialAd(Imageselection.this).isAdLoaded()) {
                                Intent shareActivity = new Intent(Imageselection.this, ShareImage.class);
                                shareActivity.putExtra("imageToShare-uri", imageUri.toString());
                                startActivity(shareActivity);
                            } else {
                                showAdDialog();
                                // Waits 3 seconds behind the ad dialog. If the ad is no longer
                                // loaded by then, or cannot be shown, the dialog is closed and the
                                // share screen opens at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getInterstitialAd(Imageselection.this) != null) {
                                            if (getInterstitialAd(Imageselection.this).isAdLoaded()) {
                                                // Requests the ad again with a listener that opens
                                                // the share screen on dismissal. Unlike the listener
                                                // in loadInterstitialAd, this one does not request a
                                                // new ad afterwards.
                                                getInterstitialAd(Imageselection.this).loadAd(
                                                        getInterstitialAd(Imageselection.this).buildLoadAdConfig()
                                                                .withAdListener(new InterstitialAdListener() {
                                                                    @Override
                                                                    public void onInterstitialDisplayed(Ad ad) {
                                                                    }

                                                                    @Override
                                                                    public void onInterstitialDismissed(Ad ad) {
                                                                        Intent shareActivity = new Intent(Imageselection.this, ShareImage.class);
                                                                        shareActivity.putExtra("imageToShare-uri", imageUri.toString());
                                                                        startActivity(shareActivity);
                                                                    }

                                                                    @Override
                                                                    public void onError(Ad ad, AdError adError) {
                                                                    }

                                                                    @Override
                                                                    public void onAdLoaded(Ad ad) {
                                                                    }

                                                                    @Override
                                                                    public void onAdClicked(Ad ad) {
                                                                    }

                                                                    @Override
                                                                    public void onLoggingImpression(Ad ad) {
                                                                    }
                                                                })
                                                                .build());
                                                loadingDialog.dismiss();
                                                // When show() returns true, the task stops here and
                                                // the share screen opens only from the dismissal
                                                // callback. When it returns false, the task goes on
                                                // to open it directly.
                                                if (getInterstitialAd(Imageselection.this).show())
                                                    return;
                                            }
                                        }
                                        loadingDialog.dismiss();
                                        Intent shareActivity = new Intent(Imageselection.this, ShareImage.class);
                                        shareActivity.putExtra("imageToShare-uri", imageUri.toString());
                                        startActivity(shareActivity);
                                    }
                                }, 3000);

                            }


                        } else if (saved) {
                            // Reached when the save succeeded but another app is in front. The
                            // just-written JPEG is deleted on a background thread, and the media
                            // scanner is pointed at its path so the gallery entry can be updated.
                            File tempFile = new File(imageUri.getPath());
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... voids) {
                                    final String filePath = imageUri.getPath();
                                    // The second delete runs only if the first left the file in
                                    // place; neither result is checked beyond that.
                                    tempFile.delete();
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                    MediaScannerConnection.scanFile(
                                            Imageselection.this,
                                            new String[]{filePath},
                                            null,
                                            null);
                                    return null;
                                }
                            }.execute();
                        }

                        // Unlike resetTintColors, this returns the share icon and label to white.
                        // The progress dialog is closed on every path through this task.
                        shareButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                        saveText.setTextColor(Color.parseColor("#FFFFFF"));
                        progressDialog.dismiss();
                    }
                }, 1000);

            }

        });

        // Toggles the paper-size list. Opening it highlights the copies button; closing it leaves
        // the default colours set by resetTintColors.
        copiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTintColors();
                effectsMenu.setVisibility(View.INVISIBLE);
                imageEffectsLayout.setVisibility(View.INVISIBLE);
                borderBar.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                if (copiesLayout.getVisibility() == View.INVISIBLE) {
                    copiesLayout.setVisibility(View.VISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.yellow_text));
                } else {
                    copiesLayout.setVisibility(View.INVISIBLE);

                }

            }
        });

        // Toggles the effects menu. Closing it also hides the slider panel, while opening it
        // leaves the slider panel as it was.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTintColors();
                resetTextColors();
                copiesLayout.setVisibility(View.INVISIBLE);
                borderBar.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                if (effectsMenu.getVisibility() == View.INVISIBLE) {
                    effectsMenu.setVisibility(View.VISIBLE);
                    effectsButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.yellow_text));
                } else {
                    effectsMenu.setVisibility(View.INVISIBLE);
                    imageEffectsLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Shows the original bitmap again and makes it the base for later previews. The slider
        // level fields are not reset, so the next applyEffect redraws with the last chosen level.
        resetYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalBitmap != null) {
                    photoView.setImageBitmap(originalBitmap);
                }
                currentBitmap = originalBitmap;
                resetButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                resetText.setTextColor(getResources().getColor(R.color.defalut_color));
                resetLayout.setVisibility(View.INVISIBLE);
            }
        });

        resetNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                resetText.setTextColor(getResources().getColor(R.color.defalut_color));
                resetLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Only highlights the reset button and shows the confirmation panel; the image changes
        // only through the yes button.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
                resetText.setTextColor(getResources().getColor(R.color.yellow_text));
                resetLayout.setVisibility(View.VISIBLE);
            }
        });

        // With the +15 offset in the listener, the contrast multiplier runs from 0.15 at progress
        // 0 to 2.15 at progress 200. Progress 85 gives exactly 1.0.
        contrastBar.setMax(200);

        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                contrastLevel = progress + 15;
                // Each preview starts from currentBitmap and sets only photoView, so moving
                // another slider replaces this result instead of combining with it. The brightness
                // argument of 1 adds one unit to each channel.
                Bitmap processBitmap = applyBrightnessContrast(currentBitmap, contrastLevel / 100, 1);
                photoView.setImageBitmap(processBitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 40 adds 20 to each channel, and this preview keeps contrast at
                // 1.
                brightnessLevel = progress / 2;
                Bitmap processBitmap = applyBrightnessContrast(currentBitmap, 1, brightnessLevel);
                photoView.setImageBitmap(processBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 is full grayscale and 256 the photo's own colours.
                saturationLevel = progress / 256f;
                // Like the other colour sliders, this starts from currentBitmap, so an earlier
                // brightness or contrast preview is not kept in the result.
                Bitmap processBitmap = applySaturationTo(Imageselection.this, currentBitmap, saturationLevel);
                photoView.setImageBitmap(processBitmap);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        exposureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 leaves the photo as it is. At 100 the result is 2^1, which doubles
                // the brightness.
                exposureLevel = progress / 100f;
                Bitmap processBitmap = applyExposure(currentBitmap, exposureLevel);
                photoView.setImageBitmap(processBitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The border width equals progress in pixels on every side of both the photo and the suit
        // overlay, and backgroundColor fills that padding on the photo view. Example: progress 15
        // leaves a 15 px coloured band per side and draws the image 30 px narrower and shorter
        // inside the view's fixed size.
        borderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoView.setPadding(progress, progress, progress, progress);
                photoView.setBackgroundColor(backgroundColor);
                suitImageView.setPadding(progress, progress, progress, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Saves the capture first, then chooses the layout screen from the clicked position and
        // passes the saved file's URI as "SingleImage".
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent nextActivity = null;

                // saveCapturedImage runs before any branch, so Temp_100.png is written whichever
                // position was clicked.
                boolean saved = saveCapturedImage();

                if (i == 0) {
                    if (!isOtherAppOnTop(Imageselection.this)) {
                        nextActivity = new Intent(Imageselection.this, TwoImages.class);
                    }


                    copiesLayout.setVisibility(View.INVISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
                } else if (i == 1) {
                    if (!isOtherAppOnTop(Imageselection.this)) {
                        nextActivity = new Intent(Imageselection.this, FourImage.class);
                    }


                    copiesLayout.setVisibility(View.INVISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
                } else if (i == 2) {
                    if (!isOtherAppOnTop(Imageselection.this)) {
                        nextActivity = new Intent(Imageselection.this, Eight_Images.class);
                    }


                    copiesLayout.setVisibility(View.INVISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
                } else {
                    if (i == 3 && !isOtherAppOnTop(Imageselection.this)) {
                        nextActivity = new Intent(Imageselection.this, Twenty_Images.class);
                    }


                    copiesLayout.setVisibility(View.INVISIBLE);
                    copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                    copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
                }
                if (saved) {
                    nextActivity.putExtra("SingleImage", imageUri.toString());
                    startActivity(nextActivity);
                }

                copiesLayout.setVisibility(View.INVISIBLE);
                copiesButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                copiesText.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        });
        // The yes button of the exit panel is the only place in this class that finishes the
        // activity.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Does not call super, so the system back key never closes the screen directly. It shows the
     * exit panel and closes any open reset confirmation.
     */
    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);
        resetButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        resetText.setTextColor(getResources().getColor(R.color.defalut_color));
        resetLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false when there is no bitmap or the write failed; imageUri is then left as it was.
     */
    public boolean saveToGallery(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Files go in a PassportPhotoMaker folder at the external storage root as quality-100
            // JPEGs. The mkdirs result is ignored; if the folder is missing, the stream fails, the
            // exception is swallowed and the toast path returns false.
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + "PassportPhotoMaker");
            directory.mkdirs();
            final String filePrefix = "passportPhotoMaker";
            // The file name number is the save time, so a later save does not overwrite an
            // earlier file.
            long n = System.currentTimeMillis();
            String fileName = String.format("%s_%d.jpeg", filePrefix, n);
            File file = new File(directory, fileName);
            boolean saved = false;
            // A compress call that returns false and an exception while opening or writing both
            // leave saved false.
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
            }
            if (!saved) {
                Toast.makeText(Imageselection.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Registers the file with MediaStore by title, MIME type and absolute path so it
            // appears in the gallery. The URI that insert returns is not kept; imageUri is a file
            // URI built from the path.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "passportPhotoMaker");

            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            imageUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        return false;
    }

    /**
     * Writes the suit layer as a PNG in the Temp folder. The name always ends up Temp_101.png,
     * unlike saveTempImage's Temp_100.png, so the suit and photo layers that nextActivity saves
     * together stay separate files.
     */
    public Uri saveTempSuitImage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + "PassportPhotoMaker/Temp");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            final String filePrefix = "Temp";
            Random generator = new Random();
            int n = 1000;
            n = generator.nextInt(n);
            n = 101;
            String fileName = String.format("%s_%d.png", filePrefix, n);
            File file = new File(directory, fileName);
            // An existing Temp_101.png is deleted and recreated empty before being written again,
            // so each call replaces the previous suit layer.
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean saved = false;
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            }
            if (!saved) {
                Toast.makeText(Imageselection.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            suitUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // If the bitmap is null or recycled, the previous suitUri is returned. EditActivity
        // receives that value through suitUri.toString(). A failed write returns null.
        return suitUri;
    }

    /**
     * Captures the photo container and fits it into a box twice the parsed target size. Example:
     * targets 35 and 45 give a 70x90 box, so a 700x900 capture becomes 70x90. When a target is 0,
     * the scale factor is 0, createScaledBitmap throws, and the unscaled capture is saved instead.
     */
    public boolean saveCapturedImage() {
        capturedBitmap = captureSetImage();
        try {
            capturedBitmap = scaleBitmap(capturedBitmap, targetWidth * 2, targetHeight * 2);
        } catch (Exception e) {

        }
        // This writes Temp_100.png and sets imageUri. The list click handler reads imageUri right
        // after this call, so this call must come first. If the capture was null, imageUri keeps
        // whatever value it had before. False means the write failed.
        return saveTempImage(capturedBitmap) != null;
    }

    /**
     * Writes the bitmap as Temp_100.png in PassportPhotoMaker/Temp, overwriting the previous file
     * of that name each time. PNG keeps the alpha channel, so the transparent background the
     * capture methods set is preserved; the quality value has no effect for PNG.
     */
    public Uri saveTempImage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + "PassportPhotoMaker/Temp");
            directory.mkdirs();
            final String filePrefix = "Temp";
            int n = 100;
            String fileName = String.format("%s_%d.png", filePrefix, n);
            File file = new File(directory, fileName);
            boolean saved = false;
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            }
            if (!saved) {
                Toast.makeText(Imageselection.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            imageUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // If the bitmap is null or recycled, nothing is written and the previous imageUri is
        // returned, which may still be null. A failed write returns null.
        return imageUri;
    }

    /**
     * Set when the suit screen returns a second image, which is decoded into secondBitmap.
     */
    public Uri secondUri;
    /**
     * A value of 1 means the suit screen returned a separate suit layer, and nextActivity then
     * saves two layers instead of one. It keeps its last value until the next suit result.
     */
    public int selectedSuit = 0;

    /**
     * Loads the image a child screen returned, fits it to the screen box and shows it as the new
     * currentBitmap. originalBitmap and the photo container size set in onCreate are left
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == suitRequestCode) {
            // The suit screen sends result code 1, with the new photo in "uri" and the suit flag
            // in "SuitSelected". With flag 1, a second image arrives in "uri1" and is shown in
            // suitImageView, sized to its scaled dimensions.
            if (resultCode == 1) {

                String resultImageUri = data.getStringExtra("uri");
                selectedSuit = data.getExtras().getInt("SuitSelected");
                sourceUri = Uri.parse(resultImageUri);
                try (InputStream imageStream = getContentResolver().openInputStream(sourceUri)) {
                    currentBitmap = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    currentBitmap = scaleBitmap(currentBitmap, screenWidth, availableHeight);
                } catch (Exception e) {

                }
                photoView.setImageBitmap(currentBitmap);

                if (selectedSuit == 1) {
                    String secondImageUri = data.getStringExtra("uri1");
                    secondUri = Uri.parse(secondImageUri);
                    try (InputStream imageStream1 = getContentResolver().openInputStream(secondUri)) {
                        secondBitmap = BitmapFactory.decodeStream(imageStream1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        secondBitmap = scaleBitmap(secondBitmap, screenWidth, availableHeight);
                    } catch (Exception e) {

                    }

                    suitImageView.getLayoutParams().width = secondBitmap.getWidth();
                    suitImageView.getLayoutParams().height = secondBitmap.getHeight();

                    suitImageView.setImageBitmap(secondBitmap);
                }
            }
        } else if (requestCode == editRequestCode) {
            // The edit screen sends result code 5 with the new image in "image_Uri". Only the
            // photo layer is replaced; the suit overlay stays as it was.
            if (resultCode == 5) {

                String imageCroppedUri = data.getStringExtra("image_Uri");
                sourceUri = Uri.parse(imageCroppedUri);

                try (InputStream croppedImages = getContentResolver().openInputStream(sourceUri)) {
                    currentBitmap = BitmapFactory.decodeStream(croppedImages);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    currentBitmap = scaleBitmap(currentBitmap, screenWidth, availableHeight);
                } catch (Exception e) {

                }

                photoView.setImageBitmap(currentBitmap);

            }
        }

    }


    public String countryName;
    public TextView infoText;
    public HorizontalScrollView colorScrollView;

    /**
     * Takes a View so it can act as a click handler. It highlights the background-changer button,
     * hides the tool panels and, one second later, saves the current layers and opens EditActivity
     * for a result under editRequestCode. The button returns to white and the dialog closes
     * whether or not the screen opens.
     */
    public void nextActivity(View view) {
        progressDialog = ProgressDialog.show(Imageselection.this, "Please Wait", "Image is processing");
        resetTintColors();
        bgChangerButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
        bgChangerText.setTextColor(getResources().getColor(R.color.yellow_text));
        effectsMenu.setVisibility(View.INVISIBLE);
        imageEffectsLayout.setVisibility(View.INVISIBLE);
        copiesLayout.setVisibility(View.INVISIBLE);
        borderBar.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedSuit == 1) {
                    // The zoom layer is captured before the suit layer is saved. The suit file is
                    // written first, then the photo file, and each sets its own URI field; a
                    // failed write returns null and the edit screen is not opened.
                    Bitmap zoomSource = captureZoomLayout();
                    Uri tempSuitUri = saveTempSuitImage(captureSuitLayout());
                    Uri tempImageToUri = saveTempImage(zoomSource);
                    boolean isAppPaused = isOtherAppOnTop(Imageselection.this);
                    if (!isAppPaused && tempSuitUri != null && tempImageToUri != null) // check if current activity is not paused
                    {
                        Intent nextActivity = new Intent(Imageselection.this, EditActivity.class);
                        // Whenever the two save calls return a non-null URI, it equals imageUri or
                        // suitUri, so the null checks above also cover these reads.
                        nextActivity.putExtra("image_uri", imageUri.toString());
                        nextActivity.putExtra("suit_uri", suitUri.toString());
                        nextActivity.putExtra("suitSelected", selectedSuit);

                        startActivityForResult(nextActivity, editRequestCode);
                    }
                    bgChangerButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    bgChangerText.setTextColor(Color.parseColor("#FFFFFF"));
                    progressDialog.dismiss();

                } else {
                    // Without a suit layer, only the zoom layer is saved and sent, and
                    // suitSelected is passed with its current value.
                    final Uri tempImagesUri = saveTempImage(captureZoomLayout());
                    boolean isAppPaused = isOtherAppOnTop(Imageselection.this);
                    if (!isAppPaused && tempImagesUri != null) // check if current activity is not paused
                    {
                        Intent nextActivity = new Intent(Imageselection.this, EditActivity.class);
                        nextActivity.putExtra("image_uri", imageUri.toString());
                        nextActivity.putExtra("suitSelected", selectedSuit);
                        startActivityForResult(nextActivity, editRequestCode);
                    }
                    bgChangerButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    bgChangerText.setTextColor(Color.parseColor("#FFFFFF"));
                    progressDialog.dismiss();
                }

            }
        }, 1000);
    }

    /**
     * Shows a non-cancellable dialog with an animated image and a transparent window background
     * while the share flow waits for the ad. The instance is kept in loadingDialog so the delayed
     * task can dismiss it.
     */
    public void showAdDialog() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_ad, null);

        alertBuilder.setView(dialogView); // Set the custom layout
        alertBuilder.setCancelable(false);

        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        loadingDialog = alertBuilder.create();

// Set the background of the dialog to transparent
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Releases both ad objects before the superclass teardown. bannerAd stays null when onCreate
     * found no network, hence the checks.
     */
    @Override
    public void onDestroy() {

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }


    /**
     * Takes a View so it can act as a click handler. Opening needs both the border bar and the
     * colour row hidden; it then shows them, highlights the border button and starts a 15 px
     * border in the current backgroundColor, with the bar moved to 15 to match. Closing hides both
     * controls but keeps the border already applied.
     */
    public void applyBorder(View view) {
        resetTintColors();
        effectsMenu.setVisibility(View.INVISIBLE);
        imageEffectsLayout.setVisibility(View.INVISIBLE);
        copiesLayout.setVisibility(View.INVISIBLE);
        if (borderBar.getVisibility() == View.INVISIBLE && colorScrollView.getVisibility() == View.INVISIBLE) {
            borderBar.setVisibility(View.VISIBLE);
            colorScrollView.setVisibility(View.VISIBLE);
            borderButton.setColorFilter(getResources().getColor(R.color.yellow_text), PorterDuff.Mode.MULTIPLY);
            borderText.setTextColor(getResources().getColor(R.color.yellow_text));
            photoView.setPadding(15, 15, 15, 15);
            borderBar.setProgress(15);
            photoView.setBackgroundColor(backgroundColor);
            suitImageView.setPadding(15, 15, 15, 15);

        } else {
            borderBar.setVisibility(View.INVISIBLE);
            colorScrollView.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Shows the effects panel and only the slider for the tapped label, then previews that effect
     * on currentBitmap at its stored level, so reopening a tool shows its last setting. Any other
     * view id only shows the panel.
     */
    public void applyEffect(View view) {
        imageEffectsLayout.setVisibility(View.VISIBLE);
        switch (view.getId()) {

            case R.id.brightness:
                resetTextColors();
                brightnessLabel.setTextColor(getResources().getColor(R.color.yellow_text));
                brightnessBar.setVisibility(View.VISIBLE);
                contrastBar.setVisibility(View.INVISIBLE);
                saturationBar.setVisibility(View.INVISIBLE);
                exposureBar.setVisibility(View.INVISIBLE);
                Bitmap brightnessProcessedImg = applyBrightnessContrast(currentBitmap, 1, brightnessLevel);
                photoView.setImageBitmap(brightnessProcessedImg);
                break;

            case R.id.contrast:
                resetTextColors();
                contrastLabel.setTextColor(getResources().getColor(R.color.yellow_text));
                brightnessBar.setVisibility(View.INVISIBLE);
                exposureBar.setVisibility(View.INVISIBLE);
                saturationBar.setVisibility(View.INVISIBLE);
                contrastBar.setVisibility(View.VISIBLE);
                Bitmap contrastProcessedImg = applyBrightnessContrast(currentBitmap, contrastLevel / 100, 1);
                photoView.setImageBitmap(contrastProcessedImg);
                break;

            case R.id.exposure:
                resetTextColors();
                exposureLabel.setTextColor(getResources().getColor(R.color.yellow_text));
                exposureBar.setVisibility(View.VISIBLE);
                contrastBar.setVisibility(View.INVISIBLE);
                saturationBar.setVisibility(View.INVISIBLE);
                brightnessBar.setVisibility(View.INVISIBLE);
                Bitmap exposureProcessedImg = applyExposure(currentBitmap, exposureLevel);
                photoView.setImageBitmap(exposureProcessedImg);
                break;

            case R.id.saturation:
                resetTextColors();
                saturationLabel.setTextColor(getResources().getColor(R.color.yellow_text));
                saturationBar.setVisibility(View.VISIBLE);
                contrastBar.setVisibility(View.INVISIBLE);
                exposureBar.setVisibility(View.INVISIBLE);
                brightnessBar.setVisibility(View.INVISIBLE);
                Bitmap saturationProcessedImg = applySaturation(currentBitmap, saturationLevel);
                photoView.setImageBitmap(saturationProcessedImg);
                break;
        }
    }

    /**
     * Takes a View so it can act as a click handler. It maps the tapped swatch id to a colour,
     * paints that colour behind photoView, clears the previous swatch's highlight and remembers
     * the new swatch. An unknown id returns before anything changes.
     */
    public void applycolor(View view) {
        Log.e("applycolor", view.getId() + "");
        switch (view.getId()) {

            case R.id.shadow_color1:
                backgroundColor = Color.parseColor("#000000");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color1);
                break;
            case R.id.shadow_color2:
                backgroundColor = Color.parseColor("#ffffff");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color2);
                break;

            case R.id.shadow_color3:
                backgroundColor = Color.parseColor("#00C853");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color3);
                break;

            case R.id.shadow_color4:
                backgroundColor = Color.parseColor("#d50000");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color4);
                break;

            case R.id.shadow_color5:
                backgroundColor = Color.parseColor("#2962FF");
                Log.e("shadow_color5", backgroundColor + "");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color5);
                break;

            case R.id.shadow_color6:
                backgroundColor = Color.parseColor("#9C27B0");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color6);
                break;

            case R.id.shadow_color7:
                backgroundColor = Color.parseColor("#D500F9");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color7);
                break;

            case R.id.shadow_color8:
                backgroundColor = Color.parseColor("#3F51B5");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color8);
                break;
            case R.id.shadow_color9:
                backgroundColor = Color.parseColor("#2196F3");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color9);
                break;

            case R.id.shadow_color10:
                backgroundColor = Color.parseColor("#f44336");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color10);
                break;

            case R.id.shadow_color11:
                backgroundColor = Color.parseColor("#9E9E9E");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color11);
                break;

            case R.id.shadow_color12:
                backgroundColor = Color.parseColor("#009688");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color12);
                break;

            case R.id.shadow_color13:
                backgroundColor = Color.parseColor("#00E5FF");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color13);
                break;

            case R.id.shadow_color14:
                backgroundColor = Color.parseColor("#DD2C00");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color14);
                break;
            case R.id.shadow_color15:
                backgroundColor = Color.parseColor("#CDDC39");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color15);
                break;

            case R.id.shadow_color16:
                backgroundColor = Color.parseColor("#FFEB3B");
                photoView.setBackgroundColor(backgroundColor);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color16);
                break;

            default:
                return;
        }
        // Reached only from a matching case, so the highlight always lands on the swatch just
        // chosen.
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }
}
