package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers pushed up together between two move events, in pixels: up is
 * positive, down negative.
 */
public class AlphaGestureDetector {

    public static class AlphaGestureListener {
        /** Returning true takes the delta; false keeps the old height so the next delta adds up. */
        public boolean onAlphaChanged(AlphaGestureDetector detector) {
            return false;
        }
    }

    private final AlphaGestureListener listener;
    private boolean active;
    private float y;
    private float delta;

    public AlphaGestureDetector(Context context, AlphaGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting pointer is still in the event. It is skipped so the
        // pair is made of fingers that stay down.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int a = -1, b = -1;
        for (int i = 0; i < event.getPointerCount() && b < 0; i++) {
            if (i == skip) continue;
            if (a < 0) a = i;
            else b = i;
        }
        // With fewer than two fingers the gesture ends. The next two-finger event only records a
        // height and reports nothing.
        if (b < 0 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = false;
            return true;
        }
        float current = (event.getY(a) + event.getY(b)) / 2;
        // On a pointer going down or up the height is reset without a delta, so the change of pair
        // gives no jump.
        if (action == MotionEvent.ACTION_MOVE && active) {
            // Screen y grows downward, so a move from 500 to 480 gives +20.
            delta = y - current;
            if (!listener.onAlphaChanged(this)) {
                return true;
            }
        }
        y = current;
        active = true;
        return true;
    }

    public float getAlphaDelta() {
        return delta;
    }
}
