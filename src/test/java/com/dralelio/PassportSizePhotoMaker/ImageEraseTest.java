/*
 * Runs the eraser screen under Robolectric on a generated 240 x 390 photo saved where the screen
 * reads it, then drives the screen with synthetic touches and button clicks. start launches the
 * activity and sets the width, offset and smoothing bars. stroke turns working-image coordinates
 * into view coordinates through the view's translation and zoom, adding OFFSET because the brush
 * sits that far above the finger, and alpha reads the activity's working bitmap. The tests cover
 * erasing, the undo and redo history, reset, zoom and pan mode, and the magnifier. They also check
 * the result handed back, or the message shown, when the picture cannot be read or written.
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dralelio.PassportSizePhotoMaker.Activity.ImageEraseActivity;
import com.dralelio.PassportSizePhotoMaker.View.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageEraseTest {

    /**
     * Offset bar progress; the touch helpers add this many screen pixels below the point meant to
     * be erased.
     */
    private static final int OFFSET = 100;

    private Bitmap source;
    private ImageEraseActivity activity;
    private TouchImageView view;
    /**
     * Event clock for touch; each event advances it by 16 ms before use, so the first event is at
     * 16 ms and times always increase.
     */
    private long time;

    /** Starts the eraser as EditActivity.Eraseimage does (photo in Temp_100.png, no suit); sets the bars. */
    private void start(int brushProgress) throws Exception {
        source = TestPhotos.photo(240, 390);
        // The Temp folder must exist before the photo can be saved into it; the activity is then
        // given that file's Uri.
        new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp").mkdirs();
        Uri uri = TestPhotos.save(source, "PassportPhotoMaker/Temp/Temp_100.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEraseActivity.class)
                .putExtra("image_Uri_Erase", uri.toString()).putExtra("suitSelected", 0);
        // setup runs the activity through create, start and resume, so its views and bitmaps exist
        // before the bars are set.
        activity = Robolectric.buildActivity(ImageEraseActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.drawingImageView);
        ((SeekBar) activity.findViewById(R.id.widthSeekBar)).setProgress(brushProgress);
        ((SeekBar) activity.findViewById(R.id.offsetSeekBar)).setProgress(OFFSET);
        ((SeekBar) activity.findViewById(R.id.smoothSeekBar)).setProgress(0);
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 16, action, x, y, 0));
    }

    /** A stroke whose brush (OFFSET above the finger) runs along working-image row y from x0 to x1. */
    private void stroke(float x0, float x1, float y) {
        // The screen position is translation + image coordinate × zoom, with OFFSET added to y.
        // Eleven samples split the span into ten equal steps, the first sent as DOWN and the rest
        // as MOVE, and UP then repeats the end point. Example: x0 20 and x1 170 give image x 20,
        // 35, …, 170.
        PointF at = view.getTransForm();
        float zoom = view.getCurrentZoom();
        for (int i = 0; i <= 10; i++) {
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    at.x + (x0 + (x1 - x0) * i / 10) * zoom, at.y + y * zoom + OFFSET);
        }
        touch(MotionEvent.ACTION_UP, at.x + x1 * zoom, at.y + y * zoom + OFFSET);
    }

    private int alpha(int x, int y) {
        return Color.alpha(activity.workingBitmap.getPixel(x, y));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, so its effect is visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokeErasesUndoRedoStepAndSaveReturnsTheErasedPicture() throws Exception {
        start(20); // a 40 px brush
        // The photo is scaled by 312 / 390 = 0.8, so 240 becomes 192, and working-image points map
        // back to the photo by × 1.25.
        assertEquals(192, activity.workingBitmap.getWidth()); // the 240 x 390 photo fitted to 312 px
        stroke(20, 170, 150);
        assertEquals(0, alpha(96, 150));
        // Row 110 lies 40 rows above the stroke, outside the brush, so it must keep full alpha.
        assertEquals(255, alpha(96, 110));

        click(R.id.lin_undo);
        // Undo must bring back the fitted bitmap's exact pixel, not just full alpha.
        assertEquals(activity.fittedBitmap.getPixel(96, 150), activity.workingBitmap.getPixel(96, 150));
        click(R.id.lin_redo);
        assertEquals(0, alpha(96, 150));

        click(R.id.shareBtn);
        // Saving completes within a second of looper time. Result code 3 and the image_Uri extra
        // are what the caller receives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        String result = shadowOf(activity).getResultIntent().getStringExtra("image_Uri");
        Bitmap erased = BitmapFactory.decodeFile(Uri.parse(result).getPath());
        // The saved picture is back at the photo's full 240 x 390 size. Working pixel (96, 150)
        // scales by 1.25 to (120, 187.5), hence the erased check at (120, 187), while (120, 120)
        // must match the source exactly.
        assertEquals(240, erased.getWidth());
        assertEquals(390, erased.getHeight());
        assertEquals(0, Color.alpha(erased.getPixel(120, 187)));
        assertEquals(source.getPixel(120, 120), erased.getPixel(120, 120));
    }

    @Test
    public void saveThatCannotBeWrittenSaysSoAndStaysOpen() throws Exception {
        start(20);
        stroke(20, 170, 150);
        File temp = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp");
        new File(temp, "Temp_100.png").delete();
        // Deleting the saved photo empties Temp so that it can be deleted and replaced by an
        // ordinary file of the same name, which makes writing into it fail.
        assertTrue(temp.delete() && temp.createNewFile()); // a plain file where the folder should be
        click(R.id.shareBtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, alpha(96, 150)); // the erased picture is still there to save again
    }

    @Test
    public void startImageThatCannotBeOpenedClosesTheScreen() {
        // No file is written first, so the Uri points at nothing and loading fails during setup.
        File missing = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp/Temp_100.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEraseActivity.class)
                .putExtra("image_Uri_Erase", Uri.fromFile(missing).toString()).putExtra("suitSelected", 0);
        activity = Robolectric.buildActivity(ImageEraseActivity.class, intent).setup().get();
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyKeepsTenStrokesTapsAddNothingAndANewStrokeClearsRedo() throws Exception {
        start(0); // a 20 px brush
        // Strokes run on rows 20, 45, …, 270, 25 rows apart, so each one can be checked on its own
        // row.
        for (int i = 0; i < 11; i++) {
            stroke(20, 170, 20 + 25 * i);
        }
        // This is a down and an up with no move. If it took a history slot, the eleven undos would
        // leave row 45 erased and the loop below would fail.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        // This is one more undo than the history holds, so the last one must change nothing.
        for (int i = 0; i < 11; i++) {
            click(R.id.lin_undo);
        }
        assertEquals(0, alpha(96, 20)); // the oldest stroke went into the base image
        for (int i = 1; i < 11; i++) {
            assertEquals(255, alpha(96, 20 + 25 * i));
        }
        // Redo brings back the second stroke. The new stroke at row 300 then drops the remaining
        // redo entries, so the next redo leaves row 70 opaque and undo removes only row 300.
        click(R.id.lin_redo);
        assertEquals(0, alpha(96, 45));
        stroke(20, 170, 300);
        click(R.id.lin_redo);
        assertEquals(255, alpha(96, 70));
        click(R.id.lin_undo);
        assertEquals(255, alpha(96, 300));
        assertEquals(0, alpha(96, 45));
    }

    @Test
    public void resetAsksThenRestores() throws Exception {
        start(20);
        stroke(20, 170, 150);
        click(R.id.lin_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress will be lost. Are you sure?", shadowOf(dialog).getMessage().toString());
        // The dialog's neutral button is its No and its negative button is its Yes.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // No
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alpha(96, 150));

        click(R.id.lin_reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Yes
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.workingBitmap.sameAs(activity.fittedBitmap));
        // After a confirmed reset, neither undo nor redo brings the stroke back.
        click(R.id.lin_undo);
        click(R.id.lin_redo);
        assertTrue(activity.workingBitmap.sameAs(activity.fittedBitmap));
    }

    @Test
    public void zoomModePinchesAndPansWithoutErasingThenTheBrushFollowsTheZoom() throws Exception {
        start(20);
        float fit = view.getCurrentZoom();
        click(R.id.lin_zoom);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // At i = 0 one finger goes down at x 70 and then the second at 250; from i = 1 the spacing
        // is 240 + 10i, ending at 300 for i = 7. The expected zoom of fit × 300 / 240 shows that
        // scaling is measured from the 240 px spacing, not from the 180 px start.
        for (int i = 0; i <= 7; i++) { // fingers 180 px apart, at once 240 (past the slop), then to 300
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = i == 0 ? 70 : 45 - 5 * i;
            at[1].x = i == 0 ? 250 : 275 + 5 * i;
            at[0].y = at[1].y = 150;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                // Pointer count 1 uses only the first entries of ids and at, so this ACTION_DOWN
                // carries finger 0 alone.
                view.dispatchTouchEvent(MotionEvent.obtain(0, time += 16, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(0, time += 16, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        touch(MotionEvent.ACTION_UP, 20, 150);
        float zoom = view.getCurrentZoom();
        assertEquals(fit * 300 / 240, zoom, 0.001f);

        PointF before = view.getTransForm();
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_MOVE, 140, 180);
        touch(MotionEvent.ACTION_MOVE, 130, 170);
        touch(MotionEvent.ACTION_UP, 130, 170);
        // The finger moved (-30, -30) in total; the translation must follow by the same amount,
        // with the zoom unchanged and nothing erased.
        assertEquals(before.x - 30, view.getTransForm().x, 0.5f);
        assertEquals(before.y - 30, view.getTransForm().y, 0.5f);
        assertEquals(zoom, view.getCurrentZoom(), 0.001f);
        assertTrue(activity.workingBitmap.sameAs(activity.fittedBitmap));

        click(R.id.lin_eraser);
        // Back in eraser mode at the new zoom, the stroke from x 80 to 110 on row 150 clears (95,
        // 150). It leaves the points 20 rows above and 20 px left of its start opaque.
        stroke(80, 110, 150);
        assertEquals(0, alpha(95, 150));
        assertEquals(255, alpha(95, 130));
        assertEquals(255, alpha(60, 150));
    }

    @Test
    public void magnifierShowsUnderTheBrushWhileTicked() throws Exception {
        start(20);
        View magnifier = activity.findViewById(R.id.relMag);
        // Without the tick the magnifier stays hidden, even during a stroke.
        stroke(80, 110, 200);
        assertEquals(View.GONE, magnifier.getVisibility());

        click(R.id.checkbox);
        PointF at = view.getTransForm();
        float zoom = view.getCurrentZoom();
        float disc = 0.4f * 312; // the photo's dark disc is centred at (96, 124.8) of the working image
        touch(MotionEvent.ACTION_DOWN, at.x + 90 * zoom, at.y + disc * zoom + OFFSET);
        touch(MotionEvent.ACTION_MOVE, at.x + 94 * zoom, at.y + disc * zoom + OFFSET);
        touch(MotionEvent.ACTION_MOVE, at.x + 98 * zoom, at.y + disc * zoom + OFFSET);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        // The magnifier image is 150 px wide. The pixel checked is expected to equal the source
        // photo's pixel at the disc centre, (96, 124.8) × 1.25 = (120, 156).
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageMag)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(source.getPixel(120, 156), shown.getPixel(75, 45)); // 30 px above the brush: the disc
        // Lifting the finger hides the magnifier again.
        touch(MotionEvent.ACTION_UP, at.x + 98 * zoom, at.y + disc * zoom + OFFSET);
        assertEquals(View.GONE, magnifier.getVisibility());
    }
}
