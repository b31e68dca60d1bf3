/*
 * Robolectric tests of EditActivity, opened from Imageselection's background button with request
 * code 5. The first test taps every colour swatch, checks the fill and the selection mark, saves,
 * and feeds the result back to the waiting Imageselection. The second sends the crop and erase
 * screens' results back into EditActivity and checks where the returned picture is drawn and how a
 * drag moves it. Click, decode and gesture helpers come from the other test classes.
 */
package com.dralelio.PassportSizePhotoMaker;

import static com.dralelio.PassportSizePhotoMaker.GestureDetectorsTest.gesture;
import static com.dralelio.PassportSizePhotoMaker.SuitsActivityTest.click;
import static com.dralelio.PassportSizePhotoMaker.SuitsActivityTest.decode;
import static com.dralelio.PassportSizePhotoMaker.SuitsActivityTest.imageselection;
import static com.dralelio.PassportSizePhotoMaker.SuitsActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dralelio.PassportSizePhotoMaker.Activity.CropView;
import com.dralelio.PassportSizePhotoMaker.Activity.EditActivity;
import com.dralelio.PassportSizePhotoMaker.Activity.ImageEraseActivity;
import com.dralelio.PassportSizePhotoMaker.Activity.Imageselection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A fixed 360 by 640 dp screen keeps view sizes, and so the pixel positions checked, the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditActivityTest {

    /**
     * Kept, with sent, so the saved result can later be delivered back to this Imageselection.
     */
    private Imageselection is;
    private ShadowActivity.IntentForResult sent;

    /** EditActivity opened from Imageselection's background button. */
    private EditActivity openFromImageselection() throws Exception {
        is = imageselection();
        click(is, R.id.bgchanger, 1000);
        sent = shadowOf(is).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), sent.intent.getComponent().getClassName());
        // Code 5 is also the result code EditActivity finishes with, and Imageselection receives
        // the result under it.
        assertEquals(5, sent.requestCode);
        return Robolectric.buildActivity(EditActivity.class, sent.intent).setup().get();
    }

    @Test
    public void eachSwatchRepaintsTheBackgroundAndSaveHandsTheComposedPictureToImageselection() throws Exception {
        EditActivity ed = openFromImageselection();
        ImageView background = ed.findViewById(R.id.image);
        click(ed, R.id.bgcolor, 0);
        assertTrue(ed.findViewById(R.id.color_scrollview).isShown());
        // Drawables from the same resource share one ConstantState, so comparing by identity tells
        // which swatch carries the selection mark.
        Drawable.ConstantState mark = ed.getResources().getDrawable(R.drawable.shape_effect_btn, null).getConstantState();
        int color = 0;
        for (int n = 1; n <= 16; n++) {
            // The swatch ids run shadow_color1 to shadow_color16 and are looked up by name.
            ImageView swatch = ed.findViewById(ed.getResources().getIdentifier("shadow_color" + n, "id", ed.getPackageName()));
            click(ed, swatch.getId(), 0);
            // The expected fill colour is read from the swatch's own tint, so the test follows any
            // change of palette.
            color = swatch.getImageTintList().getDefaultColor();
            Bitmap paint = shown(background);
            assertEquals("swatch " + n, color, paint.getPixel(0, 0));
            // Matching both opposite corners shows that the whole background was filled, not just
            // a part of it.
            assertEquals("swatch " + n, color, paint.getPixel(paint.getWidth() - 1, paint.getHeight() - 1));
            for (int m = 1; m <= 16; m++) {
                ImageView other = ed.findViewById(ed.getResources().getIdentifier("shadow_color" + m, "id", ed.getPackageName()));
                Drawable.ConstantState b = other.getBackground() == null ? null : other.getBackground().getConstantState();
                // After each tap exactly one swatch, the one just tapped, carries the mark.
                assertEquals("mark on " + m + " after " + n, m == n, b == mark);
            }
        }

        click(ed, R.id.share, 1000);
        assertTrue(ed.isFinishing());
        assertEquals(5, shadowOf(ed).getResultCode());
        Intent result = shadowOf(ed).getResultIntent();
        Bitmap picture = decode(result.getStringExtra("image_Uri"));
        Bitmap photo = shown((ImageView) ed.findViewById(R.id.imageView));
        assertEquals(photo.getWidth(), picture.getWidth());
        // Near the corner the saved picture still shows the last swatch's colour, the sixteenth.
        assertEquals(color, picture.getPixel(1, 1));
        // At mid-width, 40% down, the pixel must be the photo's (90, 60, 40) colour, showing that
        // the photo is drawn over the filled background.
        assertEquals(Color.rgb(90, 60, 40), picture.getPixel(picture.getWidth() / 2, (int) (picture.getHeight() * 0.4f)));

        // Delivering the result under request code 5 makes Imageselection show a bitmap with the
        // same pixels.
        shadowOf(is).receiveResult(sent.intent, 5, result);
        assertTrue(shown((ImageView) is.findViewById(R.id.imageView)).sameAs(picture));
    }

    @Test
    public void aCroppedOrErasedPictureShowsWhereThePhotoIsAndMovesFromThereOnTheFirstTouch() throws Exception {
        EditActivity ed = openFromImageselection();
        ImageView photo = ed.findViewById(R.id.imageView);
        // A plain blue 160 by 120 picture stands for whatever the crop or erase screen returns.
        Bitmap back = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.BLUE);
        Intent data = new Intent().putExtra("image_Uri", TestPhotos.save(back, "returned.png").toString());
        // Each row gives the button, the activity it must start and the request code, which the
        // result is then sent back under.
        Object[][] jobs = {{R.id.crop, CropView.class, 2}, {R.id.eraser, ImageEraseActivity.class, 3}};
        for (Object[] job : jobs) {
            click(ed, (Integer) job[0], 1000);
            ShadowActivity.IntentForResult started = shadowOf(ed).getNextStartedActivityForResult();
            assertEquals(((Class<?>) job[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(job[2], started.requestCode);
            shadowOf(ed).receiveResult(started.intent, (Integer) job[2], data);

            Bitmap shownPicture = shown(photo);
            assertEquals(photo.getWidth(), shownPicture.getWidth());
            assertEquals(Color.BLUE, shownPicture.getPixel(10, 10));
            float[] topLeft = {0, 0};
            photo.getImageMatrix().mapPoints(topLeft);
            // The returned picture's top-left corner maps to the view's origin.
            assertEquals(0, topLeft[0], 0.01);
            assertEquals(0, topLeft[1], 0.01);
            // A drag of (+20, +10) on the first touch moves the picture's corner by exactly that
            // much.
            gesture(photo, new float[]{100, 100}, new float[]{120, 110});
            topLeft = new float[]{0, 0};
            photo.getImageMatrix().mapPoints(topLeft);
            assertEquals(20, topLeft[0], 0.01);
            assertEquals(10, topLeft[1], 0.01);
        }
    }
}
