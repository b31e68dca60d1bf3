// Stand-in for an image-cropper library, which is not served here. This view shows the image
// fitted and centred, with a crop frame of a fixed aspect ratio that the user moves by dragging.
// It also holds the enum Guidelines and the crop result class CropResult.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        ON, ON_TOUCH, OFF
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Bitmap bitmap;
    // The crop frame, in bitmap pixels.
    private final Rect frame;
    private final Guidelines guidelines;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;
    private float downX;
    private float downY;
    private int downLeft;
    private int downTop;

    public CropImageView(Context context, Bitmap bitmap, int aspectX, int aspectY, Guidelines guidelines) {
        super(context);
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        frame = frameFor(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The largest frame of ratio aspectX:aspectY that fits an imageW x imageH image, centred.
     * For example 400 x 300 at 1:1 gives (50, 0, 350, 300).
     */
    public static Rect frameFor(int imageW, int imageH, int aspectX, int aspectY) {
        int w = imageW;
        int h = (int) ((long) imageW * aspectY / aspectX);
        if (h > imageH) {
            h = imageH;
            w = (int) ((long) imageH * aspectX / aspectY);
        }
        int left = (imageW - w) / 2;
        int top = (imageH - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** The crop frame in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect(frame);
    }

    // Scale of the bitmap drawn fitted inside the view.
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s), bitmapPaint);
        RectF shown = new RectF(dx + frame.left * s, dy + frame.top * s, dx + frame.right * s, dy + frame.bottom * s);
        canvas.drawRect(shown, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging)) {
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, framePaint);
                canvas.drawLine(shown.left, y, shown.right, y, framePaint);
            }
        }
    }

    // Dragging moves the frame by the finger's travel since DOWN, kept inside the bitmap.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downLeft = frame.left;
                downTop = frame.top;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                int left = downLeft + Math.round((event.getX() - downX) / s);
                int top = downTop + Math.round((event.getY() - downY) / s);
                left = Math.max(0, Math.min(left, bitmap.getWidth() - frame.width()));
                top = Math.max(0, Math.min(top, bitmap.getHeight() - frame.height()));
                frame.offsetTo(left, top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        invalidate();
        return true;
    }
}
