/*
 * Lets the user fit a photo under a chosen suit picture and returns both as PNG files. onCreate
 * loads the photo named by the "image_uri" extra, scales it to fit the screen less a 130 dp band,
 * and attaches a touch listener. That listener feeds four gesture detectors whose listeners update
 * the shared posX, posY, scale, rotation and alpha, then rebuilds the photo matrix from those
 * values on every event. Tapping a thumbnail calls displaySuits, which shows the matching suit and
 * sets suitSelected. Done captures the photo view and, if a suit was chosen, the suit view, writes
 * them to fixed temp files, registers them with MediaStore and returns their URIs as the activity
 * result. A native banner ad is requested only when a network is reachable at creation.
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
import android.graphics.Matrix;
import android.graphics.PointF;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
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

import unnamed.AlphaGestureDetector;
import unnamed.BaseActivity;
import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;

@SuppressLint("WrongConstant")
public class SuitsActivity extends BaseActivity {
    /**
     * Source of the photo, parsed from the "image_uri" extra in onCreate.
     */
    public Uri imageUri;
    /**
     * Set to true on every touch of the photo view.
     */
    public boolean touched;
    /**
     * Suit picture last chosen in displaySuits, already fitted to the screen area. Its size sets
     * the suit view's layout size.
     */
    public Bitmap bitmap;
    /**
     * suit_img shows the suit layer; photo_img shows the photo and is moved by setting its image
     * matrix.
     */
    public ImageView suit_img, photo_img;
    /**
     * Display width in pixels. The height below is reduced by 130 dp in onCreate, and the pair
     * bounds both bitmap fitting and MoveListener's clamping.
     */
    public int screnWidth;
    public int screnHeight;

    /**
     * Tab buttons for the men's and women's suit strips, plus the Done button.
     */
    public ImageButton suits_man, suits_women, done;

    public TextView done_text, suits_man_text, suits_women_text;
    public RelativeLayout set_image;

    /**
     * Thumbnail strips. Each tab click hides the other strip and toggles its own, so a tab click
     * never leaves both visible.
     */
    public HorizontalScrollView suits_scroll, suits_scroll_Girls;

    /**
     * The four photo gesture detectors, all fed by touchListener. Each is built in onCreate with
     * one of the listener classes below.
     */
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public AlphaGestureDetector alphaDetector;
    /**
     * The photo after fitting. imageWidth and imageHeight hold its size and are the basis for the
     * rotation pivot and the start position.
     */
    public Bitmap photoBitmap;
    public int imageWidth;
    public int imageHeight;
    /**
     * Handles pinches that reach the activity's onTouchEvent, which receives touches no view
     * consumed. It is paired with PreviewScaleListener.
     */
    public ScaleGestureDetector gestureDetector;
    /**
     * Scratch matrix reused by PreviewScaleListener.
     */
    public Matrix mMatrix;
    /**
     * Created with the activity on the main thread, so posted work runs there. Done uses it to
     * delay the save by 500 ms.
     */
    public Handler handler = new Handler();
    /**
     * Ad views. nativeBannerAd is kept in a field so the load listener can hand it to
     * inflateNativeBannerAd.
     */
    public LinearLayout bannerContainer;
    public LinearLayout adView;
    public NativeBannerAd nativeBannerAd;
    public NativeAdLayout adContainer;
    /**
     * Photo opacity, 0 to 255, kept in range by AlphaListener.
     */
    public int alpha = 255;
    /**
     * Where the centre of the scaled photo is placed, in the photo view's coordinates.
     */
    public float posX = 0;
    public float posY = 0;
    /**
     * Rebuilt from scratch on each touch, so it depends only on scale, rotation, posX and posY and
     * never on earlier matrices.
     */
    public Matrix matrix = new Matrix();
    /**
     * Accumulated rotation in degrees, with no wrap at 360.
     */
    public float rotation = 0;
    /**
     * Running zoom factor, held between 0.1 and 10 by both scale listeners.
     */
    public float scale = 1;
    /**
     * Runs for each touch event on the photo view. The detectors update the shared values first,
     * then the matrix is rebuilt from them and applied along with the opacity.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Feeding every detector before the matrix is built means this same event's changes to
            // scale, position, rotation and alpha are already included.
            touched = true;
            scaleDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            alphaDetector.onTouchEvent(event);

            // center point of image (not touch point)
            float px = imageWidth * scale / 2;
            float py = imageHeight * scale / 2;

            // reset matrix
            matrix.reset();

            // scale
            matrix.postScale(scale, scale);

            // rotate around center of image
            matrix.postRotate(rotation, px, py);

            // translate
            matrix.postTranslate(posX - px, posY - py);

            // set to ImageView
            ImageView view1 = (ImageView) view;
            view1.setImageMatrix(matrix);
            // The alpha comes from AlphaListener, within 0 to 255.
            view1.setAlpha(alpha);

            // Returning true consumes the gesture, so the view keeps getting move and up events.
            // These events then never reach the activity's onTouchEvent.
            return true;
        }
    };
    /**
     * 0 until a thumbnail is tapped, then 1. Done sends it back as the "SuitSelected" extra.
     */
    public int suitSelected = 0;
    /**
     * Shown while Done writes the files, and dismissed when that work ends.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Thumbnail that currently carries the transparent_bg highlight. onCreate starts it at img1,
     * so the first tap always has a previous button to clear.
     */
    public ImageButton mButton_select;
    /**
     * Display density: pixels per dp.
     */
    public float dp;
    /**
     * Last Uri saveTempBitmap produced. It keeps that value across calls that write nothing.
     */
    public Uri mTempuri;

    /**
     * Reports whether the top activity of the most recent task belongs to another package. Done
     * uses this to withhold its result in that case. An empty list or any exception gives false.
     */
    public static boolean isOtherAppForeground(Context context) {
        String targetPackage = context.getPackageName();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Asking for 1 returns at most the most recent task, and the isEmpty check guards the
            // get(0).
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            return !info.isEmpty() && !info.get(0).topActivity.getPackageName().equals(targetPackage);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Handles a tapped suit thumbnail. Each of the 31 cases maps imgN to drawable formal_N, fits
     * it to the screen area, shows it, and moves the highlight to the tapped button. If decoding
     * or fitting throws, bitmap keeps its previous picture, which is then shown again. An id
     * outside these cases changes no picture but still runs the lines after the switch.
     */
    public void displaySuits(View v) {
        switch (v.getId()) {
            case R.id.img1:
                try {
                    // The resource is decoded at full size and then fitted to screnWidth x
                    // screnHeight by scaleBitmapToFit, keeping its proportions.
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_1), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                // Clearing the old button before reassigning mButton_select keeps exactly one
                // thumbnail highlighted.
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img1);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.img2:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_2), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img2);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.img3:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_3), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img3);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.img4:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_4), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img4);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img5:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_5), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img5);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img6:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_6), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img6);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img7:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_7), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img7);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img8:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_8), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img8);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.img9:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_9), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img9);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img10:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_10), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img10);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img11:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_11), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img11);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img12:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_12), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img12);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img13:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_13), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img13);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img14:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_14), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img14);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img15:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_15), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img15);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img16:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_16), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img16);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img17:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_17), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img17);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img18:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_18), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img18);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img19:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_19), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img19);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img20:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_20), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img20);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img21:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_21), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img21);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img22:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_22), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img22);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img23:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_23), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img23);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img24:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_24), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img24);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img25:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_25), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img25);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img26:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_26), screnWidth, screnHeight);
                } catch (Exception e) {
                }
                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img26);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img27:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_27), screnWidth, screnHeight);
                } catch (Exception e) {
                }

                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img27);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img28:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_28), screnWidth, screnHeight);
                } catch (Exception e) {
                }

                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img28);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img29:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_29), screnWidth, screnHeight);
                } catch (Exception e) {
                }

                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img29);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img30:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_30), screnWidth, screnHeight);
                } catch (Exception e) {
                }

                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img30);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.img31:
                try {
                    bitmap = scaleBitmapToFit(BitmapFactory.decodeResource(getResources(), R.drawable.formal_31), screnWidth, screnHeight);
                } catch (Exception e) {
                }

                suit_img.setImageBitmap(bitmap);
                mButton_select.setBackgroundColor(Color.TRANSPARENT);
                mButton_select = (ImageButton) findViewById(R.id.img31);
                mButton_select.setBackgroundResource(R.drawable.transparent_bg);
                break;

        }
        // suitSelected = 1 tells the Done handler that a suit layer must be saved as well as the photo.
        suitSelected = 1;
        // The suit view takes the bitmap's size at its next layout pass, so captureSuitImage later
        // renders a bitmap of that size.
        suit_img.getLayoutParams().width = bitmap.getWidth();
        suit_img.getLayoutParams().height = bitmap.getHeight();
    }

    /**
     * Renders the photo view, with its current matrix and opacity, into a new ARGB_8888 bitmap the
     * size of the view. Areas the photo does not cover stay transparent. Any exception gives null,
     * which saveTempBitmap treats as nothing to save.
     */
    public Bitmap captureEditedPhoto() {
        Bitmap screenshot = null;
        try {
            ImageView mScreenView = (ImageView) findViewById(R.id.imageView);
            // Clearing the background keeps the view's background out of the captured bitmap.
            mScreenView.setBackgroundColor(Color.TRANSPARENT);
            // createBitmap throws for a zero width or height, such as a view not yet measured. The
            // catch below turns that into null.
            screenshot = Bitmap.createBitmap(mScreenView.getMeasuredWidth(), mScreenView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            mScreenView.draw(canvas);
        } catch (Exception e) {
        }

        return screenshot;
    }

    /**
     * Same capture as captureEditedPhoto, applied to the suit view. After Reset the view has no
     * picture, so this gives a fully transparent bitmap of the view's size.
     */
    public Bitmap captureSuitImage() {
        Bitmap screenshot = null;
        try {
            ImageView mScreenView = (ImageView) findViewById(R.id.suit_img);
            mScreenView.setBackgroundColor(Color.TRANSPARENT);
            screenshot = Bitmap.createBitmap(mScreenView.getMeasuredWidth(), mScreenView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            mScreenView.draw(canvas);
        } catch (Exception e) {
        }

        return screenshot;
    }

    /**
     * Called from onAdLoaded with the loaded ad. It inflates the banner layout into the container,
     * fills in the ad's text, and registers the title and call-to-action as click targets, with
     * the icon shown in a MediaView.
     */
    public final void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd) {
        // Drops any views the ad was previously registered with before it is bound to the new
        // layout.
        nativeBannerAd.unregisterView();
        adContainer = findViewById(R.id.native_banner_ad_container);


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        adView = (LinearLayout)inflater.inflate(R.layout.native_banner_ad_layout, adContainer, false);
        // Inflating with attachToRoot false and then adding explicitly keeps the container's
        // layout parameters while controlling when the view joins it.
        adContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The choices container is emptied first, so it holds only this options view, at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Ad view and clickable view with the native ad instance.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * True only when there is an active network that is connected or connecting. onCreate checks
     * it once to decide whether to request an ad.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Starts an asynchronous ad request for the placement id in the nativebanner_fb string. The
     * method returns at once, and the listener inflates the banner only when the load succeeds.
     * Failures are logged and leave the container empty.
     */
    public final void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.nativebanner_fb));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Nativebanner", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Nativebanner", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("Nativebanner", "Native ad is loaded and ready to be displayed!");
                // Inflate Native Banner Ad into Container
                inflateNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("Nativebanner", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("Nativebanner", "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    // Scales the bitmap, keeping its aspect ratio, so it fits within maxWidth x maxHeight
    public Bitmap scaleBitmapToFit(Bitmap source, int maxWidth, int maxHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // A source already at exactly maxWidth x maxHeight keeps its size. createScaledBitmap is
        // still called below.
        if (sourceHeight != maxHeight || sourceWidth != maxWidth) {
            float ratio1 = (float)maxWidth / (float)sourceWidth;
            float ratio2 = (float)maxHeight / (float)sourceHeight;
            float ratio = ratio1 < ratio2 ? ratio1 : ratio2;
            sourceHeight = (int)((float)sourceHeight * ratio);
            sourceWidth = (int)((float)sourceWidth * ratio);
        }

        // The true argument turns on filtering for smoother results when resizing.
        return Bitmap.createScaledBitmap(source, sourceWidth, sourceHeight, true);
    }

    /**
     * This always writes to the same file name, Temp_100.png, so each call replaces the last one.
     * For a null or recycled bitmap nothing is written, and mTempuri keeps its previous value,
     * which may be null. A failed write shows a toast and gives null.
     */
    public Uri saveTempBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {

            String folder_name = "/PassportPhotoMaker/";
            String file_name = "Temp";
            String string_path = "Temp";

            // Folder PassportPhotoMaker/Temp under the external storage root. If it cannot be
            // made, opening the stream throws, saved stays false, and the toast path runs.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + folder_name + "Temp");
            folder.mkdirs();

            int fileNumber = 100;

            File file = new File(folder, String.format("%s_%d.%s", file_name, fileNumber, "png"));
            boolean saved = false;
            // try-with-resources closes the stream even when compress fails. The quality value 100
            // does not matter for lossless PNG.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            } catch (Exception e) {
            }
            if (!saved) {
                Toast.makeText(SuitsActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Registers the written file with MediaStore by title, MIME type and path. The method
            // returns a file Uri built from the path, not the row Uri that insert gives back.
            ContentValues content_values = new ContentValues(3);

            content_values.put(MediaStore.Images.Media.TITLE, string_path);


            content_values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            content_values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            // Set only after a successful write, so a failed call leaves the earlier value
            // unchanged.
            mTempuri = Uri.fromFile(file.getAbsoluteFile());

            SuitsActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content_values);


        }
        return mTempuri;
    }

    /**
     * This writes Temp_101.png, deleting any existing file first, so the suit layer never collides
     * with the photo file. A null or recycled bitmap, or a failed write, gives null.
     */
    public Uri saveTempBitmapFresh(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {

            String folder_name = "/PassportPhotoMaker/";
            String file_name = "Temp";
            String string_path = "Temp";

            File folder = new File(Environment.getExternalStorageDirectory().toString() + folder_name + "Temp");
            // Unlike saveTempBitmap, the folder is created only when it is missing.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            int fileNumber = 101;

            File file = new File(folder, String.format("%s_%d.%s", file_name, fileNumber, "png"));
            // An existing file is deleted and recreated empty before writing. If the delete fails,
            // opening the stream below still truncates it.
            if (file.exists()) {
                if(file.delete()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            boolean saved = false;
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            } catch (Exception e) {
            }
            if (!saved) {
                Toast.makeText(SuitsActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return null;
            }
            ContentValues content_values = new ContentValues(3);

            content_values.put(MediaStore.Images.Media.TITLE, string_path);


            content_values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            content_values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());


            // Returned directly rather than through mTempuri, so saving the suit layer leaves the
            // photo's Uri untouched.
            Uri uri = Uri.fromFile(file.getAbsoluteFile());

            SuitsActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content_values);

            return uri;

        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal must come before setContentView, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_suits);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The banner area is shown as soon as the request starts. The ad itself appears only after
        // onAdLoaded.
        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadNativeBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        View backButton = findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        suits_scroll = findViewById(R.id.suits_scroll);
        suits_scroll_Girls = findViewById(R.id.suits_scroll_girls);
        suit_img = findViewById(R.id.suit_img);

        done = findViewById(R.id.done);
        done_text = findViewById(R.id.done_text);
        suits_man = findViewById(R.id.suits);
        suits_man_text = findViewById(R.id.suits_text);
        suits_women = findViewById(R.id.suits_girl);
        suits_women_text = findViewById(R.id.suits_girl_text);
        photo_img = (ImageView) findViewById(R.id.imageView);
        set_image = findViewById(R.id.set_image);
        RelativeLayout suit_layout = findViewById(R.id.suit_layout);
        // Starting the highlight reference at img1 lets displaySuits clear a previous button on
        // the first tap.
        mButton_select = (ImageButton) findViewById(R.id.img1);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screnWidth = metrics.widthPixels;
        screnHeight = metrics.heightPixels;
        dp = metrics.density;
        // Reserves 130 dp for the controls. Example: 1920 px at density 3 leaves 1920 - 390 = 1530
        // px for the photo.
        screnHeight = (int) (screnHeight - dp * 130.0f);


        Intent intent = getIntent();

        // The caller must supply "image_uri" as a string extra.
        imageUri = Uri.parse(intent.getStringExtra("image_uri"));

        Bitmap bmp = null;
        // An unresolvable Uri makes openInputStream throw an IOException, and undecodable data
        // makes decodeStream return null. Both reach the null check below.
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            bmp = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A stream that could not be opened or decoded gives no bitmap: the screen closes.
        if (bmp == null) {
            Toast.makeText(SuitsActivity.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // If fitting throws, the photo keeps its decoded size.
        try {
            bmp = scaleBitmapToFit(bmp, screnWidth, screnHeight);
        } catch (Exception e) {
        }

        photoBitmap = bmp;

        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();

        // set initial position to picture center
        posX = imageWidth / 2.0f;
        posY = imageHeight / 2.0f;

        // The holder and the photo view are both sized to the fitted photo, so the later capture
        // has the photo's dimensions.
        set_image.getLayoutParams().width = photoBitmap.getWidth();
        set_image.getLayoutParams().height = photoBitmap.getHeight();
        photo_img.getLayoutParams().width = photoBitmap.getWidth();
        photo_img.getLayoutParams().height = photoBitmap.getHeight();
        photo_img.setImageBitmap(photoBitmap);


        photo_img.setOnTouchListener(touchListener);

        // With scale 1 and posX, posY at the photo centre, px and py both work out to 0, so the
        // photo starts at the view's top-left. The check below moves the centre to the middle of
        // the screen area only when px falls outside 0 to screnWidth.
        matrix.postScale(scale, scale);


        float px = 0;
        float py = 0;

        // translate
        px = posX - (imageWidth * scale) / 2;
        py = posY - (imageHeight * scale) / 2;


        if (px < 0 || px > screnWidth) {
            px = screnWidth / 2.0f;
            py = screnHeight / 2.0f;
            posX = px;
            posY = py;

        }

        matrix.postTranslate(px, py);

        photo_img.setImageMatrix(matrix);

        // The detectors are built after the touch listener is attached. This is not a problem,
        // because no touch is delivered before onCreate returns on the main thread.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        alphaDetector = new AlphaGestureDetector(getApplicationContext(), new AlphaListener());

        mMatrix = new Matrix();
        // Uses the activity as its context, unlike the four detectors above.
        gestureDetector = new ScaleGestureDetector(this, new PreviewScaleListener());


        // The men's tab label starts in the selected colour.
        suits_man_text.setTextColor(getResources().getColor(R.color.selected_color));
        // Hides the women's strip and toggles the men's strip. The last four lines then replace
        // the colours set in the branch, so after every tap the men label is yellow_text and the
        // women label is white.
        suits_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                suits_women_text.setTextColor(getResources().getColor(R.color.defalut_color));
                suits_scroll_Girls.setVisibility(View.INVISIBLE);
                if (suits_scroll.getVisibility() == View.INVISIBLE) {
                    suits_scroll.setVisibility(View.VISIBLE);
                    suits_man_text.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    suits_scroll.setVisibility(View.INVISIBLE);

                    suits_man_text.setTextColor(getResources().getColor(R.color.defalut_color));
                }


                suits_women.setImageResource(R.drawable.woman_suit2);
                suits_women_text.setTextColor(getResources().getColor(R.color.white));

                suits_man.setImageResource(R.drawable.men_suit);
                suits_man_text.setTextColor(getResources().getColor(R.color.yellow_text));

            }
        });

        // Hides the men's strip and toggles the women's strip. The men label ends in
        // defalut_color, and the women label ends in selected_color or defalut_color depending on
        // the toggle.
        suits_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suits_man.setImageResource(R.drawable.men_suit2);
                suits_man_text.setTextColor(getResources().getColor(R.color.white));
                suits_women.setImageResource(R.drawable.woman_suit);
                suits_women_text.setTextColor(getResources().getColor(R.color.yellow_text));

                suits_man_text.setTextColor(getResources().getColor(R.color.defalut_color));

                suits_scroll.setVisibility(View.INVISIBLE);
                if (suits_scroll_Girls.getVisibility() == View.INVISIBLE) {
                    suits_scroll_Girls.setVisibility(View.VISIBLE);
                    suits_women_text.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    suits_scroll_Girls.setVisibility(View.INVISIBLE);

                    suits_women_text.setTextColor(getResources().getColor(R.color.defalut_color));
                }

            }
        });

        // Tints the button, shows the progress dialog, and posts the save 500 ms later. Posting
        // lets the main thread draw the dialog before the capture and file work, which also run on
        // the main thread.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                done.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                done_text.setTextColor(getResources().getColor(R.color.selected_color));
                mProgressDialog = ProgressDialog.show(SuitsActivity.this, "Please wait", "image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The photo is saved first. If it or the suit layer gives null (nothing
                        // saved), no result is set and the screen stays open.
                        Uri capturepic = saveTempBitmap(captureEditedPhoto());
                        boolean saved = capturepic != null;
                        if (suitSelected == 1) {
                            Uri uri1 = saved ? saveTempBitmapFresh(captureSuitImage()) : null;
                            saved = uri1 != null;
                            // The result, code 1 with "uri", "uri1" and "SuitSelected", is set
                            // only when this app's activity is on top.
                            if (saved && !isOtherAppForeground(SuitsActivity.this)) {
                                Intent intent = new Intent();
                                intent.putExtra("uri", capturepic.toString());
                                intent.putExtra("uri1", uri1.toString());
                                intent.putExtra("SuitSelected", suitSelected);
                                setResult(1, intent);
                            }
                        } else {
                            if (saved && !isOtherAppForeground(SuitsActivity.this)) {
                                Intent intent = new Intent();
                                intent.putExtra("uri", capturepic.toString());
                                intent.putExtra("SuitSelected", suitSelected);

                                setResult(1, intent);
                            }
                        }
                        // The dialog and tint are reset on every path, but the screen closes only
                        // when the files were saved.
                        mProgressDialog.dismiss();
                        done.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        done_text.setTextColor(getResources().getColor(R.color.defalut_color));
                        if (saved) {
                            finish();
                        }
                    }
                }, 500);
            }
        });

        // Reset clears only the suit layer. The photo's position, scale, rotation and opacity stay
        // as they were.
        View resetButton = findViewById(R.id.reset_bt);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the picture is cleared. suitSelected stays 1, so Done still saves a suit layer, now
                // an empty one.
                suit_img.setImageBitmap(null);
            }
        });
    }

    /**
     * Receives touches that no view consumed. Pinches here go to PreviewScaleListener, and the
     * method returns true to keep getting the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Multiplies the running scale by each step's factor for the next matrix rebuild in
     * touchListener. Example: scale 8 and factor 1.5 give 12, which is held at 10.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // scale change
            float sc = detector.getScaleFactor();
            scale = scale * sc;

            // clamp scale between 0.1 and 10
            scale = Math.max(0.1f, Math.min(scale, 10));

            return true;
        }
    }

    public class PreviewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // As in ScaleListener, the step's factor goes into the running scale, kept within
            // 0.1–10. The shown matrix is scaled by that step about the photo centre, so the
            // photo keeps its place and turn, and the next touch on the photo goes on from here.
            float step = Math.max(0.1f, Math.min(scale * detector.getScaleFactor(), 10)) / scale;
            // Example: scale 9 and factor 1.5 give 13.5, held at 10, so step is 10/9, about 1.11,
            // and scale becomes exactly 10.
            scale *= step;
            // Starts from the matrix touchListener last applied, so the photo's rotation and
            // position are kept. The pivot posX, posY is where touchListener placed the photo
            // centre.
            mMatrix.set(photo_img.getImageMatrix());
            mMatrix.postScale(step, step, posX, posY);

            photo_img.setImageMatrix(mMatrix);
            return true;
        }
    }

    /**
     * Adds the focus movement to the photo centre, then keeps posX within -100 to screnWidth - 100
     * and posY within -100 to screnHeight - 100. Example: with screnWidth 1080, posX 1000 plus a
     * delta of 50 gives 1050, held at 980. The bounds ignore the photo's own size.
     */
    public class MoveListener extends MoveGestureDetector.MoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            posX += d.x;
            posY += d.y;

            if (posX <= -100) {
                posX = -100;
            }
            if (posY <= -100) {
                posY = -100;
            }

            if (posX > screnWidth - 100) {
                posX = screnWidth - 100;
            }
            if (posY > screnHeight - 100) {
                posY = screnHeight - 100;
                return true;
            }
            return true;
        }
    }

    /**
     * The rotation delta is subtracted and accumulates with no wrap, so values past 360 are
     * possible. postRotate accepts any angle.
     */
    public class RotateListener extends RotateGestureDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {

            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds the detector's change to alpha and holds the result within 0 to 255. Example: 240 plus
     * 30 gives 270, held at 255. -20 gives 0.
     */
    public class AlphaListener extends AlphaGestureDetector.AlphaGestureListener {
        @Override
        public boolean onAlphaChanged(AlphaGestureDetector alphaGestureDetector) {
            alpha += alphaGestureDetector.getAlphaDelta();
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }

            return true;

        }
    }
}
