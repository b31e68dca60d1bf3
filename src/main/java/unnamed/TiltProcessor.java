package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Turns a bitmap by a small angle about its centre. createPreview hands out one bitmap that
 * setAngle redraws in place, so the view showing it only has to be invalidated.
 */
public class TiltProcessor {
    /**
     * One shared instance, so the angle and preview carry over between screens.
     */
    private static TiltProcessor instance;

    private float angle = 0.0f;
    private Bitmap source;
    private Bitmap preview;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static TiltProcessor getInstance() {
        if (instance == null) {
            instance = new TiltProcessor();
        }
        return instance;
    }

    // Angle in degrees, positive turns clockwise.
    public void setAngle(float degrees) {
        angle = degrees;
        // createPreview must have run first, since source and preview start null.
        drawTilted(source, preview);
    }

    // Returns a bitmap of the source's size showing the source untilted; later setAngle calls
    // redraw this same bitmap.
    public Bitmap createPreview(Bitmap bitmap) {
        // A new preview starts untilted.
        angle = 0.0f;
        source = bitmap;
        preview = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawTilted(source, preview);
        return preview;
    }

    // Returns a new bitmap of the same size with the bitmap turned by the current angle about its
    // centre; the uncovered corners are transparent.
    public Bitmap applyTilt(Bitmap bitmap) {
        // Uses whatever angle setAngle last set, and leaves the preview untouched.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawTilted(bitmap, result);
        return result;
    }

    private void drawTilted(Bitmap from, Bitmap to) {
        // The bitmap is redrawn in place, so the previous angle's pixels must be cleared from the
        // corners.
        to.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(to);
        // Rotates about the target's centre and draws the source at (0, 0). This turns the source
        // about its own centre because both bitmaps are the same size.
        canvas.rotate(angle, to.getWidth() / 2.0f, to.getHeight() / 2.0f);
        canvas.drawBitmap(from, 0, 0, paint);
    }
}
