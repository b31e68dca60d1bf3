/*
 * Lets the user straighten a photo. It loads the image named by the image_uri extra and fits it to
 * the screen. The user can rotate it in 90-degree steps and tilt it by a seek-bar angle through a
 * TiltProcessor, and the result is saved to a temporary PNG whose Uri goes back to the caller with
 * result code 1. Rotation updates the static workingBitmap and the instance baseBitmap. Opening
 * the tilt panel copies workingBitmap into baseBitmap and creates the processor that the seek-bar
 * listener then drives. Done applies the tilt only if the seek bar moved, saves the image, and may
 * show a loading dialog and a Facebook interstitial before finishing.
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
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BaseActivity;
import unnamed.TiltProcessor;
import androidx.appcompat.app.AlertDialog;

@SuppressLint({"WrongConstant"})
public class TiltImage extends BaseActivity {
    // Static, so these bitmaps are shared by every instance of the activity and outlive it;
    // resultBitmap holds the last image Done produced.
    public static Bitmap resultBitmap;
    public static Bitmap scaledBitmap;
    // The current rotated image. It starts as the same object as scaledBitmap and is replaced by
    // each rotate press.
    public static Bitmap workingBitmap;
    // The bitmap Done saves or tilts. It is overwritten by rotation and when the tilt panel opens.
    public Bitmap baseBitmap;
    public float density;
    public ImageButton doneButton;
    public TextView doneText;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    public AlertDialog adDialog;
    public ImageView imagePreview;
    public Uri imageUri;
    public TiltProcessor imageProcessor;
    public String imageUriString = null;
    public LinearLayout bannerLayout;
    public ProgressDialog progressDialog;
    public RelativeLayout tiltLayout;
    public ImageButton rotateButton;
    public TextView rotateText;
    public int screenWidth;
    public int screenHeight;
    // Degrees of tilt, equal to the seek-bar progress minus 45, so 0 means untilted.
    public float tiltAngle = 0.0f;
    public SeekBar tiltSeekBar;
    public ImageButton tiltDoneButton;
    public TextView tiltDoneText;
    public ImageView tiltPreview;
    public Bitmap tiltedBitmap;
    // Set by any seek-bar progress change and never cleared here. Done passes the image through
    // applyTilt only when it is true.
    public boolean tiltChanged = false;

    // These static accessors let the anonymous listeners read and write instance fields through an
    // explicit activity argument. Each setter returns the value it assigned.
    public static float getTiltAngle(TiltImage activity) {
        return activity.tiltAngle;
    }

    public static float setTiltAngle(TiltImage activity, float angle) {

        return activity.tiltAngle = angle;
    }

    public static TiltProcessor getImageProcessor(TiltImage activity) {
        return activity.imageProcessor;
    }

    public static TiltProcessor setImageProcessor(TiltImage activity, TiltProcessor processor) {
        return activity.imageProcessor = processor;
    }

    public static ImageView getTiltPreview(TiltImage activity) {
        return activity.tiltPreview;
    }

    public static ImageView getImagePreview(TiltImage activity) {
        return activity.imagePreview;
    }

    public static Bitmap getBaseBitmap(TiltImage activity) {
        return activity.baseBitmap;
    }

    public static Bitmap setBaseBitmap(TiltImage activity, Bitmap bitmap) {

        return activity.baseBitmap = bitmap;
    }

    public static Bitmap getTiltedBitmap(TiltImage activity) {
        return activity.tiltedBitmap;
    }

    public static Bitmap setTiltedBitmap(TiltImage activity, Bitmap bitmap) {

        return activity.tiltedBitmap = bitmap;
    }

    public static SeekBar getTiltSeekBar(TiltImage activity) {
        return activity.tiltSeekBar;
    }

    public static InterstitialAd getInterstitialAd(TiltImage activity) {
        return activity.interstitialAd;
    }

    // Reports true only when the top task's top activity belongs to another package. Any
    // exception, such as a failing system service call, yields false, so the app is then treated
    // as in the foreground.
    public boolean isAppInBackground(Context context) {
        boolean inBackground = false;
        try {
            // Asks for at most one running task, the one in front.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!runningTaskInfo.isEmpty() && !runningTaskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return inBackground;
        }
    }

    public boolean isNetworkAvailable() {
        // A null active network, meaning no connection, gives false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {
        // The banner view is added to the banner_container layout before loading. It stays null
        // when onCreate finds no network, which onDestroy checks.
        this.bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAdView);
        this.bannerAdView.loadAd(this.bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onLoggingImpression(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {

                // Load failures are only logged, and the banner area stays as onCreate left it.
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());

            }
        }).build());
        this.bannerAdView.loadAd();
    }

    public final void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
                // After the interstitial is dismissed, another ad is requested so a later Done can
                // show one.
                TiltImage.getInterstitialAd(TiltImage.this).loadAd();
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {

                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }
        }).build());
        this.interstitialAd.loadAd();
    }

    // Fits the bitmap inside a box of mWidth by mHeight, keeping its aspect ratio, by scaling both
    // sides by the smaller of the two ratios. Smaller images are scaled up too. For example,
    // 2000x1000 into 1080x1800 gives rW 0.54 and rH 1.8, so the factor is 0.54 and the result is
    // 1080x540. A 500x500 image into the same box uses min(2.16, 3.6) = 2.16, giving 1080x1080.
    // The int casts truncate.
    public Bitmap scaleBitmap(Bitmap bitmap, int mWidth, int mHeight) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        if (bmHeight != mHeight || bmWidth != mWidth) {
            float rW = ((float) mWidth) / ((float) bmWidth);
            float rH = ((float) mHeight) / ((float) bmHeight);
            // rH ends up holding the smaller ratio, and both sides are scaled by it.
            if (rW < rH) {
                rH = rW;
            }
            mHeight = (int) (((float) bmHeight) * rH);
            mWidth = (int) (((float) bmWidth) * rH);
        }
        // Runs even when the size already matches, in which case it scales to the same size.
        return Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
    }

    // Rotates clockwise by angle degrees about the bitmap's origin. createBitmap grows the output
    // to hold the rotated bounds, so at 90 degrees the sides swap: 1080x540 becomes 540x1080.
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        return Bitmap.createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), matrix, true);

    }

    // Writes the bitmap as a PNG to a fixed file name, so each save overwrites the previous
    // temporary image, then registers it with the media store. If the bitmap is null or recycled,
    // nothing is written and the last stored imageUri is returned, which at first is the source
    // image. A failed write returns null.
    public Uri saveTempImage(Bitmap bitmap) {
        if (!(bitmap == null || bitmap.isRecycled())) {
            File resultDir = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker/Temp");
            resultDir.mkdirs();
            // String.format yields the fixed name Temp_100.png inside the Temp folder.
            resultDir = new File(resultDir, String.format("%s_%d.png", new Object[]{"Temp", Integer.valueOf(100)}));
            boolean saved = false;
            try (FileOutputStream out = new FileOutputStream(resultDir)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {

            }
            if (!saved) {
                Toast.makeText(TiltImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            // These keys are the MediaStore title, MIME type and file path columns used for the
            // insert below.
            ContentValues values = new ContentValues(3);
            values.put("title", "Temp");
            values.put("mime_type", "image/png");
            values.put("_data", resultDir.getAbsolutePath());
            // The returned Uri is a file Uri to the PNG. The content Uri that insert returns is
            // not kept.
            this.imageUri = Uri.fromFile(resultDir.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return this.imageUri;
    }

    // Shows a non-cancelable dialog with an animated image on a transparent background. It is
    // stored in adDialog so the Done flow can dismiss it after its delay.
    public void showAdDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        alertBuilder.setView(mView);
        alertBuilder.setCancelable(false);
        ((GifView) mView.findViewById(R.id.gifView)).setImageResource(R.mipmap.ad);
        this.adDialog = alertBuilder.create();
        this.adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.adDialog.setCancelable(false);
        this.adDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While the tilt panel is open, back only closes it and re-enables the tilt button that
        // opening it disabled. Otherwise the activity finishes without setting a result.
        if (this.tiltLayout.getVisibility() == View.VISIBLE) {
            this.tiltLayout.setVisibility(View.INVISIBLE);
            this.tiltDoneButton.setClickable(true);
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen is requested before setContentView and added again after it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tilt_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {

            loadBannerAd();
            this.bannerLayout.setVisibility(View.VISIBLE);
        } else this.bannerLayout.setVisibility(View.GONE);
        loadInterstitialAd();
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TiltImage.this.onBackPressed();
            }
        });
        findViewById(R.id.back_bt2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TiltImage.this.onBackPressed();
            }
        });
        this.tiltPreview = (ImageView) findViewById(R.id.imageView);
        this.imagePreview = (ImageView) findViewById(R.id.imageView1);
        this.tiltSeekBar = (SeekBar) findViewById(R.id.seekbar);
        this.doneButton = (ImageButton) findViewById(R.id.done);
        this.doneText = (TextView) findViewById(R.id.done_text);
        this.rotateButton = (ImageButton) findViewById(R.id.rotate);
        this.rotateText = (TextView) findViewById(R.id.rotate_text);
        RelativeLayout rel = findViewById(R.id.rel);
        this.tiltLayout = (RelativeLayout) findViewById(R.id.tilt_rel);
        this.tiltDoneButton = (ImageButton) findViewById(R.id.r_done);
        this.tiltDoneText = (TextView) findViewById(R.id.r_done_text);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.density = metrics.density;
        // The launching intent must carry the source image's Uri string under image_uri.
        this.imageUriString = getIntent().getStringExtra("image_uri");
        this.imageUri = Uri.parse(this.imageUriString);
        // The stream is decoded at full size, then closed by try-with-resources. An IOException is
        // only printed.
        try (InputStream is = getContentResolver().openInputStream(this.imageUri)) {
            this.baseBitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The image is fitted to the screen width and to the height minus 100 dp. For example,
        // 1920 px at density 3 leaves 1920 - 300 = 1620 px.
        this.baseBitmap = scaleBitmap(this.baseBitmap, this.screenWidth, (int) (((float) this.screenHeight) - (100.0f * this.density)));
        // At this point baseBitmap, scaledBitmap and workingBitmap all refer to one bitmap.
        scaledBitmap = this.baseBitmap;
        workingBitmap = scaledBitmap;
        this.imagePreview.setImageBitmap(this.baseBitmap);
        this.tiltSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 45 is the untilted position.
                TiltImage.setTiltAngle(TiltImage.this, (float) (progress - 45));
                // This uses the processor assigned when the tilt panel was opened. The preview is
                // then invalidated and re-laid out so the new angle shows.
                TiltImage.getImageProcessor(TiltImage.this).setAngle(TiltImage.getTiltAngle(TiltImage.this));
                TiltImage.getTiltPreview(TiltImage.this).postInvalidate();
                TiltImage.getTiltPreview(TiltImage.this).requestLayout();
                // fromUser is not checked, so the programmatic setProgress(45) when the panel
                // opens also sets this flag whenever the previous progress differed from 45.
                TiltImage.this.tiltChanged = true;
            }
        });
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button and its label turn the selected color and are restored after 200 ms,
                // which gives a brief press flash.
                TiltImage.this.rotateButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                TiltImage.this.rotateText.setTextColor(TiltImage.this.getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        TiltImage.this.rotateButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        TiltImage.this.rotateText.setTextColor(TiltImage.this.getResources().getColor(R.color.defalut_color));
                    }
                }, 200);
                // Each press rotates the previous result by another 90 degrees, so four presses
                // restore the orientation. Every press resamples the image, though.
                TiltImage.workingBitmap = TiltImage.rotateBitmap(TiltImage.workingBitmap, 90.0f);
                // The rotated image is refitted to the same box as in onCreate, because its width
                // and height have swapped.
                TiltImage.workingBitmap = TiltImage.this.scaleBitmap(TiltImage.workingBitmap, TiltImage.this.screenWidth, (int) (((float) TiltImage.this.screenHeight) - (TiltImage.this.density * 100.0f)));
                TiltImage.getImagePreview(TiltImage.this).setImageBitmap(TiltImage.workingBitmap);
                // Done saves the base bitmap, so it follows the rotation.
                TiltImage.setBaseBitmap(TiltImage.this, TiltImage.workingBitmap);
            }
        });
        this.tiltDoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TiltImage.this.tiltDoneButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                TiltImage.this.tiltDoneText.setTextColor(TiltImage.this.getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        TiltImage.this.tiltDoneButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        TiltImage.this.tiltDoneText.setTextColor(TiltImage.this.getResources().getColor(R.color.defalut_color));
                    }
                }, 200);
                // The button is disabled so the panel cannot be reopened while showing.
                // onBackPressed enables it again.
                TiltImage.this.tiltDoneButton.setClickable(false);
                TiltImage.this.tiltLayout.setVisibility(View.VISIBLE);
                // The tilt starts from the current rotation, and later rotations do not reach the
                // processor until the panel is reopened.
                TiltImage.setBaseBitmap(TiltImage.this, TiltImage.workingBitmap);
                // A processor is fetched through getInstance each time the panel opens.
                TiltImage.setImageProcessor(TiltImage.this, TiltProcessor.getInstance());
                TiltImage.setTiltedBitmap(TiltImage.this, null);
                // The preview comes from createPreview on the base bitmap, and the full-size tilt
                // is applied only on Done.
                TiltImage.setTiltedBitmap(TiltImage.this, TiltImage.getImageProcessor(TiltImage.this).createPreview(TiltImage.getBaseBitmap(TiltImage.this)));
                TiltImage.getTiltPreview(TiltImage.this).setImageBitmap(TiltImage.getTiltedBitmap(TiltImage.this));
                // The seek bar returns to 45, the untilted position, which makes the angle 0.
                TiltImage.getTiltSeekBar(TiltImage.this).setProgress(45);
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The progress dialog appears first. The work below runs 200 ms later on the main
                // thread through a Handler.
                TiltImage.this.progressDialog = ProgressDialog.show(TiltImage.this, "Please Wait", "Image is processing");
                TiltImage.this.doneButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                TiltImage.this.doneText.setTextColor(TiltImage.this.getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Without a seek-bar change the base bitmap is saved as is, which includes
                        // any rotation.
                        TiltImage.resultBitmap = TiltImage.this.tiltChanged ? TiltImage.getImageProcessor(TiltImage.this).applyTilt(TiltImage.getBaseBitmap(TiltImage.this)) : TiltImage.getBaseBitmap(TiltImage.this);
                        // A null Uri means the PNG could not be written.
                        final Uri uriTemp = TiltImage.this.saveTempImage(TiltImage.resultBitmap);
                        // While the app is in the background, or when the write failed, nothing is
                        // returned and the activity stays open, but the button is still disabled
                        // below until onResume enables it again.
                        if (uriTemp != null && !TiltImage.this.isAppInBackground(TiltImage.this)) {
                            // When no interstitial is loaded, the result is returned at once
                            // without the ad dialog.
                            if (TiltImage.getInterstitialAd(TiltImage.this).isAdLoaded()) {
                                TiltImage.this.showAdDialog();
                                // The ad dialog stays up for three seconds before the interstitial
                                // is shown; the result is returned and the activity finished when
                                // that ad is dismissed, or at once if no ad can be shown by then.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // This checks again after the delay, since the ad may no
                                        // longer be loaded.
                                        if (TiltImage.getInterstitialAd(TiltImage.this) != null && TiltImage.getInterstitialAd(TiltImage.this).isAdLoaded()) {
                                            // The ad is configured with a listener that returns
                                            // the saved Uri and finishes when the interstitial is
                                            // dismissed.
                                            TiltImage.getInterstitialAd(TiltImage.this).loadAd(
                                                    TiltImage.getInterstitialAd(TiltImage.this).buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

                                                        public void onInterstitialDisplayed(Ad ad) {
                                                        }

                                                        public void onLoggingImpression(Ad ad) {

                                                        }

                                                        public void onInterstitialDismissed(Ad ad) {
                                                            Intent in = new Intent(TiltImage.this, Imageselection.class);
                                                            in.putExtra("image_uri", uriTemp.toString());
                                                            TiltImage.this.setResult(1, in);
                                                            TiltImage.this.finish();
                                                        }

                                                        public void onError(Ad ad, AdError adError) {

                                                        }

                                                        public void onAdLoaded(Ad ad) {

                                                        }

                                                        public void onAdClicked(Ad ad) {

                                                        }
                                                    }).build());
                                            TiltImage.this.adDialog.dismiss();
                                            // When show() reports the ad was shown, the method
                                            // returns here, and the dismiss callback delivers the
                                            // result. Otherwise execution falls through to return
                                            // the result directly.
                                            if (TiltImage.getInterstitialAd(TiltImage.this).show())
                                                return;
                                        }
                                        TiltImage.this.adDialog.dismiss();
                                        // The intent only carries the image_uri extra back as
                                        // result data for result code 1.
                                        Intent in = new Intent(TiltImage.this, Imageselection.class);
                                        in.putExtra("image_uri", uriTemp.toString());
                                        TiltImage.this.setResult(1, in);
                                        TiltImage.this.finish();
                                    }
                                }, 3000);
                            } else {
                                Intent in = new Intent(TiltImage.this, Imageselection.class);
                                in.putExtra("image_uri", uriTemp.toString());
                                TiltImage.this.setResult(1, in);
                                TiltImage.this.finish();
                            }
                        }
                        // This runs on every path, right after the result and finish are scheduled
                        // or the ad wait begins. It restores the colors, closes the progress
                        // dialog and disables Done against a second press.
                        TiltImage.this.doneButton.setColorFilter(TiltImage.this.getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        TiltImage.this.doneText.setTextColor(TiltImage.this.getResources().getColor(R.color.defalut_color));
                        TiltImage.this.progressDialog.dismiss();
                        TiltImage.this.doneButton.setEnabled(false);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the Done button that the Done handler disabled, so it works again after
        // returning to the activity.
        this.doneButton.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // bannerAdView is null when onCreate found no network. interstitialAd is always created in
        // onCreate, and is checked the same way.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
