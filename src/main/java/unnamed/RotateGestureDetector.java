package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line between the first two fingers turned between two move events, in
 * degrees. A counter-clockwise turn on screen gives a positive delta.
 */
public class RotateGestureDetector {

    public static class RotateGestureListener {
        /** Returning true takes the delta; false keeps the old angle so the next delta adds up. */
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final RotateGestureListener listener;
    private boolean active;
    private float angle;
    private float delta;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Skipping the lifting pointer means the angle is measured between fingers that stay down.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int a = -1, b = -1;
        for (int i = 0; i < event.getPointerCount() && b < 0; i++) {
            if (i == skip) continue;
            if (a < 0) a = i;
            else b = i;
        }
        // A new pair of fingers records a fresh angle before any delta is reported.
        if (b < 0 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = false;
            return true;
        }
        // Angle of the line from a to b. Screen y points down, so this angle grows as the line
        // turns clockwise.
        float current = (float) Math.toDegrees(Math.atan2(event.getY(b) - event.getY(a),
                event.getX(b) - event.getX(a)));
        if (action == MotionEvent.ACTION_MOVE && active) {
            // Old minus new makes a counter-clockwise turn positive.
            delta = angle - current;
            // Wraps across ±180. Going from 170 to -170 gives 340, which becomes -20: a 20 degree
            // clockwise turn.
            if (delta > 180) delta -= 360;
            else if (delta < -180) delta += 360;
            if (!listener.onRotate(this)) {
                return true;
            }
        }
        angle = current;
        active = true;
        return true;
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
