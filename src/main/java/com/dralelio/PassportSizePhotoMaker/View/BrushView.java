package com.dralelio.PassportSizePhotoMaker.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the image, taking no touches: the brush circle offset pixels above the finger (where
 * the erase happens), a small mark at the finger, and the lasso, which is also drawn offset
 * pixels higher. Mode 0 hides the brush and the mark.
 */
public class BrushView extends View {

    /**
     * Set by the caller. Lasso points keep the offset that was in force when they were added.
     */
    public float offset;
    public float centerX;
    public float centerY;
    public float radius;
    public Path lassoPath = new Path();

    private int mode = 1;
    private final Paint paint = new Paint();

    public BrushView(Context context) {
        super(context);
        init();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Does not invalidate, so a new mode shows only on the next draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startLasso(float x, float y) {
        lassoPath.reset();
        // The lasso is raised by the same offset as the brush circle, so it traces where the erase
        // happens, not the finger.
        lassoPath.moveTo(x, y - offset);
        invalidate();
    }

    public void addLassoPoint(float x, float y) {
        lassoPath.lineTo(x, y - offset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.YELLOW);
        // The lasso is drawn before the mode check, so it stays visible in mode 0.
        canvas.drawPath(lassoPath, paint);
        if (mode == 0) {
            return;
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(centerX, centerY - offset, radius, paint);
        // Radius 10 marks the finger itself.
        canvas.drawCircle(centerX, centerY, 10, paint);
    }
}
