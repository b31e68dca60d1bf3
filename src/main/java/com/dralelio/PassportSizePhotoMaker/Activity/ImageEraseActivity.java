/*
 * Full-screen Android screen that lets the user erase parts of a photo with a finger brush, a
 * lasso, a colour-match erase or a flood fill, then returns the result as a PNG file. onCreate
 * decodes the image named in the launch intent, and loadWorkingImage scales it to the image
 * container. It keeps a mutable base bitmap and a working bitmap that is shown in
 * drawingImageView. Touches go through handleTouch, which maps screen points into bitmap
 * coordinates, builds a Path and, on release, commits the entry into four parallel history lists.
 * undo, redo and redrawCanvas replay those lists over baseBitmap, and the oldest entry is baked
 * into the base once historyLimit is reached. Saving maps the erased areas onto the full-size
 * original when the image was scaled down, writes the file and finishes with its URI.
 */
package com.dralelio.PassportSizePhotoMaker.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dralelio.PassportSizePhotoMaker.R;
import com.dralelio.PassportSizePhotoMaker.View.BrushView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.dralelio.PassportSizePhotoMaker.View.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Executors;


public class ImageEraseActivity extends Activity {

    /**
     * Height in pixels that layoutViews gives the image container; fitImageToScreen uses it as the
     * target height for portrait and square images.
     */
    public int containerHeight;
    /**
     * Turns true once a move lands strictly inside the bitmap during the current gesture and is
     * reset on each down. A brush or lasso stroke that never enters the image is not committed on
     * release.
     */
    public boolean insideImage;
    /**
     * Final output built by composeEraseResult and written to storage by saveTempImage.
     */
    public Bitmap erasedBitmap;
    /**
     * True only when fitImageToScreen drew a downscaled copy; composeEraseResult then applies the
     * erased areas to originalBitmap instead of copying the working bitmap.
     */
    public boolean isScaled;
    /**
     * When true, loadWorkingImage starts from the bitmap stored in the app-private file instead of
     * from the fitted image.
     */
    public boolean hasSavedEdit;
    /**
     * selectEraser sets this to 1; the magnifier crop in handleTouch uses it to choose which
     * vertical offset it subtracts.
     */
    public int toolMode = 1;
    /**
     * Last raw touch position from a move event, in view coordinates; the magnifier crop is
     * centred on it.
     */
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public Point screenSize;
    public int screenWidth;
    /**
     * Display density truncated to an int, so a density of 2.75 becomes 2. layoutViews multiplies
     * all its density-based sizes by this value.
     */
    public int density;
    /**
     * Set to 66 times density; fillAtTouch and eraseColorAt subtract it from the touch y, whereas
     * brush strokes subtract verticalOffset.
     */
    public float yOffset;
    /**
     * Stroke being built, in bitmap coordinates. commitStroke moves it into pathHistory and
     * replaces it with a new Path, so later moves never alter a stored entry.
     */
    public Path path;
    public BrushView brushView;

    /* mode values */
    public float brushSize = 70;
    /**
     * Current editing mode. In handleTouch, 1 and 2 draw brush strokes, 7 traces a lasso, a tap in
     * 3 runs eraseColorAt and a tap in 4 runs fillAtTouch. resetMode sets it back to 1.
     */
    public int drawMode = 1;
    /**
     * Brush width in bitmap pixels for the current stroke, set by beginStroke. It is stored with
     * each entry so replay uses the width that applied when the stroke was drawn.
     */
    public int strokeWidth;
    /**
     * Also the restore source: reset draws it back, mode-2 strokes and the green preview paint
     * from it, and undoFloodFill copies its pixels back.
     */
    public Bitmap fittedBitmap; // 화면 크기에 맞춘 이미지
    /**
     * Starting point for every redraw: redrawCanvas paints it first and then replays the history.
     * Entries pushed out of the limited history are baked into it by applyStrokeToBase.
     */
    public Bitmap baseBitmap;
    /**
     * This is the bitmap that drawingImageView shows, and composeEraseResult reads it when saving.
     */
    public Bitmap workingBitmap; // 작업 이미지 (work canvas에 draw)
    public Uri pickedUri;
    /**
     * Starts as the input image URI from the launch intent. saveTempImage replaces it with the
     * saved PNG's file URI, which is then returned to the caller.
     */
    public Uri resultUri = null;
    public Uri suitImageUri = null;
    public Canvas workCanvas;
    /**
     * Number of move events after which a gesture counts as drawing; see continueStroke.
     */
    public int moveThreshold = 20;
    /**
     * Stops rising at moveThreshold. A nonzero value on release means the path has segments worth
     * committing, or discarding when a zoom takes over.
     */
    public int moveCount;     // 이동횟수
    /**
     * Once true, a second finger no longer diverts events to zooming for the rest of the gesture.
     */
    public boolean readyToDraw;
    /**
     * 0 is idle, 1 is a drawing gesture in progress and 5 means events went to zooming. undo, redo
     * and saveAndFinish return early unless it is 0.
     */
    public int touchState = 0;
    public int suitSelected;

    public ProgressBar progressBar;
    public TextView eraseText, zoomText;
    /**
     * Shows a 150-pixel crop of the image view around the finger while the magnifier checkbox is
     * on.
     */
    public CircleImageView magnifierView;
    /* UI elements */
    public LinearLayout bottomBar, bottomBar1, thresholdContainer;
    public LinearLayout lassoContainer;
    public RelativeLayout imageContainer;
    public TouchImageView drawingImageView; // 이미지를 관리 box.
    public RelativeLayout header, magnifierLayout;
    /**
     * When checked, each move event refreshes and shows the magnifier; any release hides it.
     */
    public CheckBox magnifierBox;
    public ImageView eraseButton, zoomButton;
    public ImageView resetButton, undoButton, redoButton;
    /**
     * Shows the brush preview bitmap built by updateMagnifier.
     */
    public ImageView strokePreview;
    public LinearLayout widthContainer;
    public LinearLayout bannerBottom;

    /* sizes and options */
    public int verticalOffset = 250;
    /**
     * Mask blur radius used by drawStrokePreview. The smooth seek bar sets it to progress + 1,
     * which gives 1..100.
     */
    public float blurRadius = 1;
    /**
     * Largest difference per colour channel that isSimilarColor accepts. It starts at 50, the
     * threshold seek bar ranges 0..50, and a flood-fill tap resets it to 25.
     */
    public int tolerance = 50;
    public int buttonMargin = 0;
    /**
     * Most undoable entries kept. When the history already holds this many, commitStroke bakes the
     * oldest into baseBitmap and drops it.
     */
    public int historyLimit = 10;

    public AdView adView;

    // 모든 이미지의 그림 history를 저장하기 위해 사용.
    public Vector<Integer> sizeHistory = new Vector<>();

    /**
     * Parallel to pathHistory, pointHistory and sizeHistory: index i in each list describes the
     * same entry, so all four are added to and removed from together. Types 1, 2 and 7 replay a
     * path, and type 6 replays a pixel list.
     */
    public Vector<Integer> strokeTypes = new Vector<>();
    /**
     * Set when the threshold slider re-runs a flood fill, so the previous fill is rolled back
     * before filling again.
     */
    public boolean needsReapply;
    public ArrayList<Path> pathHistory = new ArrayList<>();
    /**
     * The four redo lists mirror the history lists and hold entries moved there by undo, most
     * recent last.
     */
    public Vector<Integer> redoSizes = new Vector<>();
    public Vector<Integer> redoTypes = new Vector<>();
    public ArrayList<Path> redoPaths = new ArrayList<>();
    public ArrayList<Vector<Point>> redoPoints = new ArrayList<>();
    /**
     * Pixel lists for colour-erase and flood-fill entries; path entries store whatever
     * pendingPoints held when they were committed.
     */
    public ArrayList<Vector<Point>> pointHistory = new ArrayList<>();

