/*
 * Loads a photo from the image_uri extra, and a second image from suit_uri when suitSelected is 1,
 * fits each to the screen, and lets the user place the photo over a solid colour background.
 * Touches on the photo go to four gesture detectors, whose callbacks update the shared fields
 * scale, rotation, translateX, translateY and alpha; the touch listener then rebuilds imageMatrix
 * from those fields. Touches that no view consumes reach onTouchEvent and its zoomDetector. Crop
 * and erase write snapshots to fixed temp PNG files after a one-second delay and start another
 * screen, and onActivityResult reloads the returned image and resets the transform. Saving renders
 * zoom_layout to the same temp file and returns its URI with result code 5.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.dralelio.PassportSizePhotoMaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;
import unnamed.AlphaGestureDetector;

/**
 * The public fields are the screen's shared state: gesture callbacks write the transform fields,
 * the touch listener reads them, and the crop, erase and save runnables read the views and
 * bitmaps. onCreate must run first, because it sets the screen size, the bitmaps and the detectors
 * that everything else uses.
 */
@SuppressLint({"WrongConstant"})
public class EditActivity extends BaseActivity {
    // These are request codes for the crop and erase screens. onActivityResult also requires the
    // result code to equal the same number: 2 after a crop and 3 after an erase.
    public static int REQUEST_CROP = 2;
    public static int REQUEST_ERASE = 3;
    public TextView cropText, eraserText, bgColorText;
    public ImageButton cropButton, eraserButton, bgColorButton, shareButton;
    // This is the photo as first fitted in onCreate. createColorBitmap sizes every background from
    // it, so backgrounds keep this size even after a crop or erase result replaces photoBitmap.
    public Bitmap originalBitmap;
    public HorizontalScrollView colorScrollView;
    // These hold the pixel size of the current fitted photo. The touch listener uses them to find
    // the pivot, and they are refreshed in onCreate and after each crop or erase result.
    public int imageWidth;
    public int imageHeight;
    // This is the display size in pixels from the display metrics. It gives the fitting box for
    // scaleBitmapToFit and the move limits in MoveListener.
    public int screenWidth;
    public int screenHeight;
    public ImageView backgroundImageView, imageView, suitImageView;
    public RelativeLayout imageLayout;
    // These URIs are reused: first they hold the incoming URIs, then the temp files handed to crop
    // or erase, then the URI returned in the result.
    public Uri imageUri2,suitUri2;
    public String SuitUri;
    public String imageUri;
    // This is the hex string painted by apply_BGColor. Its default equals the value applycolor
    // assigns for shadow_color9, the swatch that onCreate highlights.
    public String shadowColor = "#2196F3";
    public Bitmap backgroundBitmap;
    public float density;
    // This is read from the intent extras. A value of 1 loads the suit layer and makes crop and
    // erase send two files; a value of 0 makes apply_BGColor pad the photo by 5 pixels.
    public int suitSelected;
    // The handler is created along with the activity, so the delayed runnables it posts run on the
    // same thread as the view callbacks and may touch views directly.
    public Handler handler = new Handler();

    public Bitmap photoBitmap,suitBitmap;
    // The first four detectors are fed only by touchListener on the photo view. zoomDetector is
    // fed only by onTouchEvent.
    public ScaleGestureDetector scaleDetector;
    public MoveGestureDetector moveDetector;
    public RotateGestureDetector rotateDetector;
    public AlphaGestureDetector alphaDetector;
    public ScaleGestureDetector zoomDetector;

    public ProgressDialog progressDialog;

    // ScaleListener sets this on any pinch over the photo. Because it is static, every instance
    // shares it, and nothing in this class resets it.
    public static boolean hasScaled = false;

    // This is the swatch that currently shows the highlight shape. applycolor clears its
    // background before it moves the highlight to the clicked swatch.
    public CircleButton selectedColorButton;

    // This is scratch space for MatrixScaleListener. It is overwritten with the view's current
    // matrix on each pinch step.
    public Matrix zoomMatrix;

    // scale is kept within 0.1 to 10 and alpha within 0 to 255. rotation is in degrees and has no
    // bound. translateX and translateY give where the photo centre sits in view pixels.
    public float scale = 1.0f;
    public float rotation = 0.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public int alpha = 255;

