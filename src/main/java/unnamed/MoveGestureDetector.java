package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus (the mean of the pointers that stay down) moved between two move
 * events. A pointer going down or up starts a new focus, so the count changing gives no jump.
 */
public class MoveGestureDetector {

    public static class MoveGestureListener {
        /** Returning true takes the delta; false keeps the old focus so the next delta adds up. */
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final MoveGestureListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On ACTION_UP the last pointer is skipped too, so n becomes 0 and the focus is left as it
        // was.
        int skip = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        // n is 0 only when the last finger lifts, and returning here avoids dividing by zero.
        if (n == 0) {
            return true;
        }
        x /= n;
        y /= n;
        // Only moves report a delta. When fingers (100, 100) and (200, 100) become one at (100,
        // 100), the focus moves from (150, 100) with no delta.
        if (action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(x - focus.x, y - focus.y);
            if (!listener.onMove(this)) {
                return true;
            }
        }
        focus.set(x, y);
        return true;
    }

    /**
     * The same PointF is returned each time and overwritten on the next move.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
