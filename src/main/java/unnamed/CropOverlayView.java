/*
 * Lets the user trace an outline with one finger over a bitmap shown at its own pixel size. The
 * outline is kept in the static points list, which the drawing code and isPathClosed both read,
 * and which other classes can reach without holding the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at its pixel size and the outline traced over it. Every touch point is added
 * to points, in bitmap pixels (the view's own coordinates).
 */
public class CropOverlayView extends View {

    /**
     * Static, so each new overlay replaces it in the constructor and starts with an empty trace.
     */
    public static List<PointF> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint paint = new Paint();

    public CropOverlayView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, so the line looks the same width on any screen.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** True when the trace ended within 50 px of where it began. */
    public static boolean isPathClosed() {
        if (points.size() < 2) {
            return false;
        }
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        // For example, a last point at (40, 60) after a first one at (40, 50) is 10 px away and
        // counts as closed, while (40, 150) is 100 px away and does not.
        return Math.hypot(last.x - first.x, last.y - first.y) < 50;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is exactly the bitmap's size and a touch at
        // (x, y) is bitmap pixel (x, y).
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Starting at 1 draws one segment per pair of neighbouring points, so a single point draws
        // no line.
        for (int i = 1; i < points.size(); i++) {
            PointF a = points.get(i - 1);
            PointF b = points.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_UP adds no point, so a trace keeps only its down and move positions.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            points.add(new PointF(event.getX(), event.getY()));
            invalidate();
        }
        // Returning true even for other actions keeps the move events coming after the down.
        return true;
    }
}