    // The touch listener resets and rebuilds this matrix on every event, so only the five
    // transform fields carry state from one touch to the next.
    public Matrix imageMatrix = new Matrix();


    // Every event on the photo runs through all four detectors, whose callbacks update the
    // transform fields. The matrix is then rebuilt: scale about the origin, rotate about the
    // scaled centre, then translate that centre to (translateX, translateY). Returning true
    // consumes the event, so touches on the photo never reach the activity's onTouchEvent.
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Feed the event to every gesture detector
            scaleDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            alphaDetector.onTouchEvent(event);

            // px and py form the centre of the scaled image. For a 400x600 photo at scale 1.5 they
            // are 300 and 450, and the last translate moves that point to (translateX,
            // translateY).
            float px = imageWidth * scale / 2;
            float py = imageHeight * scale / 2;
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postRotate(rotation, px, py);
            imageMatrix.postTranslate(translateX - px, translateY - py);

            ImageView view = (ImageView) v;
            view.setImageMatrix(imageMatrix);
            // alpha is applied to the whole view as a 0–255 value, after the matrix.
            view.setAlpha(alpha);
            return true;
        }
    };

    // Moves the photo's centre by the drag distance reported by the detector, then clamps each
    // axis.
    public class MoveListener extends MoveGestureDetector.MoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector move) {
            PointF mvDelta = move.getFocusDelta();
            translateX += mvDelta.x;
            translateY += mvDelta.y;

            // Each axis is clamped on its own, so a diagonal drag stays within both bounds. The
            // left and top limits are -10, the right limit is screenWidth - 50 and the bottom
            // limit is screenHeight - 350, all in pixels.
            if (translateX <= -10) {
                translateX = -10;
            } else if (translateX >= screenWidth - 50) {
                translateX = screenWidth - 50;
            }
            if (translateY <= -10) {
                translateY = -10;
            } else if (translateY <= screenHeight - 350) {
                // within the vertical bound, nothing to clamp
            } else if (translateY >= screenHeight - 350) {
                translateY = screenHeight - 350;
            }
            return true;
        }
    }

    // Multiplies the running scale by each pinch step and clamps it. For example, at scale 9 a
    // step of 1.2 gives 10.8, which is clamped to 10.
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            hasScaled = true;
            return true;
        }
    }

    // The detector's delta is subtracted, so the stored angle turns the opposite way to the
    // reported value. The angle accumulates without wrapping, which postRotate accepts.
    public class RotateListener extends RotateGestureDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    // Adds the detector's delta and clamps to the 0–255 range that setAlpha expects. For example,
    // 250 plus 20 gives 255.
    public class AlphaListener extends AlphaGestureDetector.AlphaGestureListener {
        @Override
        public boolean onAlphaChanged(AlphaGestureDetector detector) {
            alpha += detector.getAlphaDelta();
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            return true;
        }
    }

    public class MatrixScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float mScaleFactor = scaleGestureDetector.getScaleFactor();
            // As in ScaleListener, the step's factor goes into the running scale, kept within 0.1
            // to 10. The shown matrix is scaled by that step about the photo centre, so the photo
            // keeps its place and turn, and the next touch on the photo goes on from here.
            mScaleFactor = Math.max(0.1f, Math.min(scale * mScaleFactor, 10.0f)) / scale;
            scale *= mScaleFactor;
            zoomMatrix.set(imageView.getImageMatrix());
            zoomMatrix.postScale(mScaleFactor, mScaleFactor, translateX, translateY);
            imageView.setImageMatrix(zoomMatrix);
            return true;
        }
    }

    // The order matters. The screen metrics must be read before inti_Suit_Image and before the
    // photo is fitted. originalBitmap must be set before createColorBitmap, which sizes from it.
    // The detectors are created last, which is before any touch can arrive.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        eraserButton = findViewById(R.id.eraser);
        bgColorButton = findViewById(R.id.bgcolor);
        cropButton = findViewById(R.id.crop);
        cropText = findViewById(R.id.crop_text);
        eraserText = findViewById(R.id.eraser_text);
        bgColorText = findViewById(R.id.bgColor_text);
        colorScrollView = findViewById(R.id.color_scrollview);
        backgroundImageView = findViewById(R.id.image);
        imageView = findViewById(R.id.imageView);
        shareButton = findViewById(R.id.share);
        saveText = findViewById(R.id.save_text);

        imageLayout = findViewById(R.id.set_image);
        suitImageView = findViewById(R.id.suit_image);

        selectedColorButton = findViewById(R.id.shadow_color9);
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing key, so the suit layer is skipped unless the caller
        // passes 1.
        suitSelected = extras.getInt("suitSelected");

        if (suitSelected == 1){
            inti_Suit_Image();
        }

        imageUri = getIntent().getStringExtra("image_uri");
        imageUri2 = Uri.parse(imageUri);
        // The try-with-resources block closes the stream whether or not decoding succeeds.
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri2)) {
            photoBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A stream that could not be opened or decoded gives no bitmap: the screen closes.
        if (photoBitmap == null) {
            Toast.makeText(EditActivity.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            // The box is the full screen width and the screen height minus 125 dp. For example, a
            // 2400-pixel screen at density 3 leaves 2400 - 375 = 2025 pixels. If scaling throws,
            // the decoded bitmap is kept at its own size.
            photoBitmap = scaleBitmapToFit(photoBitmap, screenWidth, (int) (screenHeight - 125 * density));
        }catch (Exception e){

        }

        imageWidth = photoBitmap.getWidth();
        imageHeight = photoBitmap.getHeight();

        originalBitmap = photoBitmap;

        // The container, photo view and background view are all given the fitted photo's size, so
        // the three layers line up.
        imageLayout.getLayoutParams().width = photoBitmap.getWidth();
        imageLayout.getLayoutParams().height = photoBitmap.getHeight();

        imageView.getLayoutParams().width = photoBitmap.getWidth();
        imageView.getLayoutParams().height = photoBitmap.getHeight();
        imageView.setImageBitmap(photoBitmap);



        backgroundImageView.getLayoutParams().width = photoBitmap.getWidth();
        backgroundImageView.getLayoutParams().height = photoBitmap.getHeight();

        // The background starts white, even though shadowColor starts with a different value;
        // apply_BGColor later paints shadowColor.
        backgroundBitmap = createColorBitmap("#ffffff");
        backgroundImageView.setImageBitmap(backgroundBitmap);


        //Initialize translateX and translateY with the center coordinates
        translateX = imageWidth / 2.0f;
        translateY = imageHeight / 2.0f;

        // Set the OnTouchListener to the ImageView
        imageView.setOnTouchListener(touchListener);

        //Set the initial scale and position of the image view
        imageMatrix.postScale(scale, scale);
        // px and py are the top-left offset for the photo. With the centre at half the size and
        // scale 1, a 400x600 photo gives px = 200 - 200 = 0 and py = 300 - 300 = 0.
        float px = translateX - imageWidth * scale / 2;
        float py = translateY - imageHeight * scale / 2;
        if (px < 0 || px > screenWidth) {
            px = screenWidth / 2.0f;
            py = screenHeight / 2.0f;

            translateX = px;
            translateY = py;
        }

        imageMatrix.postTranslate(px, py);
        imageView.setImageMatrix(imageMatrix);

        // Each listener is an inner class, so its callbacks write straight into this activity's
        // transform fields.
        scaleDetector = new ScaleGestureDetector(this.getApplicationContext(), new ScaleListener());
        moveDetector = new MoveGestureDetector(this.getApplicationContext(), new MoveListener());
        rotateDetector = new RotateGestureDetector(this.getApplicationContext(), new RotateListener());
        alphaDetector = new AlphaGestureDetector(this.getApplicationContext(), new AlphaListener());

        zoomMatrix = new Matrix();
        // This detector pans nothing; it only scales the view's current matrix. See
        // MatrixScaleListener.
        zoomDetector = new ScaleGestureDetector(this, new MatrixScaleListener());
    }

    // Decodes the suit_uri extra, fits it to the same box as the photo and shows it in
    // suitImageView. It needs screenWidth, screenHeight and density, which onCreate sets before
    // calling it.
    private void inti_Suit_Image() {
        SuitUri = getIntent().getStringExtra("suit_uri");
        suitUri2 = Uri.parse(SuitUri);
        try (InputStream inputStream1 = getContentResolver().openInputStream(suitUri2)) {
            suitBitmap = BitmapFactory.decodeStream(inputStream1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // If scaling throws, suitBitmap keeps the decoded image unscaled.
            suitBitmap = scaleBitmapToFit(suitBitmap, screenWidth, (int) (screenHeight - 125 * density));
        }catch (Exception e){

        }
        suitImageView.setImageBitmap(suitBitmap);
    }

    // Highlights the crop button, hides the palette and shows a dialog. The work runs 1000 ms
    // later on the same thread, so the dialog and highlight are drawn before the snapshot and file
    // write block that thread.
    public void  cropImage(View view){
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        resetButtonColors();
        cropButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        cropText.setTextColor(getResources().getColor(R.color.selected_color));
        colorScrollView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (suitSelected == 1){
                    // With a suit, the photo is re-captured as rendered, so moves, scaling and
                    // rotation are baked into the file, and photoBitmap is replaced by that
                    // snapshot. The photo goes to PassportPhotoMaker/Temp/Temp_100.png and the
                    // suit to Temp/temp_101.png.
                    photoBitmap = getPhotoBitmap();
                    suitBitmap = getSuitBitmap();
                    imageUri2 = saveImageToTemp(photoBitmap);
                    // The suit is written only if the photo file was saved, which avoids a second
                    // write and a second toast when the first write has already failed.
                    suitUri2 = imageUri2 == null ? null : saveSuitToTemp(suitBitmap);

                    // The crop screen is launched only when both files were saved and this app's
                    // task is on top. This avoids starting it over another app after the delay.
                    if (imageUri2 != null && suitUri2 != null && !isOtherAppOnTop(EditActivity.this)) {
                        Intent crop = new Intent(EditActivity.this, CropView.class);
                        crop.putExtra("image_Uri_Crop", imageUri2.toString());
                        crop.putExtra("suit_image_uri", suitUri2.toString());
                        crop.putExtra("suitSelected", suitSelected);
                        startActivityForResult(crop, REQUEST_CROP);
                    }

                    // The highlight is cleared and the dialog dismissed whether or not the crop
                    // screen was started.
                    cropButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    cropText.setTextColor(Color.WHITE);

                    progressDialog.dismiss();
                }else{
                    // Without a suit, the fitted decoded bitmap is saved as it is, so any gesture
                    // transform shown on screen is not part of the file.
                    imageUri2 = saveImageToTemp(photoBitmap);

                    if (imageUri2 != null && !isOtherAppOnTop(EditActivity.this)) {
                        Intent crop = new Intent(EditActivity.this, CropView.class);
                        crop.putExtra("image_Uri_Crop", imageUri2.toString());
                        crop.putExtra("suitSelected", suitSelected);
                        startActivityForResult(crop, REQUEST_CROP);
                    }

                    cropButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    cropText.setTextColor(Color.WHITE);

                    progressDialog.dismiss();
                }
            }
        }, 1000);
    }

    // Works like cropImage, but starts ImageEraseActivity with the image_Uri_Erase extra and
    // REQUEST_ERASE. The same temp files are overwritten.
    public void Eraseimage(View view){
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        resetButtonColors();
        eraserButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        eraserText.setTextColor(getResources().getColor(R.color.selected_color));
        colorScrollView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (suitSelected == 1){
                    photoBitmap = getPhotoBitmap();
                    suitBitmap = getSuitBitmap();
                    imageUri2 = saveImageToTemp(photoBitmap);
                    suitUri2 = imageUri2 == null ? null : saveSuitToTemp(suitBitmap);

                    if (imageUri2 != null && suitUri2 != null && !isOtherAppOnTop(EditActivity.this)) {
                        Intent erase = new Intent(EditActivity.this, ImageEraseActivity.class);
                        erase.putExtra("image_Uri_Erase", imageUri2.toString());
                        erase.putExtra("suit_image_uri", suitUri2.toString());
                        erase.putExtra("suitSelected", suitSelected);
                        startActivityForResult(erase, REQUEST_ERASE);
                    }

                    eraserButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    eraserText.setTextColor(Color.WHITE);

                    progressDialog.dismiss();
                }else{
                    imageUri2 = saveImageToTemp(photoBitmap);

                    if (imageUri2 != null && !isOtherAppOnTop(EditActivity.this)) {
                        Intent erase = new Intent(EditActivity.this, ImageEraseActivity.class);
                        erase.putExtra("image_Uri_Erase", imageUri2.toString());
                        erase.putExtra("suitSelected", suitSelected);
                        startActivityForResult(erase, REQUEST_ERASE);
                    }

                    eraserButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    eraserText.setTextColor(Color.WHITE);

                    progressDialog.dismiss();
                }
            }
        }, 1000);
    }

    // Asks for the single most recent task and compares its top activity's package with this app's
    // package. An empty list or any exception gives false, which lets the caller go ahead.
    public static boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Toggles the palette. resetButtonColors runs first, so the background button loses its
    // highlight when the palette is hidden. When the palette opens, the background is repainted
    // with shadowColor, which carries over the last swatch picked.
    public void apply_BGColor(View view){
        resetButtonColors();

        backgroundImageView.setVisibility(View.VISIBLE);

        if (colorScrollView.getVisibility() == View.INVISIBLE) {
            colorScrollView.setVisibility(View.VISIBLE);
            bgColorButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
            bgColorText.setTextColor(getResources().getColor(R.color.selected_color));

            if (suitSelected == 0){
                imageView.setPadding(5,5,5,5);
            }

            // Fill the background with the selected color
            backgroundBitmap = createColorBitmap(shadowColor);
            backgroundImageView.setImageBitmap(backgroundBitmap);
        }else{
            colorScrollView.setVisibility(View.INVISIBLE);
        }
    }

    // Matches the clicked swatch id. Each case stores the hex value, repaints the background at
    // originalBitmap's size and moves the highlight. An id not listed changes nothing.
    public void applycolor(View view){
        switch (view.getId()) {
            case R.id.shadow_color1:
                shadowColor = "#ffffff";
                backgroundBitmap = createColorBitmap("#ffffff");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                // The old swatch is cleared before selectedColorButton is reassigned; the reverse
                // order would leave two swatches highlighted.
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color1);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color2:
                shadowColor = "#000000";
                backgroundBitmap = createColorBitmap("#000000");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color2);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color3:
                shadowColor = "#00C853";
                backgroundBitmap = createColorBitmap("#00C853");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color3);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color4:
                shadowColor = "#d50000";
                backgroundBitmap = createColorBitmap("#d50000");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color4);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color5:
                shadowColor = "#2962FF";
                backgroundBitmap = createColorBitmap("#2962FF");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color5);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color6:
                shadowColor = "#9C27B0";
                backgroundBitmap = createColorBitmap("#9C27B0");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color6);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color7:
                shadowColor = "#D500F9";
                backgroundBitmap = createColorBitmap("#D500F9");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color7);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color8:
                shadowColor = "#3F51B5";
                backgroundBitmap = createColorBitmap("#3F51B5");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color8);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color9:
                shadowColor = "#2196F3";
                backgroundBitmap = createColorBitmap("#2196F3");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color9);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color10:
                shadowColor = "#f44336";
                backgroundBitmap = createColorBitmap("#f44336");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color10);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color11:
                shadowColor = "#9E9E9E";
                backgroundBitmap = createColorBitmap("#9E9E9E");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color11);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color12:
                shadowColor = "#009688";
                backgroundBitmap = createColorBitmap("#009688");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color12);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color13:
                shadowColor = "#00E5FF";
                backgroundBitmap = createColorBitmap("#00E5FF");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color13);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color14:
                shadowColor = "#DD2C00";
                backgroundBitmap = createColorBitmap("#DD2C00");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color14);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color15:
                shadowColor = "#CDDC39";
                backgroundBitmap = createColorBitmap("#CDDC39");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color15);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color16:
                shadowColor = "#FFEB3B";
                backgroundBitmap = createColorBitmap("#FFEB3B");
                backgroundImageView.setImageBitmap(backgroundBitmap);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = findViewById(R.id.shadow_color16);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
        }
    }

    // The parameter hides the field of the same name. Each call allocates a new ARGB_8888 bitmap
    // at 4 bytes per pixel, for example 1080x1440x4 = 6,220,800 bytes. Color.parseColor throws
    // IllegalArgumentException on a string it cannot parse.
    public Bitmap createColorBitmap(String shadowColor) {
        Bitmap colorBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        canvas.drawColor(Color.parseColor(shadowColor));
        return colorBitmap;
    }

    // Only the crop, eraser and background buttons and labels are reset here. The share button and
    // saveText are set back to white at the end of saveimage's runnable.
    public void resetButtonColors() {
        cropButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        eraserButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        bgColorButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);

        cropText.setTextColor(getResources().getColor(R.color.defalut_color));
        eraserText.setTextColor(getResources().getColor(R.color.defalut_color));
        bgColorText.setTextColor(getResources().getColor(R.color.defalut_color));

    }

    // Both the request code and the result code must match (2 for crop, 3 for erase); anything
    // else, including a cancelled screen, is ignored. The returned image_Uri is decoded and
    // fitted, the transform is reset and the photo is placed with its top-left at the view origin.
    // The background and suit views are left unchanged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == 2) {
            resetButtonColors();

            String imageUriString = data.getStringExtra("image_Uri"); // Retrieve the image URI
            imageUri2 = Uri.parse(imageUriString); // Parse the URI from the string

            try (InputStream inputStream = getContentResolver().openInputStream(imageUri2)) {
                photoBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                photoBitmap = scaleBitmapToFit(photoBitmap, screenWidth, (int) (screenHeight - 125 * density));
            }catch (Exception e){

            }

            // A new matrix and reset fields mean the next touch rebuilds the transform from scale
            // 1, no rotation and full alpha, centred on the new photo.
            imageMatrix = new Matrix();

            scale = 1;
            rotation = 0;
            translateX = 0;
            translateY = 0;
            alpha = 255;

            imageWidth = photoBitmap.getWidth();
            imageHeight = photoBitmap.getHeight();
            translateX = imageWidth / 2.0f;
            translateY = imageHeight / 2.0f;

            // Set the initial scale and position of the image view
            imageMatrix.postScale(scale, scale);
            // The returned image starts where the photo view is. translateX/translateY stay at
            // its centre, as the touch listener expects.
            imageMatrix.postTranslate(translateX - imageWidth * scale / 2, translateY - imageHeight * scale / 2);

            imageView.setImageMatrix(imageMatrix);
            imageView.setImageBitmap(photoBitmap);
        }else if (requestCode == REQUEST_ERASE && resultCode == 3) {
            resetButtonColors();

            String imageUriReraser = data.getStringExtra("image_Uri"); // Retrieve the image URI
            imageUri2 = Uri.parse(imageUriReraser); // Parse the URI from the string

            try (InputStream inputStream = getContentResolver().openInputStream(imageUri2)) {
                photoBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                photoBitmap = scaleBitmapToFit(photoBitmap, screenWidth, (int) (screenHeight - 125 * density));
            }catch (Exception e){

            }

            // The erase result resets the transform exactly as a crop result does, so the next
            // touch on the photo starts from the same state.
            imageMatrix = new Matrix();

            scale = 1;
            rotation = 0;
            translateX = 0;
            translateY = 0;
            alpha = 255;

            imageWidth = photoBitmap.getWidth();
            imageHeight = photoBitmap.getHeight();
            translateX = imageWidth / 2.0f;
            translateY = imageHeight / 2.0f;

            // Set the initial scale and position of the image view
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(translateX - imageWidth * scale / 2, translateY - imageHeight * scale / 2);

            imageView.setImageMatrix(imageMatrix);
            imageView.setImageBitmap(photoBitmap);

        }
    }

    // Draws imageView as it is currently laid out and transformed into a new bitmap of its
    // measured size. Any exception gives null, including zero measured size, which createBitmap
    // rejects. A null then makes saveImageToTemp return null, so no screen is started.
    public Bitmap getPhotoBitmap() {
        try {
            ImageView imageview = (ImageView) findViewById(R.id.imageView);
            imageview.setBackgroundColor(Color.TRANSPARENT);
            Bitmap bitmap = Bitmap.createBitmap(imageview.getMeasuredWidth(), imageview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageview.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // Captures suit_layout the same way. Clearing its background first keeps the layout's own fill
    // out of the snapshot; its children still draw.
    public Bitmap getSuitBitmap(){
        try {
            RelativeLayout suitLayout = (RelativeLayout) findViewById(R.id.suit_layout);
            suitLayout.setBackgroundColor(Color.TRANSPARENT);
            Bitmap suitBitmap = Bitmap.createBitmap(suitLayout.getMeasuredWidth(), suitLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(suitBitmap);
            suitLayout.draw(canvas);
            return suitBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // Scales uniformly so the bitmap fits inside width x height, using the smaller of the two
    // ratios; this can enlarge as well as shrink. For example, 3000x4000 into 1080x2025 gives
    // ratios of 0.36 and 0.506, so the result is 1080x1440. An exact size match skips the ratio
    // step.
    public Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        float scaleX = (float) width / originalWidth;
        float scaleY = (float) height / originalHeight;
        float scale;

        if (originalHeight != height || originalWidth != width) {
            scale = scaleX < scaleY ? scaleX : scaleY;


            int newWidth = (int) (originalWidth * scale);
            // The int casts truncate, so a side can come out one pixel short of the box.
            int newHeight = (int) (originalHeight * scale);

            width = newWidth;
            height = newHeight;

        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Writes to Temp/temp_101.png under external storage, replacing any earlier file. A null or
    // recycled bitmap gives null without a toast. The returned URI is a file URI built from the
    // path, not the row that the MediaStore insert creates; that insert's result is not used.
    public Uri saveSuitToTemp(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                File tempDir = new File(Environment.getExternalStorageDirectory() + "" + "/Temp");
                tempDir.mkdirs();
                File tempFile = new File(tempDir, String.format("%s_%d.png", "temp", 101));
                boolean saved = false;
                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                }
                // A failed write shows a toast and gives null, so no screen gets a missing or
                // partial file.
                if (!saved) {
                    Toast.makeText(EditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return null;
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());

                Uri tempImageUri = Uri.fromFile(tempFile.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return tempImageUri;
            }
        }
        return null;
    }

    // Works like saveSuitToTemp but writes PassportPhotoMaker/Temp/Temp_100.png. Crop, erase and
    // save all use this one file, so each call replaces what the last one wrote.
    public Uri saveImageToTemp(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                File tempDir = new File(Environment.getExternalStorageDirectory() + "" + "/PassportPhotoMaker/Temp");
                tempDir.mkdirs();
                File tempFile = new File(tempDir, String.format("%s_%d.png", "Temp", 100));
                boolean saved = false;
                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                }
                if (!saved) {
                    Toast.makeText(EditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return null;
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());

                Uri tempImageUri = Uri.fromFile(tempFile.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return tempImageUri;
            }
        }
        return null;
    }

    // This is the label under the share button. saveimage highlights it while it works and turns
    // it white afterwards.
    public TextView saveText;

    // After the same 1000 ms delay as crop and erase, renders zoom_layout to the temp file and
    // hands its URI back to the caller. If the save fails or another app is on top, the screen
    // stays open.
    public void saveimage(View view) {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");

        resetButtonColors();
        shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        saveText.setTextColor(getResources().getColor(R.color.selected_color));
        colorScrollView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap finalBitmap = getZoomLayoutBitmap();
                Uri savedUri = saveImageToTemp(finalBitmap);

                // The result carries the file URI under image_Uri with result code 5, and the
                // activity finishes only when the file was saved and this app is still on top.
                if (savedUri != null && !isOtherAppOnTop(EditActivity.this)) {
                    Intent result = new Intent();
                    result.putExtra("image_Uri", savedUri.toString());
                    // Return the selected image as the activity result
                    setResult(5, result);
                    finish();
                }

                // These lines still run after finish(), because finish does not stop the runnable,
                // so the dialog is always dismissed.
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                saveText.setTextColor(Color.WHITE);

                progressDialog.dismiss();
            }
        },1000);
    }

    // Draws zoom_layout at its measured size with its own background cleared. What ends up in the
    // file is whatever its children draw. Any exception gives null, and saveImageToTemp then
    // returns null without a toast.
    public Bitmap getZoomLayoutBitmap() {
        try {
            RelativeLayout zoomLayout = (RelativeLayout) findViewById(R.id.zoom_layout);
            zoomLayout.setBackgroundColor(Color.TRANSPARENT);
            Bitmap zoomBitmap = Bitmap.createBitmap(zoomLayout.getMeasuredWidth(), zoomLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(zoomBitmap);
            zoomLayout.draw(canvas);
            return zoomBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // Only touches that no view consumed arrive here. Because touchListener consumes every touch
    // on the photo, zoomDetector sees only gestures that start elsewhere on the screen.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        zoomDetector.onTouchEvent(ev);
        return true;
    }
}