    // Flood fill
    public Vector<Point> pendingPoints;
    /**
     * Bitmap coordinates of the last flood-fill or colour-erase tap, reused when the threshold
     * slider re-runs the operation.
     */
    public int seedX;
    public int seedY;
    /**
     * True while the last fill or colour-erase tap can be re-run by the threshold slider; undo,
     * redo and reset clear it.
     */
    public boolean hasSelection;
    /**
     * Full-size decoded input. Nothing is drawn on it, so composeEraseResult can apply the
     * erasures at full resolution.
     */
    public Bitmap originalBitmap;

    static {
        Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Both 0..350 offset seek bars set verticalOffset and keep each other's progress in step.
     */
    public SeekBar offsetSeekBar = null;
    public SeekBar lassoSeekBar = null;

    public SeekBar thresholdSeekBar = null;
    public SeekBar widthSeekBar = null;
    public SeekBar smoothSeekBar = null;
    /**
     * While true, every touch goes to the image view and nothing is drawn. enableZoomMode sets it
     * and resetMode clears it.
     */
    public boolean zoomLocked = false;


    /**
     * Builds the brush preview shown in strokePreview. Mode 1 draws a translucent red filled disc
     * of the given diameter, and mode 2 draws a fixed 70-pixel ring with crosshairs. Any other
     * mode leaves bmp null, so the preview is cleared.
     */
    public void updateMagnifier(int size, int mode) {
        Bitmap bmp = null;
        switch (mode) {
            case 1:
                bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.argb(200, 255, 0, 0));
                canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                // On screens smaller than the large bucket the disc is scaled 2x, so a 70-pixel
                // brush becomes a 140 by 140 preview.
                if (!isLargeScreen(getApplicationContext())) {
                    Matrix m = new Matrix(); m.postScale(2.0f, 2.0f);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                }
                break;

            case 2:
                bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
                Canvas ringCanvas = new Canvas(bmp);
                Paint ringPaint = new Paint();
                ringPaint.setColor(Color.argb(200, 255, 0, 0));

                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setStrokeWidth(4);

                ringPaint.setAntiAlias(true);
                // The radius of 33 keeps the 4-pixel ring inside the 70-pixel bitmap: centred on
                // 35, the stroke spans radii 31 to 35.
                ringCanvas.drawCircle(35, 35, 35 - 2, ringPaint);
                ringPaint.setStrokeWidth(1.f);
                ringCanvas.drawLine(0, 35, 70, 35, ringPaint);
                ringCanvas.drawLine(35, 0, 35, 70, ringPaint);
                break;
        }

        strokePreview.setImageBitmap(bmp);
        strokePreview.invalidate();

    }

    /**
     * Reports whether an active network is connected or connecting; onCreate uses it to decide
     * whether to load and show the banner.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Masks the size bucket out of the screen layout and returns true for the large bucket and
     * anything above it.
     */
    public boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Starts a new path at the touch point mapped into bitmap coordinates. The y is first shifted
     * up by verticalOffset, the offset also handed to the brush view, then the view translation is
     * removed and the zoom divided out. Example: x 300, y 650, offset 250, translation (20, 40)
     * and zoom 2 give bitmap point (140, 180). Pending redo entries are dropped because a new
     * stroke starts a new branch of history.
     */
    public final void beginStroke(TouchImageView src, Bitmap target, float x, float y) {
        float imageZoom = getImageZoom();
        y = y - verticalOffset;
        if (redoPaths.size() > 0) {
            clearRedo();
        }
        PointF offset = getImageOffset();
        float adjustedX = (x - offset.x) / imageZoom;
        float adjustedY = (y - offset.y) / imageZoom;
        path.moveTo((int) adjustedX, (int) adjustedY);
        // The brush size is in screen pixels, so dividing by the zoom keeps the on-screen width
        // constant: 70 at zoom 2 gives 35, truncated to an int.
        float widthInImageSpace = brushSize / imageZoom;
        strokeWidth = (int) widthInImageSpace;

    }

