package com.dralelio.PassportSizePhotoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Photos made for a test run: a grey face-like picture written as a PNG on external storage. */
public final class TestPhotos {

    /**
     * No instances; the class has only static helpers.
     */
    private TestPhotos() {
    }

    /** A width x height picture: light grey ground with a dark disc in its upper middle. */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        Paint paint = new Paint();
        // SuitsActivityTest looks for this exact colour in the saved photo layer.
        paint.setColor(Color.rgb(90, 60, 40));
        // Centre at 40% of the height, radius a quarter of the shorter side: for 300 x 400, (150,
        // 160) and 75.
        new Canvas(bitmap).drawCircle(width / 2f, height * 0.4f, Math.min(width, height) / 4f, paint);
        return bitmap;
    }

    /** Writes the bitmap as a PNG named name on external storage and returns its file URI. */
    public static Uri save(Bitmap bitmap, String name) throws Exception {
        // Overwrites any earlier file with this name.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Robolectric gives each test new storage dirs, but FileProvider caches its roots statically
     * in a sandbox shared by the tests: forget them before a test that hands out a file.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reaches the private field by name; getDeclaredField throws if FileProvider renames it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
