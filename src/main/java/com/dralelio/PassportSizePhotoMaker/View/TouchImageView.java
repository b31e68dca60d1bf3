package com.dralelio.PassportSizePhotoMaker.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.MoveGestureDetector;

/**
 * Shows a bitmap, at first fitted inside the view and centred, that pinch zooms (1 to 5 times the
 * fitted size) and pans with the focus of the fingers. The bitmap is drawn by reference, so an
 * invalidate shows what was drawn into it since. Touches are read only from onTouchEvent calls.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 5;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private Bitmap bitmap;
    private float fitZoom = 1;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getCurrentZoom();
                // Keeps the zoom between fitZoom and five times fitZoom. With fitZoom 0.5, a pinch
                // can only reach 0.5 to 2.5.
                float target = Math.max(fitZoom, Math.min(zoom * detector.getScaleFactor(), fitZoom * MAX_ZOOM));
                // postScale multiplies the zoom, so the ratio target/zoom is applied. Scaling
                // about the focus keeps the point under the fingers still.
                matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // a one-finger double-tap drag must not zoom: one finger only pans
        scaleDetector.setQuickScaleEnabled(false);
        moveDetector = new MoveGestureDetector(context, new MoveGestureDetector.MoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                // postTranslate works in view pixels, so the pan follows the fingers whatever the
                // zoom.
                matrix.postTranslate(detector.getFocusDelta().x, detector.getFocusDelta().y);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and drops any zoom or pan.
        fitImage();
    }

    private void fitImage() {
        // Before layout the view is 0 by 0, so fitting waits for onSizeChanged.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // With a 1080x1920 view and a 2160x2880 bitmap, min(0.5, 0.667) gives 0.5. The image
        // becomes 1080x1440, shifted (0, 240) to centre it.
        fitZoom = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(fitZoom, fitZoom);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * fitZoom) / 2,
                (getHeight() - bitmap.getHeight() * fitZoom) / 2);
    }

    /** Bitmap pixels to view pixels. */
    public float getCurrentZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        // MSCALE_X is the zoom only because the matrix gets just scales and translations.
        return values[Matrix.MSCALE_X];
    }

    /** Where the bitmap's top-left corner is, in view pixels. */
    public PointF getTransForm() {
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a two-finger gesture both zooms and pans.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // super.setImageBitmap is never called, so ImageView holds no drawable and this draw
            // is the only one.
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
