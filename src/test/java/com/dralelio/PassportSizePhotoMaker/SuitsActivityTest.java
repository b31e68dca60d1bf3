/*
 * Runs the suit overlay flow end to end. Imageselection is built on a generated 300 × 400 photo,
 * its suits button is clicked, and SuitsActivity is built from the started-for-result intent. The
 * first test then checks every suit button, the photo matrix after a drag, a pinch and a twist,
 * the two saved layers and the result handed back to Imageselection. The second test makes saving
 * impossible and checks that the screen stays open with no result. The screen qualifiers fix a 360
 * × 640 dp display, so the layout is the same on every run.
 */
package com.dralelio.PassportSizePhotoMaker;

import static com.dralelio.PassportSizePhotoMaker.GestureDetectorsTest.gesture;
import static com.dralelio.PassportSizePhotoMaker.GestureDetectorsTest.twist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dralelio.PassportSizePhotoMaker.Activity.Imageselection;
import com.dralelio.PassportSizePhotoMaker.Activity.SuitsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SuitsActivityTest {

    /** Imageselection started as SelectCountry starts it, on a 300 x 400 photo. */
    static Imageselection imageselection() throws Exception {
        // The photo is written to external storage, and every extra is passed as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Imageselection.class)
                .putExtra("image_uri", TestPhotos.save(TestPhotos.photo(300, 400), "photo.png").toString())
                .putExtra("width", "413").putExtra("editText_height", "531")
                .putExtra("country_name", "India").putExtra("country_width", "35")
                .putExtra("country_height", "45 mm");
        return Robolectric.buildActivity(Imageselection.class, intent).setup().get();
    }

    /** Clicks the view of the activity and lets the work it posts run. */
    static void click(Activity activity, int id, long waitMs) {
        assertTrue(activity.findViewById(id).performClick());
        // idleFor moves the clock forward, so work posted with a delay of up to waitMs also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap decode(String uri) {
        // The result extras hold file URIs, so the path is decoded directly.
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }

    @Test
    public void suitsGoOverThePhotoWhichMovesScalesAndTurnsUnderThemAndReturnToImageselection() throws Exception {
        Imageselection is = imageselection();
        click(is, R.id.suits, 1000);
        ShadowActivity.IntentForResult sent = shadowOf(is).getNextStartedActivityForResult();
        assertEquals(SuitsActivity.class.getName(), sent.intent.getComponent().getClassName());
        // Imageselection starts SuitsActivity with request code 1.
        assertEquals(1, sent.requestCode);
        SuitsActivity su = Robolectric.buildActivity(SuitsActivity.class, sent.intent).setup().get();
        View men = su.findViewById(R.id.suits_scroll), women = su.findViewById(R.id.suits_scroll_girls);
        ImageView suit = su.findViewById(R.id.suit_img), photo = su.findViewById(R.id.imageView);

        // Each suit button, men's 1..20 then women's 21..31, shows its own formal_N fitted.
        for (int n = 1; n <= 31; n++) {
            // Buttons 21 to 31 are on the women's panel, and switching to it hides the men's
            // panel.
            if (n == 21) {
                click(su, R.id.suits_girl, 0);
                assertFalse(men.isShown());
            }
            // The buttons are found by resource name, img1 to img31.
            View button = su.findViewById(su.getResources().getIdentifier("img" + n, "id", su.getPackageName()));
            assertTrue(button.isShown());
            click(su, button.getId(), 0);
            Bitmap s = shown(suit);
            Bitmap formal = BitmapFactory.decodeResource(su.getResources(),
                    su.getResources().getIdentifier("formal_" + n, "drawable", su.getPackageName()));
            // The suit shown must equal formal_N scaled to the size of the shown bitmap, pixel for
            // pixel.
            assertTrue("formal_" + n, s.sameAs(Bitmap.createScaledBitmap(formal, s.getWidth(), s.getHeight(), true)));
        }
        click(su, R.id.suits, 0);
        assertTrue(men.isShown());
        assertFalse(women.isShown());
        // Reset removes the suit; img7 is then chosen for the saved result.
        click(su, R.id.reset_bt, 0);
        assertNull(shown(suit));
        click(su, R.id.img7, 0);

        // Drag by (30, 20), pinch from 200 to 300 px apart, twist 30 degrees counter-clockwise.
        Bitmap picture = shown(photo);
        float cx = picture.getWidth() / 2f, cy = picture.getHeight() / 2f;
        gesture(photo, new float[]{100, 100}, new float[]{130, 120});
        gesture(photo, new float[]{100, 250, 300, 250}, new float[]{80, 250, 320, 250},
                new float[]{20, 250, 380, 250});
        gesture(photo, twist(200, 250, 0), twist(200, 250, 15), twist(200, 250, 30));
        // The three points are the photo's centre, a point 10 px to its right, and the centre of
        // the dark disc that TestPhotos.photo draws at 0.4 of the height.
        float[] points = {cx, cy, cx + 10, cy, cx, 0.4f * picture.getHeight()};
        photo.getImageMatrix().mapPoints(points);
        // The centre moves only by the drag, so the pinch and the twist must pivot about it.
        assertEquals(cx + 30, points[0], 0.01);
        assertEquals(cy + 20, points[1], 0.01);
        // The 10 px offset becomes 15 × (cos 30°, −sin 30°) ≈ (12.99, −7.5), so the scale is 1.5;
        // y is negative because screen y grows downward, which makes the turn counter-clockwise.
        assertEquals(15 * Math.cos(Math.toRadians(30)), points[2] - points[0], 0.01);
        assertEquals(-15 * Math.sin(Math.toRadians(30)), points[3] - points[1], 0.01);

        // 500 ms gives the save time to write both layers before finishing.
        click(su, R.id.done, 500);
        assertTrue(su.isFinishing());
        assertEquals(1, shadowOf(su).getResultCode());
        Intent result = shadowOf(su).getResultIntent();
        assertEquals(1, result.getIntExtra("SuitSelected", 0));
        Bitmap photoLayer = decode(result.getStringExtra("uri"));
        Bitmap suitLayer = decode(result.getStringExtra("uri1"));
        assertEquals(picture.getHeight(), photoLayer.getHeight());
        // The saved photo layer has the disc colour at the mapped disc centre, so it was drawn
        // with the photo's matrix.
        assertEquals(Color.rgb(90, 60, 40), photoLayer.getPixel((int) points[4], (int) points[5]));
        assertTrue(suitLayer.sameAs(shown(suit)));

        // The result goes back to Imageselection, which must show both saved layers.
        shadowOf(is).receiveResult(sent.intent, 1, result);
        assertTrue(shown((ImageView) is.findViewById(R.id.imageView)).sameAs(photoLayer));
        assertTrue(shown((ImageView) is.findViewById(R.id.suit_img)).sameAs(suitLayer));
    }

    @Test
    public void aFailedWriteToastsAndKeepsTheScreenOpenWithNoResult() throws Exception {
        Imageselection is = imageselection();
        click(is, R.id.suits, 1000);
        SuitsActivity su = Robolectric.buildActivity(SuitsActivity.class,
                shadowOf(is).getNextStartedActivityForResult().intent).setup().get();
        // A plain file where the app's folder should be: no folder can be made, no file written.
        File folder = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker");
        // The existing folder is moved aside and a plain file takes its name, so the folder cannot
        // be created again.
        assertTrue(folder.renameTo(new File(folder.getParentFile(), "moved")));
        assertTrue(folder.createNewFile());
        // 0 means saving with no suit chosen; the second round chooses img3 first.
        for (int suit : new int[]{0, R.id.img3}) {
            if (suit != 0) click(su, suit, 0);
            // Clearing the toasts makes the latest toast belong to this click.
            ShadowToast.reset();
            click(su, R.id.done, 500);
            assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
            // The progress dialog is dismissed after the failure as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(su.isFinishing());
            assertNull(shadowOf(su).getResultIntent());
        }
    }
}