    /**
     * Scans every pixel, column by column, and sets those within tolerance of sourceColor to
     * targetColor, logging each in pendingPoints so the change can become a history entry. Unlike
     * floodFill, matching pixels need not be connected. Because isSimilarColor rejects
     * transparent, a transparent sourceColor changes nothing.
     */
    public void eraseSimilarColor(Bitmap bmp, int sourceColor, int targetColor) {
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                int current = bmp.getPixel(i, j);
                if (isSimilarColor(current, sourceColor)) {
                    bmp.setPixel(i, j, targetColor);
                    pendingPoints.add(new Point(i, j));
                }
            }
        }

        drawingImageView.invalidate();
    }

    /**
     * Moves the most recent redo entry back into the history.
     */
    public void redo() {
        // No redo while a gesture is active, so the canvas is not rebuilt under a live stroke.
        if (touchState != 0) {
            return;
        }
        hasSelection = false;
        if (redoPaths.size() == 0) {
            return;
        }

        // Taking the last redo entry leaves nothing more to redo.
        if (redoPaths.size() == 1) {
            redoButton.setEnabled(false);
        }

        // All four redo lists share an index, so one lastIndex removes a complete entry from each.
        int lastIndex = redoPaths.size() - 1;
        pointHistory.add(redoPoints.remove(lastIndex));
        pathHistory.add(redoPaths.remove(lastIndex));
        strokeTypes.add(redoTypes.remove(lastIndex));
        sizeHistory.add(redoSizes.remove(lastIndex));

        if (!undoButton.isEnabled()) {
            undoButton.setEnabled(true);
        }
        // Rebuilds the working bitmap from baseBitmap with the restored entry included.
        redrawCanvas(false);
    }

    /**
     * Asks before discarding edits. On Yes it clears all history, paints the fitted image over the
     * working bitmap and replaces baseBitmap with a fresh mutable copy. Entries that the history
     * limit had already baked into the base are therefore discarded too.
     */
    public void confirmReset() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setMessage("Progress will be lost. Are you sure?");

        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {

                clearHistory();
                workCanvas.drawBitmap(fittedBitmap, 0, 0, null);

                // The old base is recycled to free its pixels before the new copy replaces it.
                if (baseBitmap != null) {
                    baseBitmap.recycle();
                    baseBitmap = null;
                }
                baseBitmap = fittedBitmap.copy(fittedBitmap.getConfig(), true);
                drawingImageView.invalidate();
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
                hasSelection = false;


            }
        });

        builder.create().show();
    }

    /**
     * Empties both the history and redo lists and disables both buttons. It leaves every bitmap
     * alone, so callers redraw or reload as needed.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        pointHistory.clear();
        redoPoints.clear();
        pathHistory.clear();
        sizeHistory.clear();
        strokeTypes.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    public void clearRedo() {
        redoButton.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    /**
     * Fit.
     *
     * @param acceptOriginalSize unused
     * @return 화면에 맞게 축소된 이미지, 또는 축소가 필요 없으면 원본 이미지
     */
    public Bitmap fitImageToScreen(boolean acceptOriginalSize) {


        // Landscape images are fitted to the screen width and all others to the container height,
        // keeping the aspect ratio. Example: 4000x3000 on a 1080-pixel-wide screen gives 1080x810
        // and a scale factor of 0.27.
        int maxHeight = containerHeight;

        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();

        float resizedWidth = 0;
        float resizedHeight = 0;
        if (imageWidth > imageHeight) {
            int newwidth = screenWidth;
            resizedHeight = (imageHeight * newwidth) / (float) imageWidth;
            resizedWidth = newwidth;
        } else {
            resizedWidth = (imageWidth * maxHeight) / (float) imageHeight;
            resizedHeight = maxHeight;
        }

        Bitmap resultBitmap = null;
        // If fitting would enlarge the image, the original itself is returned and isScaled stays
        // false, so editing and saving use the original resolution.
        if (resizedWidth > imageWidth || resizedHeight > imageHeight) {
            resultBitmap = originalBitmap;
        } else {

            resultBitmap = Bitmap.createBitmap((int) resizedWidth, (int) resizedHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(resultBitmap);
            // Both axes use this one factor, so the vertical translation below works out to zero
            // apart from float rounding.
            float scaleFactor = resizedWidth / (float) imageWidth;
            Matrix m = new Matrix();

            m.postTranslate(0, (resizedHeight - imageHeight * scaleFactor) / 2.0f);


            // preScale applies the scale before the translation already in the matrix, so the
            // image is shrunk first and then shifted.
            m.preScale(scaleFactor, scaleFactor);

            Paint paint = new Paint();
            // Filtering smooths the downscaled pixels instead of picking the nearest ones.
            paint.setFilterBitmap(true);
            c.drawBitmap(originalBitmap, m, paint);
            isScaled = true;

        }

        return resultBitmap;


    }

    /**
     * Writes the bitmap as a lossless PNG under a fixed name in a Temp folder on external storage,
     * so each save replaces the last one. It then registers the file with the media store and
     * points resultUri at it. Returns false for a null or recycled bitmap or when writing fails.
     */
    public boolean saveTempImage(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {

            File myDir = new File(Environment.getExternalStorageDirectory() + "/PassportPhotoMaker" + "/Temp");
            myDir.mkdirs();
            Random generator = new Random();
            int n = 1000;
            n = generator.nextInt(n);

            String imageName = "Temp";

            String fname = String.format("%s_%d.png", imageName, 100);
            File file = new File(myDir, fname);
            boolean saved = false;
            // Any exception while opening or writing leaves saved false, so the method returns
            // false and resultUri is left unchanged.
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            } catch (Exception e) {
            }
            if (!saved) {
                return false;
            }

            // Adds a media store row with the title, PNG MIME type and absolute path so the image
            // is listed with the device's pictures.
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, imageName);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            // The caller receives this file URI, not the content URI returned by the insert.
            resultUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds all working bitmaps from originalBitmap. It fits the original, then picks a mutable
     * ARGB_8888 base: the saved edit when hasSavedEdit is set and the file decodes, otherwise the
     * fitted image. It draws the base onto a new working bitmap bound to workCanvas and displays
     * it. History is cleared and the mode reset because the old paths refer to the previous
     * image's coordinates.
     */
    public void loadWorkingImage() {
        isScaled = false;
        // 안 쓰는 이미지 메모리 해제
        if (fittedBitmap != null) {
            fittedBitmap.recycle();
            fittedBitmap = null;
        }

        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }

        // The old canvas drew into a bitmap that has just been recycled, so it is dropped before a
        // new one is made.
        workCanvas = null;
        fittedBitmap = fitImageToScreen(true);

        if (hasSavedEdit) {
            Bitmap editedBitmap = loadEditedBitmap();
            if (editedBitmap != null) {
                baseBitmap = editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                editedBitmap.recycle();
            } else {
                baseBitmap = fittedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            baseBitmap = fittedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The working bitmap matches the base size, so history paths, which are in base
        // coordinates, replay in the right place.
        workingBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        workCanvas = new Canvas(workingBitmap);
        workCanvas.drawBitmap(baseBitmap, 0, 0, null);
        drawingImageView.setImageBitmap(workingBitmap);
        clearHistory();
        resetMode();
    }


    /**
     * Wires the toolbar buttons. Each handler sets the eraser and zoom icons and labels back to
     * white, except that the eraser and zoom buttons tint their own icon and label with the
     * selected colour. It then calls the matching action.
     */
    public void bindClickListeners() {

        eraseText = (TextView) findViewById(R.id.txt_erse);
        zoomText = (TextView) findViewById(R.id.txt_zoom);
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() { // 적용된 결과로 저장하는 버튼

            public void onClick(View view) {

                eraseButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.white));
                zoomButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.white));

                saveAndFinish();


            }

        });

        findViewById(R.id.lin_undo).setOnClickListener(new View.OnClickListener() { //undo 버튼

            public void onClick(View view) {
                eraseButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.white));
                zoomButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.white));
                undo();

            }
        });


        findViewById(R.id.lin_redo).setOnClickListener(new View.OnClickListener() { //redo 버튼
            public void onClick(View view) {
                eraseButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.white));
                zoomButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.white));
                redo();

            }
        });

        findViewById(R.id.lin_reset).setOnClickListener(new View.OnClickListener() { //reset 버튼
            public void onClick(View view) {
                eraseButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.white));
                zoomButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.white));
                confirmReset();

            }
        });

        findViewById(R.id.lin_eraser).setOnClickListener(new View.OnClickListener() {    //지우개 버튼
            public void onClick(View view) {
                selectEraser();

            }

            // Marks the eraser as selected and returns to brush mode 1 with the zoom lock
            // released, through resetMode.
            private void selectEraser() {
                eraseButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.selected_color));
                zoomButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.white));
                toolMode = 1;
                resetMode();
            }
        });

        findViewById(R.id.lin_zoom).setOnClickListener(new View.OnClickListener() {    // 확대 버튼
            public void onClick(View view) {
                eraseButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                eraseText.setTextColor(getResources().getColor(R.color.white));
                zoomButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                zoomText.setTextColor(getResources().getColor(R.color.selected_color));

                // Zoom mode only locks touches to the image view; selecting the eraser is what
                // unlocks it again.
                enableZoomMode();
            }
        });
    }


    /**
     * Sizes views from the display size. The image container gets the screen height minus the
     * header and both bottom bars, and that height becomes containerHeight for fitImageToScreen.
     * It reads layout params of views found by bindViews, so it must run after that method.
     */
    public void layoutViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        density = (int) getResources().getDisplayMetrics().density;
        yOffset = density * 66;
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // Example: a 1920-pixel-tall screen with a 150-pixel header and bars of 200 and 180 pixels
        // leaves 1390 pixels for the image.
        imageContainer.getLayoutParams().height = screenSize.y - (header.getLayoutParams().height + bottomBar.getLayoutParams().height + bottomBar1.getLayoutParams().height);
        // Places the progress bar at the horizontal screen centre and the vertical container
        // centre, less 33 density units on each axis.
        progressBar.setTranslationX(screenSize.x / 2 - (33 * density));
        progressBar.setTranslationY(imageContainer.getLayoutParams().height / 2 - (33 * density));
        screenWidth = screenSize.x;
        containerHeight = imageContainer.getLayoutParams().height;
        /* 이미지 조정 widget */


        int screenwidth = (screenSize.x - (55 * density + 50 * density));
        ((LinearLayout.LayoutParams) (widthSeekBar.getLayoutParams())).width = screenwidth / 2;
        ((LinearLayout.LayoutParams) (offsetSeekBar.getLayoutParams())).width = screenwidth / 2;

        // The threshold bar spans the screen width less 80 density units, capped at 350 units.
        // Example: 1080 wide at density 3 gives 840, and 840 / 3 = 280 is under the cap, so 840 is
        // kept.
        int w = screenSize.x - (80 * density);
        if ((w / density) > 350) {
            w = density * 350;
        }
        LinearLayout.LayoutParams thresholdParams = (LinearLayout.LayoutParams) thresholdSeekBar.getLayoutParams();
        thresholdParams.width = w;
        thresholdSeekBar.setLayoutParams(thresholdParams);

        LinearLayout.LayoutParams resetParams = (LinearLayout.LayoutParams) resetButton.getLayoutParams();
        // Reset, undo and redo each take a sixth of the screen width less buttonMargin; eraser and
        // zoom each take a fifth.
        resetParams.width = (screenSize.x / 6) - buttonMargin;
        resetButton.setLayoutParams(resetParams);
        LinearLayout.LayoutParams lundo = (LinearLayout.LayoutParams) undoButton.getLayoutParams();
        lundo.width = (screenSize.x / 6) - buttonMargin;
        undoButton.setLayoutParams(lundo);
        LinearLayout.LayoutParams lredo = (LinearLayout.LayoutParams) redoButton.getLayoutParams();
        lredo.width = (screenSize.x / 6) - buttonMargin;
        redoButton.setLayoutParams(lredo);
        LinearLayout.LayoutParams leraser = (LinearLayout.LayoutParams) eraseButton.getLayoutParams();
        leraser.width = (screenSize.x / 5);
        eraseButton.setLayoutParams(leraser);
        LinearLayout.LayoutParams lzoom = (LinearLayout.LayoutParams) zoomButton.getLayoutParams();
        lzoom.width = (screenSize.x / 5);
        zoomButton.setLayoutParams(lzoom);

    }

    /**
     * Saves the erased image and closes with the result, returning at once while a gesture is
     * active. In mode 2 it replays the history without the overlay and composes from that clean
     * bitmap, then redraws the green preview so the screen looks unchanged. In other modes it
     * composes directly.
     */
    public void saveAndFinish() { 		// 저장 버튼 클릭시
        if (touchState != 0) {
            return;
        }

        Bitmap composedBitmap = null;
        if (drawMode == 2) {
            redrawCanvas(true);
            composeEraseResult();
            // work space bitmap 을 복사하고 캔버스에 그림
            composedBitmap = workingBitmap.copy(workingBitmap.getConfig(), false);
            workCanvas.drawBitmap(fittedBitmap, 0, 0, null);
            // Where the working copy is transparent, the fitted image shows through under a
            // translucent green tint, marking the erased areas.
            workCanvas.drawColor(Color.argb(150, 0, 255, 20));
            workCanvas.drawBitmap(composedBitmap, 0, 0, null);
        } else {
            composeEraseResult();
        }
        progressBar.setVisibility(View.VISIBLE);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Please Wait");
        builder.content("Image is saving");
        builder.progress(true, 0);

        final MaterialDialog dialog = builder.build();
        dialog.show();

        // Saving runs after 1000 ms. The activity returns result code 3 with the file URI under
        // the "image_Uri" extra; if the file could not be written it says so and stays open.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean saved = saveTempImage(erasedBitmap);
                dialog.dismiss();
                if (!saved) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ImageEraseActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("image_Uri", resultUri.toString());
                setResult(3, returnIntent);
                finish();

            }
        }, 1000);
    }

    /**
     * touch draw.
     */
    public final void handleTouch(View v, MotionEvent m) {
        final int action = m.getAction();

        // Touches go to zooming when zoom mode is locked, or when a second finger is down before
        // the stroke has made moveThreshold moves; && binds tighter than ||.
        if (zoomLocked || m.getPointerCount() > 1 && !readyToDraw) {
            // if zoom mode, dispatch the event to a zoom handler
            if (moveCount > 0) {
                switch (drawMode) {

                    case 1:
                    case 2:
                        redrawCanvas(false);
                        path.reset();
                        break;
                    case 7:
                        brushView.lassoPath.reset();
                        brushView.invalidate();
                        break;
                }

                moveCount = 0;
            }
            // 이미지 파일 확대
            drawingImageView.onTouchEvent(m);
            // State 5 stops the release branch from committing anything for this gesture.
            touchState = 5;
        } else {

            //not zoom mode, check action type
            if (action == MotionEvent.ACTION_DOWN) {
                // Each new gesture starts outside the image and not yet ready to draw; the image
                // view also receives the down event.
                insideImage = false;
                drawingImageView.onTouchEvent(m);
                touchState = 1;
                moveCount = 0;
                readyToDraw = false;

                // Mode별 작동
                switch (drawMode) {
                    case 1:
                        beginStroke((TouchImageView) v, workingBitmap, m.getX(), m.getY());
                        break;
                    case 2:
                        beginStroke((TouchImageView) v, workingBitmap, m.getX(), m.getY());
                        break;
                    case 7:
                        beginStroke((TouchImageView) v, workingBitmap, m.getX(), m.getY());
                        brushView.startLasso(m.getX(), m.getY());
                }
                // The brush indicator jumps to the finger on touch down.
                setBrushPosition(m.getX(), m.getY());

            } else if (action == MotionEvent.ACTION_MOVE) {

                // Crops a 150-pixel square from the view's drawing cache around the last touch
                // point and shows it in the magnifier. The crop's top is raised by the same offset
                // used for drawing, so it shows the area under the brush. A crop that would reach
                // past the view's edge throws inside createBitmap, is caught, and leaves the
                // magnifier showing its previous content.
                if (magnifierBox.isChecked()) {

                    try {
                        magnifierLayout.setVisibility(View.VISIBLE);
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap b = v.getDrawingCache();
                        // x, y, width, height
                        float xc = lastX - 75;
                        float yc = 0;
                        if (toolMode == 1) {
                            yc = lastY - 75 - brushView.offset;
                        } else if (toolMode == 2) {
                            yc = lastY - 75 - yOffset;
                        }

                        // create matrix object
                        Matrix matrix = new Matrix();
                        matrix.postScale(1, 1);
                        Bitmap resizedBitmap = Bitmap.createBitmap(b, Math.round(xc), Math.round(yc), 150, 150, matrix, true);

                        magnifierView.setImageBitmap(resizedBitmap);
                        magnifierView.invalidate();

                        v.destroyDrawingCache();
                        v.setDrawingCacheEnabled(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Move events only draw during a gesture that began with a down in this branch.
                if (touchState == 1) {
                    lastX = m.getX();
                    lastY = m.getY();


                    if (drawMode == 7) {
                        // The lasso outline on the brush view follows every move.
                        brushView.addLassoPoint(m.getX(), m.getY());
                    }
                    setBrushPosition(lastX, lastY);
                    switch (drawMode) {
                        case 1:
                        case 2:
                        	// 손가락 스크롤
                            continueStroke((TouchImageView) v, workingBitmap, lastX, lastY);
                            if (drawMode != 7) {
                                drawStrokePreview();
                            }
                            break;
                        case 7:
                            continueStroke((TouchImageView) v, workingBitmap, lastX, lastY);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // On release of a drawing gesture, modes 3 and 4 act on the release point as a
                // tap. Brush and lasso modes commit only if the finger moved and the path entered
                // the image.
                if (touchState == 1) {
                    switch (drawMode) {
                        case 4:
                            // A flood-fill tap always starts at tolerance 25 and moves the slider
                            // to match.
                            tolerance = 25;
                            thresholdSeekBar.setProgress(25);
                            fillAtTouch(m.getX(), m.getY());
                            break;
                        case 3:
                            eraseColorAt(m.getX(), m.getY());
                            break;
                        case 1:
                        case 2:
                        case 7:
                            if (moveCount > 0) {
                                // For a lasso, everything outside the traced path is cleared from
                                // the working bitmap before the path is stored as a type 7 entry.
                                if (drawMode == 7) {
                                    brushView.lassoPath.reset();
                                    brushView.invalidate();
                                    if (insideImage) {
                                        applyErasePath();
                                    }
                                }

                                if (insideImage) {
                                    commitStroke();
                                }
                            }
                            break;
                    }
                }
                // The gesture state is reset whether or not anything was committed.
                readyToDraw = false;
                moveCount = 0;
                touchState = 0;
            }

        }

        // Every release hides the magnifier and returns to idle, including releases that were
        // routed to zooming.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            magnifierLayout.setVisibility(View.GONE);
            touchState = 0;

        }
    }

    /**
     * Moves the most recent history entry onto the redo stack.
     */
    public void undo() {
        // No undo during a gesture, for the same reason as in redo.
        if (touchState != 0) {
            return;
        }
        hasSelection = false;
        if (pathHistory.size() == 0) {
            return;
        }
        if (pathHistory.size() == 1) {
            undoButton.setEnabled(false);
        }
        // All four lists share an index, so one lastIndex moves a complete entry onto the redo
        // stack.
        int lastIndex = pathHistory.size() - 1;
        redoPoints.add(pointHistory.remove(lastIndex));
        redoPaths.add(pathHistory.remove(lastIndex));
        redoTypes.add(strokeTypes.remove(lastIndex));
        redoSizes.add(sizeHistory.remove(lastIndex));
        if (!redoButton.isEnabled()) {
            redoButton.setEnabled(true);
        }
        // Replays the shortened history over baseBitmap, which removes the undone entry's effect.
        redrawCanvas(false);
    }

    /**
     * Rolls back the newest history entry if it is a pixel-list entry (type 6): its pixels are
     * copied back from fittedBitmap and the entry is dropped without going to the redo stack.
     * startFloodFill calls it before refilling at a new tolerance.
     */
    public void undoFloodFill() {

        int lastindex = pathHistory.size() - 1;

        if (strokeTypes.get(lastindex) == 6) {
            Vector<Point> floodedPoints = pointHistory.get(lastindex);
            for (int i = 0; i < floodedPoints.size(); i++) {
                Point p = floodedPoints.get(i);
                workingBitmap.setPixel(p.x, p.y, fittedBitmap.getPixel(p.x, p.y));
            }
            pointHistory.remove(lastindex);
            pathHistory.remove(lastindex);
            strokeTypes.remove(lastindex);
            sizeHistory.remove(lastindex);
        }

    }

    /**
     * Moves the brush circle to the raw touch point, with a radius of half the brush size and the
     * current vertical offset.
     */
    public void setBrushPosition(float x, float y) {
        brushView.offset = verticalOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2; // brush radius
        brushView.invalidate();
    }

    /**
     * After the offset changes, shifts centerY by the difference so the circle keeps its relation
     * to the finger. Example: an offset going from 250 to 300 adds 50 to centerY.
     */
    public void updateBrushOffset() {

        float diff = verticalOffset - brushView.offset;
        brushView.centerY = brushView.centerY + diff;
        brushView.offset = verticalOffset;
        brushView.invalidate();
    }


    public void updateBrushRadius() {
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Locks every touch to zooming and switches the brush view to mode 0.
     */
    public void enableZoomMode() {
        zoomLocked = true;
        brushView.setMode(0);
        brushView.invalidate();
    }


    /**
     * Gives a fresh path and pixel list. onCreate calls it before any touch so both are non-null
     * when the first stroke begins.
     */
    public final void resetStroke() {
        path = new Path();
        pendingPoints = new Vector<Point>();

    }

    /**
     * Queue-based scanline flood fill. For each dequeued point that still matches, it walks left
     * from the point and right from the pixel after it. Each matching pixel is set to
     * replacementColor, logged in pendingPoints, and its matching pixels directly above and below
     * are queued. With the transparent replacement that startFloodFill passes, filled pixels never
     * match again, so points queued twice are skipped. A transparent target returns at once and
     * clears hasSelection.
     */
    public final void floodFill(Bitmap bmp, Point pt, int targetColor, int replacementColor) {
        if (targetColor == Color.TRANSPARENT) {
            hasSelection = false;
            return;
        }
        Queue<Point> q = new LinkedList<Point>();
        q.add(pt);
        while (q.size() > 0) {
            Point n = q.poll();
            if (!isSimilarColor(bmp.getPixel(n.x, n.y), targetColor))
                continue;
            // w starts one pixel to the right of the point, so the point itself is set only by the
            // leftward walk in e.
            Point w = new Point(n.x + 1, n.y), e = new Point(n.x, n.y);
            while (e.x >= 0 && isSimilarColor(bmp.getPixel(e.x, e.y), targetColor)) {
                bmp.setPixel(e.x, e.y, replacementColor);
                pendingPoints.add(new Point(e.x, e.y));
                if (e.y > 0 && isSimilarColor(bmp.getPixel(e.x, e.y - 1), targetColor)) {
                    q.add(new Point(e.x, e.y - 1));
                }
                if (e.y < bmp.getHeight() - 1 && isSimilarColor(bmp.getPixel(e.x, e.y + 1),
                        targetColor)) {
                    q.add(new Point(e.x, e.y + 1));
                }
                e.x--;
            }
            while (w.x < bmp.getWidth() && isSimilarColor(bmp.getPixel(w.x, w.y), targetColor)) {
                bmp.setPixel(w.x, w.y, replacementColor);
                pendingPoints.add(new Point(w.x, w.y));
                if (w.y > 0 && isSimilarColor(bmp.getPixel(w.x, w.y - 1), targetColor)) {
                    q.add(new Point(w.x, w.y - 1));
                }
                if (w.y < bmp.getHeight() - 1 && isSimilarColor(bmp.getPixel(w.x, w.y + 1),
                        targetColor)) {
                    q.add(new Point(w.x, w.y + 1));
                }
                w.x++;
            }
        }
    }

    /**
     * Builds the erased result. When the image was scaled down, the erased areas are
     * applied to the original-size bitmap; otherwise the working bitmap is copied.
     */
    public final void composeEraseResult() {

        // Builds a full-size mask: an opaque white rectangle from which the stretched working
        // bitmap is removed with DST_OUT. White remains only where the working image is
        // transparent. The second DST_OUT pass then removes exactly those areas from the original.
        if (isScaled) {
            Bitmap maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    originalBitmap.getConfig());
            Canvas cv = new Canvas(maskBitmap);

            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 255, 255, 255));

            Rect src = new Rect(0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
            Rect dst = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            cv.drawRect(dst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The src and dst rectangles stretch the working bitmap to full size, for example from
            // 1080x810 to 4000x3000.
            cv.drawBitmap(workingBitmap, src, dst, paint);
            erasedBitmap = null;

            // 원본 이미지를 가져오고, 그 안에서 삭제되는 픽셀을 투명하게 만든다.
            erasedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    originalBitmap.getConfig());
            Canvas newcanvas = new Canvas(erasedBitmap);
            newcanvas.drawBitmap(originalBitmap, 0, 0, null);
            Paint paint1 = new Paint();
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            newcanvas.drawBitmap(maskBitmap, 0, 0, paint1);

        } else {
            erasedBitmap = null;
            // Without scaling, the working bitmap is already the result at full size, so a mutable
            // copy is enough.
            erasedBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
        }

    }

    /**
     * Redraws the base image and replays the stroke history.
     *
     * @param replay when true, the view is not refreshed
     */
    public void redrawCanvas(boolean replay) {
        // Clears the working bitmap, paints baseBitmap and replays every history entry in order.
        // Type 1 strokes with transparent SRC to punch holes, and type 2 strokes with a shader of
        // fittedBitmap to paint the image back. Type 7 keeps only the pixels inside the path, and
        // type 6 clears each recorded pixel. When replay is false the view is refreshed, with the
        // green tint added in mode 2.
        workCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        workCanvas.drawBitmap(baseBitmap, 0, 0, null); //draw
        for (int i = 0; i < pathHistory.size(); i++) {

            int strokeWidth = sizeHistory.get(i);
            int strokeType = strokeTypes.get(i);

            Paint paint = new Paint();
            switch (strokeType) {
                case 1:
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStyle(Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Join.ROUND);
                    paint.setStrokeCap(Cap.ROUND);
                    // SRC with a transparent colour writes zero alpha instead of blending over the
                    // pixels, which is what erases them.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    paint.setStrokeWidth(strokeWidth);
                    workCanvas.drawPath(pathHistory.get(i), paint);
                    break;

                case 2:
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Join.ROUND);
                    paint.setStrokeCap(Cap.ROUND);
                    // The shader is anchored at the origin, so each stroked pixel takes the fitted
                    // image's pixel at the same position and restores it.
                    BitmapShader shader = new BitmapShader(fittedBitmap, TileMode.REPEAT, TileMode.REPEAT);
                    paint.setColor(Color.WHITE);
                    paint.setShader(shader);
                    workCanvas.drawPath(pathHistory.get(i), paint);
                    break;
                case 7:
                    // Lasso replay: snapshot the current state, clear the bitmap, fill the path
                    // with an opaque default paint, then draw the snapshot with SRC_IN so only the
                    // part inside the path survives.
                    Bitmap b = workingBitmap.copy(workingBitmap.getConfig() ,true);
                    Canvas canvas = new Canvas(b);
                    canvas.drawBitmap(workingBitmap, 0f, 0f, null);

                    Canvas pathCanvas = new Canvas(workingBitmap);
                    pathCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

                    Paint pathPaint = new Paint();
                    pathCanvas.drawPath(pathHistory.get(i), pathPaint);
                    pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    pathCanvas.drawBitmap(b, 0, 0, pathPaint);

                    break;
                case 6:

                    Vector<Point> pts = pointHistory.get(i);
                    for (int j = 0; j < pts.size(); j++) {
                        Point p = pts.get(j);
                        workingBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
                    }

                    break;
            }
        }

        // In mode 2 the replayed result is drawn over the fitted image under a translucent green
        // tint, as in saveAndFinish.
        if (!replay) {
            if (drawMode == 2) {
                Bitmap b = workingBitmap.copy(workingBitmap.getConfig(), false);
                workCanvas.drawBitmap(fittedBitmap, 0, 0, null);
                workCanvas.drawColor(Color.argb(150, 0, 255, 20));
                workCanvas.drawBitmap(b, 0, 0, null);
            }
            drawingImageView.invalidate();
        }
    }

    /**
     * Bakes only the oldest history entry, index 0, into baseBitmap, using the same drawing per
     * type as redrawCanvas. commitStroke calls it just before removing that entry, so its effect
     * stays in the base after it leaves the undo history. The history must not be empty.
     */
    public void applyStrokeToBase() {
        Canvas canvas = new Canvas(baseBitmap);
        for (int i = 0; i < 1; i++) {

            int strokeWidth = sizeHistory.get(i);
            int strokeType = strokeTypes.get(i);

            Paint paint = new Paint();
            switch (strokeType) {
                case 1:
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStyle(Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Join.ROUND);
                    paint.setStrokeCap(Cap.ROUND);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawPath(pathHistory.get(i), paint);
                    break;

                case 2:
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Join.ROUND);
                    paint.setStrokeCap(Cap.ROUND);
                    BitmapShader shader = new BitmapShader(fittedBitmap, TileMode.REPEAT, TileMode.REPEAT);
                    paint.setColor(Color.WHITE);
                    paint.setShader(shader);
                    canvas.drawPath(pathHistory.get(i), paint);
                    break;
                case 7:
                    Bitmap b = baseBitmap.copy(baseBitmap.getConfig(), true);
                    Canvas copyCanvas = new Canvas(b);
                    copyCanvas.drawBitmap(baseBitmap, 0f, 0f, null);

                    canvas = new Canvas(baseBitmap);
                    canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

                    Paint pp = new Paint();
                    pp.setAntiAlias(true);
                    canvas.drawPath(pathHistory.get(i), pp);
                    pp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(b, 0.0f, 0.0f, pp);
                    break;
                case 6:
                    Vector<Point> pts = pointHistory.get(i);
                    for (int j = 0; j < pts.size(); j++) {
                        Point p = pts.get(j);
                        baseBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
                    }

                    break;
            }
        }

    }


    /**
     * Commits the current stroke to the history.
     */
    public final void commitStroke() {
        // Example with historyLimit 10: the eleventh commit first bakes entry 0 into the base and
        // removes it from all four lists, so ten entries remain afterwards.
        if (pathHistory.size() >= historyLimit) {
            applyStrokeToBase(); // 가장 오래된 스트로크는 base 이미지에 적용되고 더이상 undo 하지 않음.
            pointHistory.remove(0);
            pathHistory.remove(0);
            strokeTypes.remove(0);
            sizeHistory.remove(0);
        }

        // The first entry makes undo possible and starts with nothing to redo.
        if (pathHistory.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }

        // Modes 3 and 4 both store type 6, because both record changed pixels instead of a path.
        switch (drawMode) {
            case 1:
                strokeTypes.add(1); // normal erase draw mode
                break;
            case 2:
                strokeTypes.add(2);
                break;
            case 4:
            case 3:
                strokeTypes.add(6); // color fill
                break;
            case 7:
                strokeTypes.add(7); // lasso
                break;
        }

        // The current path and pixel list move into history and fresh ones replace them, so the
        // next stroke cannot alter a stored entry.
        sizeHistory.add(strokeWidth); // 각각 history 추가
        pathHistory.add(path);
        path = new Path();
        pointHistory.add(pendingPoints);
        pendingPoints = new Vector<>();
    }

    /**
     * Maps the tap into bitmap coordinates like beginStroke, but subtracts yOffset instead of
     * verticalOffset. A tap outside the bitmap clears hasSelection and returns. Otherwise it
     * records the seed and starts a new fill, which is not a re-run, so nothing is rolled back
     * first.
     */
    public final void fillAtTouch(float x, float y) {
        hasSelection = false;
        float imageZoom = getImageZoom();
        y = y - yOffset;
        /* get points from canvas's frame of reference */
        PointF translation = getImageOffset();
        int imageX = (int) ((x - translation.x) / imageZoom);
        int imageY = (int) ((y - translation.y) / imageZoom);
        if (imageX < 0 || imageX >= workingBitmap.getWidth() || imageY < 0
                || imageY >= workingBitmap.getHeight()) {
            return;
        }
        hasSelection = true;
        seedX = imageX;
        seedY = imageY;
        needsReapply = false;
        startFloodFill();
    }

    /**
     * Runs the flood fill after a short delay while the window ignores touches.
     */
    @SuppressLint("WrongConstant")
    public final void startFloodFill() {
        // background flood fill
        thresholdContainer.setVisibility(View.GONE);
        // The window ignores touches and the slider is disabled until the second delayed step
        // runs. That way no stroke or second fill starts while the bitmap is being changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);
        new Handler().postDelayed(new Runnable() {  // delay run
            public void run() {
                // A slider-triggered re-run first restores the pixels of the previous fill so the
                // new tolerance starts from the same image.
                if (needsReapply) {
                    undoFloodFill();
                }
                // The target is the seed pixel's current colour. If it is already transparent,
                // floodFill clears hasSelection and nothing is committed.
                floodFill(workingBitmap, new Point(seedX, seedY),
                        workingBitmap.getPixel(seedX, seedY), Color.TRANSPARENT);
                if (hasSelection) {
                    commitStroke();
                    // A committed fill starts a new branch of history, so the redo entries are
                    // dropped.
                    clearRedo();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }
                // 100 ms later touches are re-enabled and the slider is shown again, but only in
                // mode 4.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if (drawMode == 4) {
                            thresholdContainer.setVisibility(View.VISIBLE);
                        }
                        thresholdSeekBar.setEnabled(true);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);
            }
        }, 100);
    }

    /**
     * Keeps only the part of the working bitmap inside the current path. It snapshots the bitmap,
     * clears it, fills the path with an opaque default paint, and draws the snapshot with SRC_IN
     * so pixels survive only where the path was filled. The default fill style treats an open
     * lasso path as closed.
     */
    public final void applyErasePath() {
        Bitmap composedBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
        Canvas bitmapCanvas = new Canvas(composedBitmap);
        bitmapCanvas.drawBitmap(workingBitmap, 0f, 0f, null);

        workCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

        Paint pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        workCanvas.drawPath(path, pathPaint);
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        workCanvas.drawBitmap(composedBitmap, 0.0f, 0.0f, pathPaint);

        drawingImageView.invalidate();

    }

    /**
     * Mode-3 tap: maps the tap into bitmap coordinates as fillAtTouch does, then erases every
     * pixel similar to the tapped colour across the whole image. If any pixels changed, the redo
     * list is dropped and the change is committed as a type 6 entry.
     */
    public final void eraseColorAt(float x, float y) {
        hasSelection = false;
        float imageZoom = getImageZoom();
        y = y - yOffset;
        /* get points from canvas's frame of reference */
        PointF translation = getImageOffset();
        int imageX = (int) ((x - translation.x) / imageZoom);
        int imageY = (int) ((y - translation.y) / imageZoom);
        if (imageX < 0 || imageX >= workingBitmap.getWidth() || imageY < 0 || imageY >= workingBitmap.getHeight()) {
            return; // 이미지상 x,y좌표 계산 후 좌표 범위 밖이면 탈출
        }

        int tint_color = workingBitmap.getPixel(imageX, imageY);

        if (tint_color == Color.TRANSPARENT)
            return;// 투명 좌표 나가기
        seedX = imageX;
        seedY = imageY;
        eraseSimilarColor(workingBitmap, workingBitmap.getPixel(imageX, imageY), Color.TRANSPARENT);
        if (pendingPoints.size() == 0) {
            return;
        } else {
            hasSelection = true;
            if (redoPaths.size() > 0) {
                clearRedo();
            }
            commitStroke();
        }
    }

    /**
     * Two colours match when neither is exactly 0 (fully transparent) and each of red, green and
     * blue differs by at most tolerance; alpha is not compared. Example with tolerance 25:
     * 0xFF8040A0 and 0xFF9A4088 differ by 26 in red, so they do not match.
     */
    public boolean isSimilarColor(int c1, int c2) {
        if (c1 == Color.TRANSPARENT || c2 == Color.TRANSPARENT) {
            return false;
        }
        if (c1 == c2) {
            return true;
        }

        int redDiff = Math.abs(Color.red(c1) - Color.red(c2));
        int greenDiff = Math.abs(Color.green(c1) - Color.green(c2));
        int blueDiff = Math.abs(Color.blue(c1) - Color.blue(c2));

        if ((redDiff <= tolerance) && greenDiff <= tolerance && blueDiff <= tolerance) {
            return true;
        }

        return false;
    }

    /**
     * Draws the whole current path onto workCanvas on each move, with a blur mask. Mode 1 punches
     * transparent pixels and mode 2 restores the fitted image, then the view is refreshed.
     * redrawCanvas replays stored paths without a mask filter, so the blur lasts only until the
     * next redraw.
     */
    public final void drawStrokePreview() {

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        switch (drawMode) {
            case 1:
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Join.ROUND);
                paint.setStrokeCap(Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                break;
            case 2:
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Join.ROUND);
                paint.setStrokeCap(Cap.ROUND);
                BitmapShader shader = new BitmapShader(fittedBitmap, TileMode.REPEAT, TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);

                break;
        }
        workCanvas.drawPath(path, paint);
        drawingImageView.invalidate();

    }

    /**
     * Handles two image requests. Code 2 takes a bitmap from the result extras under "data"; code
     * 1 decodes the picked URI and rotates it by the orientation from the media store. Both
     * rebuild the working image from scratch, and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if (originalBitmap != null) {
                        originalBitmap.recycle();
                        originalBitmap = null;
                    }
                    originalBitmap = (Bitmap) data.getExtras().get("data");
                    hasSavedEdit = false;
                    loadWorkingImage();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    pickedUri = data.getData();
                    String path = getRealPathFromUri(this, pickedUri);
                    try {
                        if (originalBitmap != null) {
                            originalBitmap.recycle();
                            originalBitmap = null;
                        }
                        if (fittedBitmap != null) {
                            fittedBitmap.recycle();
                            fittedBitmap = null;
                        }
                        if (workingBitmap != null) {
                            workingBitmap.recycle();
                            workingBitmap = null;
                        }
                        try (InputStream imageStream = getContentResolver().openInputStream(pickedUri)) {
                            originalBitmap = BitmapFactory.decodeStream(imageStream);
                        }

                        Matrix matrix = new Matrix();
                        int x = 0, y = 0;
                        int orientation_t = readOrientation(this.getBaseContext(), data.getData());
                        // Rotates by the stored number of degrees; 0 leaves the image unturned.
                        matrix.postRotate(orientation_t);
                        originalBitmap = Bitmap.createBitmap(originalBitmap, x, y, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                        hasSavedEdit = false;
                        loadWorkingImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Returns the stored orientation in degrees, or 0 (no turn) when the query returns no cursor or no row.
     */
    public static int readOrientation(Context context, Uri imageUri) {
        // Queries only the orientation column of the given content URI.
        final String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = context.getContentResolver().query(imageUri, orientationColumn, null, null, null);
        if (cur == null) {
            return 0;
        }
        try {
            if (cur.moveToFirst()) {
                return cur.getInt(0);
            } else {
                cur.close();
            }
        } finally {
            cur.close();
        }
        return 0;
    }


    /**
     * Sets up a full-screen portrait screen, finds and sizes the views, then decodes the image
     * named by the "image_Uri_Erase" extra into originalBitmap. The launch intent must carry
     * extras, and if decoding fails the activity shows a message and finishes. Once the image is
     * loaded it wires the touch handler and the seek bars.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_erase);


        bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);

        if (isNetworkAvailable()) { //네트워크가 가능하다면
            loadBannerAd(); //배너 광고 불러옴.
            bannerBottom.setVisibility(View.VISIBLE);

        } else {
            bannerBottom.setVisibility(View.GONE);

        }

        magnifierView = (CircleImageView) findViewById(R.id.imageMag);
        magnifierLayout = (RelativeLayout) findViewById(R.id.relMag);
        strokePreview = (ImageView) findViewById(R.id.imageStroke);
        magnifierBox = (CheckBox) findViewById(R.id.checkbox);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The path and pixel list must exist before the first touch reaches beginStroke.
        resetStroke();
        // bindViews must run first because layoutViews and bindClickListeners use the views it
        // finds.
        bindViews();
        layoutViews();
        bindClickListeners();

        // bitmap recycling. --> retrieves extras from intent.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        suitSelected = getIntent().getExtras().getInt("suitSelected");
        if (suitSelected == 1) {
            suitImageUri = Uri.parse(getIntent().getStringExtra("suit_image_uri"));
            try (InputStream imageStream = getContentResolver().openInputStream(suitImageUri)) {
                originalBitmap = BitmapFactory.decodeStream(imageStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // originalBitmap is set again from this URI, or to null if reading fails; resultUri keeps
        // this URI until a save replaces it.
        resultUri = Uri.parse(getIntent().getStringExtra("image_Uri_Erase"));

        try (InputStream imageStream = getContentResolver().openInputStream(resultUri)) {
            originalBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
            originalBitmap = null;
        }
        if (originalBitmap == null) {
            Toast.makeText(ImageEraseActivity.this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        hasSavedEdit = false;
        loadWorkingImage();
        // The brush indicator starts at the centre of the screen.
        setBrushPosition(screenSize.x / 2, screenSize.y / 2);

        drawingImageView.setOnTouchListener(new View.OnTouchListener() { //이미지 뷰를 터치하면 메소드 호출

            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(v, event);
                // Returning true consumes every touch, so the image view receives events only when
                // handleTouch passes them on.
                return true;

            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                finish();
            }
        });
        smoothSeekBar.setMax(99);
        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { //blur function
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { //이벤트 발생 handler
                blurRadius = progress + 1;

            }
        });

        widthSeekBar.setMax(100);
        // The width bar maps progress 0..100 to a brush of 20..120 pixels, so the initial 70 sets
        // progress 50.
        widthSeekBar.setProgress((int) (brushSize - 20));
        updateMagnifier((int) brushSize, 1);

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress + 20;
                updateBrushRadius();
                // The red disc preview is rebuilt at the new diameter.
                updateMagnifier((int) brushSize, 1);
            }
        });


        offsetSeekBar.setMax(350);
        // The two offset bars set each other's progress; once both hold the same value,
        // setProgress changes nothing further.
        offsetSeekBar.setProgress(verticalOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                verticalOffset = progress;
                updateBrushOffset();
                lassoSeekBar.setProgress(progress);
            }
        });
        lassoSeekBar.setMax(350);
        lassoSeekBar.setProgress(verticalOffset);

        lassoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	verticalOffset = progress;
                updateBrushOffset();
                offsetSeekBar.setProgress(progress);

            }
        });
        thresholdSeekBar.setMax(50);
        // Threshold progress 0..50 feeds tolerance when the user releases the slider.
        thresholdSeekBar.setProgress(25);

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, in modes 3 and 4 the slider value becomes the tolerance, and the
                // last tap's operation is re-run at the seed if it left a selection. Mode 4 rolls
                // back the previous fill and fills again. Mode 3 runs eraseSimilarColor with the
                // seed pixel's current colour.
                if (drawMode == 3 || drawMode == 4) {
                    tolerance = seekBar.getProgress();
                    if (!hasSelection)
                        return;
                    if (drawMode == 4) {
                        needsReapply = true;
                        startFloodFill();
                    } else if (drawMode == 3) {
                        eraseSimilarColor(workingBitmap,
                                workingBitmap.getPixel(seedX, seedY), Color.TRANSPARENT);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

    }

    @Override
    public void onDestroy() {
        // The banner view is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns to brush mode 1: shows the width controls, hides the threshold and lasso controls,
     * releases the zoom lock and sets the brush view mode. When leaving mode 2 with history
     * present, it redraws so the green tint is removed.
     */
    public void resetMode() {
        updateMagnifier((int) brushSize, 1);
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);
        if (drawMode == 2) {
            drawMode = 1;
            if (pathHistory.size() > 0) {
                redrawCanvas(false);
            }
        }

        zoomLocked = false; // 확대 상태 해제.
        drawMode = 1;
        brushView.setMode(1);
        brushView.invalidate();
    }

    /**
     * Decodes the app-private file BITMAP_EDITED and returns null when the file is missing or
     * reading fails.
     */
    public Bitmap loadEditedBitmap() { // 저장된 편집 이미지를 불러옴
        try {
            FileInputStream is = openFileInput("BITMAP_EDITED");
            Bitmap b = BitmapFactory.decodeStream(is);
            is.close();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both the translation and the zoom are read on every touch, so the coordinate mapping follows
     * the current pan and zoom.
     */
    public PointF getImageOffset() { // 이미지 뷰에서 이미지의 이동값을 가져옴.
        return drawingImageView.getTransForm();
    }

    public float getImageZoom() { // 이미지 뷰에 대한 현재 배율을 가져옴.
        return drawingImageView.getCurrentZoom();
    }

    /**
     * Looks up the DATA column for the URI. Returns null when the query gives no cursor, the
     * column is absent or there is no row, and the cursor is closed in every case.
     */
    public String getRealPathFromUri(final Context context, final Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Finds the views and gives all five seek bars the shared progress drawable. The threshold and
     * lasso containers start hidden.
     */
    @SuppressLint("WrongConstant")
    public void bindViews() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayOut);
        widthContainer = (LinearLayout) findViewById(R.id.widthcontainer);
        thresholdContainer = (LinearLayout) findViewById(R.id.thresholdcontainer);
        lassoContainer = (LinearLayout) findViewById(R.id.lassocontainer);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);


        drawingImageView = (TouchImageView) findViewById(R.id.drawingImageView); //이미지 뷰어
        brushView = (BrushView) findViewById(R.id.brushContainingView);
        header = (RelativeLayout) findViewById(R.id.Header);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        bottomBar1 = (LinearLayout) findViewById(R.id.bottomBar1);
        imageContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);

        resetButton = (ImageView) findViewById(R.id.resetBtn);
        undoButton = (ImageView) findViewById(R.id.undoBtn);
        redoButton = (ImageView) findViewById(R.id.redoBtn);
        eraseButton = (ImageView) findViewById(R.id.eraseBtn);
        zoomButton = (ImageView) findViewById(R.id.zoomBtn);

        lassoSeekBar = (SeekBar) findViewById(R.id.lassoSeekBar);
        lassoSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_progressbar));

        offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
        offsetSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_progressbar));
        smoothSeekBar = (SeekBar) findViewById(R.id.smoothSeekBar);
        smoothSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_progressbar));
        widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
        widthSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_progressbar));
        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        thresholdSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_progressbar));

        TextView offsetText = (TextView) findViewById(R.id.ofsetText);

    }


    /**
     * Creates a height-50 banner with the id from resources, adds it to the banner container and
     * requests an ad. Load errors are only logged.
     */
    public final void loadBannerAd() {
        // Instantiate an AdView view
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        adContainer.addView(adView);

        // Request an ad
        adView.loadAd(

                adView.buildLoadAdConfig().withAdListener(new AdListener() {

                    @Override

                    public void onError(Ad ad, AdError adError) {

                        // Ad error callback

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

                }).build());
        adView.loadAd();
    }

    /**
     * Extends the current stroke. After enough moves the stroke is ready to draw,
     * so a second finger no longer switches to zooming.
     */
    public final void continueStroke(TouchImageView src, Bitmap target, float x, float y) {
        // Counts moves up to moveThreshold. On the twentieth move readyToDraw turns on and the
        // count stops rising.
        if (moveCount < moveThreshold) {
            moveCount++;
            if (moveCount == moveThreshold) {
                readyToDraw = true;
            }
        }
        float imageZoom = getImageZoom();
        // Maps the point the same way as beginStroke. insideImage turns true at the first point
        // strictly inside the bitmap, which excludes row and column 0. Points outside the bitmap
        // still join the path.
        y = y - verticalOffset;
        PointF offset = getImageOffset();
        int imageX = (int) ((x - offset.x) / imageZoom);
        int imageY = (int) ((y - offset.y) / imageZoom);
        if (!insideImage && imageX > 0 && imageX < target.getWidth() && imageY > 0 && imageY < target.getHeight()) {
            insideImage = true;
        }
        path.lineTo(imageX, imageY);
    }

}
