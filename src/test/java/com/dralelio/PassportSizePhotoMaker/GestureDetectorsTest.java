/*
 * Drives three touch-gesture detectors with hand-built MotionEvents and checks the deltas each
 * listener reads. event builds a finger event with pointer ids 0, 1, … from flat (x, y) pairs.
 * DOWN2 and UP2 mark pointer index 1 going down or up, and twist places two fingers symmetrically
 * about a focus point at a chosen angle. Each test feeds a fixed event sequence straight to the
 * detectors' onTouchEvent and collects one delta per listener callback, so the number of callbacks
 * is checked as well as their values.
 */
package com.dralelio.PassportSizePhotoMaker;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlphaGestureDetector;
import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;

/** The deltas the photo screens' drag, twist and two-finger shove detectors report. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    /** Second finger going down / up. */
    static final int DOWN2 = ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT;
    static final int UP2 = ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT;

    /** A touch event with one pointer per (x, y) pair. */
    static MotionEvent event(int action, float... xy) {
        // An odd count leaves the last value unused. Pointer i takes xy[2i] and xy[2i+1] and gets
        // id i, so ids stay the same across events built with the same pointer count.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are the same uptime value. The remaining arguments give zero
        // meta and button state, x and y precision 1, and device, edge flags, source and flags 0.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Touches the view with one or two fingers through the given positions, then lifts them. */
    static void gesture(View v, float[]... frames) {
        // The first frame's first finger goes down alone, and the second follows with DOWN2 if the
        // frame holds four values. Every later frame is one ACTION_MOVE, and the last frame's
        // positions are reused to lift the second finger and then the first.
        float[] f = frames[0];
        v.dispatchTouchEvent(event(ACTION_DOWN, f[0], f[1]));
        if (f.length == 4) v.dispatchTouchEvent(event(DOWN2, f));
        for (int i = 1; i < frames.length; i++) v.dispatchTouchEvent(event(ACTION_MOVE, frames[i]));
        f = frames[frames.length - 1];
        if (f.length == 4) v.dispatchTouchEvent(event(UP2, f));
        v.dispatchTouchEvent(event(ACTION_UP, f[0], f[1]));
    }

    /** Two fingers 200 px apart about (cx, cy), their line turned deg counter-clockwise on screen. */
    static float[] twist(float cx, float cy, double deg) {
        // The fingers sit at -(dx, -dy) and +(dx, -dy) from the centre. Screen y grows downward,
        // so subtracting dy from the second finger's y makes a positive angle turn
        // counter-clockwise as seen. Example: deg 90 gives (cx, cy + 100) and (cx, cy - 100).
        float dx = (float) (100 * Math.cos(Math.toRadians(deg)));
        float dy = (float) (100 * Math.sin(Math.toRadians(deg)));
        return new float[]{cx - dx, cy + dy, cx + dx, cy - dy};
    }

    @Test
    public void moveReportsTheFocusShiftWithNoJumpWhenFingersGoDownOrUp() {
        final List<float[]> deltas = new ArrayList<>();
        MoveGestureDetector d = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.MoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector detector) {
                        deltas.add(new float[]{detector.getFocusDelta().x, detector.getFocusDelta().y});
                        return true;
                    }
                });
        // Traced deltas: (10,10)→(20,15) gives (10,5). After DOWN2 the focus is the midpoint
        // (70,15), and moving to a midpoint of (74,18) gives (4,3). A bare ACTION_POINTER_UP has
        // pointer index 0, so the finger left is at (124,19), and moving it to (130,19) gives
        // (6,0). Exactly three callbacks show that the down and up steps report no focus jump.
        d.onTouchEvent(event(ACTION_DOWN, 10, 10));
        d.onTouchEvent(event(ACTION_MOVE, 20, 15));          // one finger: its own shift
        d.onTouchEvent(event(DOWN2, 20, 15, 120, 15));       // focus moves to the middle, no report
        d.onTouchEvent(event(ACTION_MOVE, 24, 17, 124, 19)); // the mean of both shifts
        d.onTouchEvent(event(ACTION_POINTER_UP, 24, 17, 124, 19)); // first finger lifts
        d.onTouchEvent(event(ACTION_MOVE, 130, 19));         // the finger left down: its own shift
        float[][] expected = {{10, 5}, {4, 3}, {6, 0}};
        assertEquals(expected.length, deltas.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], deltas.get(i)[0], 1e-4);
            assertEquals(expected[i][1], deltas.get(i)[1], 1e-4);
        }
    }

    @Test
    public void twoFingerTurnAndShoveGiveSignedDeltasBetweenMoves() {
        final List<Float> turns = new ArrayList<>();
        final List<Float> shoves = new ArrayList<>();
        RotateGestureDetector rotate = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.RotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector detector) {
                        turns.add(detector.getRotationDegreesDelta());
                        return true;
                    }
                });
        AlphaGestureDetector alpha = new AlphaGestureDetector(RuntimeEnvironment.getApplication(),
                new AlphaGestureDetector.AlphaGestureListener() {
                    @Override
                    public boolean onAlphaChanged(AlphaGestureDetector detector) {
                        shoves.add(detector.getAlphaDelta());
                        return true;
                    }
                });
        // Every two-finger frame keeps the 200 px spacing, so only the angle and the focus change
        // between moves. The focus y goes from 200 to 188 and then to 193, giving shoves of +12
        // and -5, so a shove is positive when the focus moves up the screen.
        MotionEvent[] events = {
                event(ACTION_DOWN, 100, 100),
                event(ACTION_MOVE, 100, 60),         // one finger: neither reports
                event(DOWN2, twist(200, 200, 0)),
                event(ACTION_MOVE, twist(200, 188, 30)),   // turned 30 ccw, pushed up 12
                event(ACTION_MOVE, twist(200, 193, 170)),  // another 140 ccw, down 5
                event(ACTION_MOVE, twist(200, 193, 190)),  // 20 more ccw across the +-180 line
                event(ACTION_MOVE, twist(200, 193, 160)),  // 30 back, clockwise
                event(UP2, twist(200, 193, 160)),
                event(ACTION_MOVE, 150, 10),         // one finger left: no report
        };
        for (MotionEvent e : events) {
            rotate.onTouchEvent(e);
            alpha.onTouchEvent(e);
        }
        // The third turn goes from 170 to 190 degrees. An angle measured in (-180, 180] sees that
        // as 170 to -170, so the expected +20 rather than -340 needs the difference wrapped. Both
        // lists hold four entries, one per two-finger move, so one-finger moves and the pointer
        // down and up events add none.
        float[] expectedTurns = {30, 140, 20, -30};
        float[] expectedShoves = {12, -5, 0, 0};
        assertEquals(expectedTurns.length, turns.size());
        assertEquals(expectedShoves.length, shoves.size());
        for (int i = 0; i < expectedTurns.length; i++) {
            assertEquals(expectedTurns[i], turns.get(i), 1e-3);
            assertEquals(expectedShoves[i], shoves.get(i), 1e-3);
        }
    }
}
