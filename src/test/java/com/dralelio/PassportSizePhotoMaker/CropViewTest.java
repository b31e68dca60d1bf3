/*
 * Robolectric tests of CropView's outline crop. start saves a 280×350 test photo where CropView
 * reads it, launches it with the extras it expects and clicks CloseView. trace then drives the
 * overlay with touch events, and done taps Done, lets delayed work run and decodes the returned
 * file. The tests cover a closed outline, an open one, too few points, reset and the leave dialog.
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralelio.PassportSizePhotoMaker.Activity.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.CropOverlayView;

/**
 * Robolectric runs the activity and its main looper on the JVM, so delayed work runs only when the
 * test idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /** An L traced along its edges (13 points), its bounds x 40..120, y 50..150; ends near its start. */
    private static final float[][] CLOSED_L = {{40, 50}, {80, 50}, {120, 50}, {120, 75}, {120, 100},
            {100, 100}, {80, 100}, {80, 125}, {80, 150}, {60, 150}, {40, 150}, {40, 100}, {40, 60}};

    /**
     * Kept so the tests can compare each cropped pixel with its source pixel.
     */
    private Bitmap source;

    /** Starts CropView as EditActivity.cropImage does: the photo saved as Temp_100.png, no suit. */
    private CropView start() throws Exception {
        source = TestPhotos.photo(280, 350);
        new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp").mkdirs();
        Uri uri = TestPhotos.save(source, "PassportPhotoMaker/Temp/Temp_100.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropView.class)
                .putExtra("image_Uri_Crop", uri.toString()).putExtra("suitSelected", 0);
        CropView activity = Robolectric.buildActivity(CropView.class, intent).setup().get();
        // The screen is left in the same state for every test, with CloseView already clicked
        // before any trace.
        activity.findViewById(R.id.CloseView).performClick();
        return activity;
    }

    private static void trace(CropView activity, float[][] points, int count) {
        // The overlay is the first child of the crop_it container, and reset replaces it.
        View overlay = ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0);
        // Sends count + 1 events: ACTION_DOWN at points[0], ACTION_MOVE up to points[count-1],
        // then ACTION_UP repeating that last point. The overlay ignores UP, so it records exactly
        // count points; with count 13 the times run from 0 to 208 ms, 16 ms apart.
        for (int i = 0; i <= count; i++) {
            float[] p = points[Math.min(i, count - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == count ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, i * 16L, action, p[0], p[1], 0));
        }
    }

    /** Done, the two delays, then the picture named by the result. */
    private static Bitmap done(CropView activity) {
        activity.findViewById(R.id.done).performClick();
        // Two seconds of looper time lets the delayed steps after Done run before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // Result code 2 is the same number EditActivity uses as its request code when it starts
        // CropView.
        assertEquals(2, shadowOf(activity).getResultCode());
        String uri = shadowOf(activity).getResultIntent().getStringExtra("image_Uri");
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }

    @Test
    public void closedOutlineKeepsItsInsideTrimmedAndReturnsIt() throws Exception {
        CropView activity = start();
        trace(activity, CLOSED_L, CLOSED_L.length);
        Bitmap crop = done(activity);
        // The L spans x 40 to 120 and y 50 to 150, so the crop is trimmed to 80 by 100.
        assertEquals(80, crop.getWidth());
        assertEquals(100, crop.getHeight());
        // Crop pixels sit 40 px left of and 50 px above their source pixels: crop (10, 10) is
        // source (50, 60), and (79, 49) is (119, 99).
        assertEquals(source.getPixel(50, 60), crop.getPixel(10, 10));
        assertEquals(source.getPixel(119, 99), crop.getPixel(79, 49));
        assertEquals(source.getPixel(79, 149), crop.getPixel(39, 99));
        // Crop (60, 75) is source (100, 125), in the empty corner of the L (x 80 to 120, y 100 to
        // 150), so it is fully transparent.
        assertEquals(0, crop.getPixel(60, 75) >>> 24); // the notch of the L is outside
    }

    @Test
    public void openOutlineKeepsTheOutsideToItsFullBounds() throws Exception {
        CropView activity = start();
        // Eleven points end at (40, 150), 100 px from (40, 50), past the 50 px limit, so the trace
        // is open.
        trace(activity, CLOSED_L, CLOSED_L.length - 2); // stops at (40, 150): 100 px from its start
        Bitmap crop = done(activity);
        assertEquals(280, crop.getWidth());
        assertEquals(350, crop.getHeight());
        assertEquals(source.getPixel(0, 0), crop.getPixel(0, 0));
        assertEquals(source.getPixel(279, 349), crop.getPixel(279, 349));
        // Source (100, 125) lies outside the L and is kept as it was, while (60, 100), inside it,
        // is cleared.
        assertEquals(source.getPixel(100, 125), crop.getPixel(100, 125));
        assertEquals(0, crop.getPixel(60, 100) >>> 24);
    }

    @Test
    public void tooFewPointsToastAndResetClears() throws Exception {
        CropView activity = start();
        activity.findViewById(R.id.done).performClick();
        // With no points at all, Done shows this first message.
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        // Five points end at (120, 100), far from the start, and Done then clears the list as well
        // as showing the second message.
        trace(activity, CLOSED_L, 5);
        activity.findViewById(R.id.done).performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CropOverlayView.points.size());

        trace(activity, CLOSED_L, CLOSED_L.length);
        View overlay = ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0);
        activity.findViewById(R.id.reset).performClick();
        assertEquals(0, CropOverlayView.points.size());
        // Reset puts a new overlay in the container as well as emptying the list.
        assertNotSame(overlay, ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        CropView activity = start();
        View exit = activity.findViewById(R.id.exit_layout);
        // The back button shows the exit panel, and "no" hides it without leaving.
        activity.findViewById(R.id.back_bt).performClick();
        assertEquals(View.VISIBLE, exit.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertTrue(!activity.isFinishing());

        // The system back then "yes" finishes with RESULT_CANCELED, so the caller gets no picture.
        activity.onBackPressed();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
