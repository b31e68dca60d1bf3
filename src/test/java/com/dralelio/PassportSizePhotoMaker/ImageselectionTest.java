/*
 * Runs the photo editing screen under Robolectric with a generated 600 px square photo passed in.
 * It checks layout, colour effects, border and swatches, reset, the back prompt, saving with a
 * suit, the share screen, failure handling, the copies sheets, and the screen's scaling and
 * colour-matrix helpers. open starts the screen and idles the main looper. click asserts that the
 * view had a click listener and idles again, so each check sees the work the click posted. disc
 * samples the preview at the photo's dark disc, and assertRgb compares colour channels within a
 * tolerance, ignoring alpha.
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelio.PassportSizePhotoMaker.Activity.Eight_Images;
import com.dralelio.PassportSizePhotoMaker.Activity.FourImage;
import com.dralelio.PassportSizePhotoMaker.Activity.Imageselection;
import com.dralelio.PassportSizePhotoMaker.Activity.ShareImage;
import com.dralelio.PassportSizePhotoMaker.Activity.SuitsActivity;
import com.dralelio.PassportSizePhotoMaker.Activity.Twenty_Images;
import com.dralelio.PassportSizePhotoMaker.Activity.TwoImages;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    private Imageselection activity;

    @Before
    public void grant() throws Exception {
        TestPhotos.forgetFileProviderRoots();
        // Storage read and write permissions are granted before each test, so the screen can read
        // the crop and write its files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen as SelectCountry.openImageSelection does, with a 600 px square crop for India. */
    private void open() throws Exception {
        Uri crop = TestPhotos.save(TestPhotos.photo(600, 600), "crop.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Imageselection.class)
                .putExtra("image_uri", crop.toString()).putExtra("width", "192.0")
                .putExtra("editText_height", "192.0").putExtra("country_name", "India")
                .putExtra("country_width", "2").putExtra("country_height", "2 inch");
        activity = Robolectric.buildActivity(Imageselection.class, intent).setup().get();
        idle(0);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(view(id).performClick());
        idle(0);
    }

    private static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The photo preview's pixel at the middle of the dark disc, (90, 60, 40) in the photo. */
    private int disc() {
        // (160, 128) is the centre column of the 320 px preview, at 0.4 of its height.
        return bitmapOf(view(R.id.imageView)).getPixel(160, 128);
    }

    private static void assertRgb(int r, int g, int b, int pixel, int tolerance) {
        String message = "want " + r + "," + g + "," + b + " got " + Color.red(pixel) + "," + Color.green(pixel) + "," + Color.blue(pixel);
        // Alpha is not compared. Each of R, G and B may differ by tolerance, which absorbs
        // rounding in the colour matrices and JPEG loss.
        assertTrue(message, Math.abs(Color.red(pixel) - r) <= tolerance && Math.abs(Color.green(pixel) - g) <= tolerance
                && Math.abs(Color.blue(pixel) - b) <= tolerance);
    }

    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            // The resource entry name labels a failure, so the message tells which view had the
            // wrong visibility.
            assertEquals(activity.getResources().getResourceEntryName(id), shown, view(id).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void openingShowsThePhotoFittedBelowTheBarsAndTheCountrySize() throws Exception {
        open();
        assertEquals("India\n2 * 2 inch", ((TextView) view(R.id.text_1)).getText().toString());
        // The 600 px photo fits the 320 x 340 px room (screen less 130 dp) as 320 x 320.
        View photo = view(R.id.imageView);
        // The scale is min(320/600, 340/600), so both sides become 320, and the view wraps the
        // bitmap exactly.
        assertEquals(320, bitmapOf(photo).getWidth());
        assertEquals(320, bitmapOf(photo).getHeight());
        assertEquals(320, photo.getWidth());
        assertEquals(320, photo.getHeight());
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        int top = at[1];
        view(R.id.bottom_area).getLocationInWindow(at);
        // The preview must start no higher than the top bar's height and must end above the bottom
        // area's top.
        assertTrue(top >= view(R.id.bar_top).getHeight() && top + photo.getHeight() <= at[1]);
        assertRgb(90, 60, 40, disc(), 2);
    }

    @Test
    public void effectsLabelsShowTheirBarsAndPreviewTheirEffect() throws Exception {
        open();
        click(R.id.effects);
        assertShown(true, R.id.effects_linear);
        int[] labels = {R.id.brightness, R.id.contrast, R.id.saturation, R.id.exposure};
        int[] bars = {R.id.valbar, R.id.valbar_contrast, R.id.valbar_sat, R.id.valbar_exp};
        // Each label must show the shared effects panel and only its own bar, hiding the other
        // three.
        for (int i = 0; i < 4; i++) {
            click(labels[i]);
            assertShown(true, R.id.Image_effects, bars[i]);
            for (int j = 0; j < 4; j++) {
                assertShown(i == j, bars[j]);
            }
        }
        click(R.id.brightness);
        ((SeekBar) view(R.id.valbar)).setProgress(100);
        // Brightness at progress 100 lifts each channel of (90, 60, 40) by 50.
        assertRgb(140, 110, 90, disc(), 2);
        click(R.id.contrast);
        ((SeekBar) view(R.id.valbar_contrast)).setProgress(35);
        assertRgb(46, 31, 21, disc(), 2);
        click(R.id.saturation);
        SeekBar saturation = (SeekBar) view(R.id.valbar_sat);
        saturation.setProgress(0);
        // Saturation 0 gives the luminance grey 0.213 × 90 + 0.715 × 60 + 0.072 × 40 = 64.95, so
        // 65 in every channel. The middle of the bar leaves the colour unchanged.
        assertRgb(65, 65, 65, disc(), 2);
        saturation.setProgress(128);
        assertRgb(77, 62, 52, disc(), 2);
        saturation.setProgress(saturation.getMax() / 2);
        assertRgb(90, 60, 40, disc(), 2);
        click(R.id.exposure);
        ((SeekBar) view(R.id.valbar_exp)).setProgress(50);
        // Progress 50 multiplies the disc by √2 (90 → 127, 60 → 85, 40 → 57), the same factor as
        // exposure 0.5 in the matrix test.
        assertRgb(127, 85, 57, disc(), 2);
        // Each label previews its own level on the current photo, not on another effect's result.
        click(R.id.brightness);
        assertRgb(140, 110, 90, disc(), 2);
        click(R.id.saturation);
        assertRgb(90, 60, 40, disc(), 2);
    }

    @Test
    public void borderButtonShowsThePaddingBarAndEachSwatchSetsTheColourBehind() throws Exception {
        open();
        click(R.id.border);
        assertShown(true, R.id.seekbar_border, R.id.color_scrollview);
        ImageView photo = (ImageView) view(R.id.imageView);
        // The border starts at 15 px of padding on the preview. Moving the bar pads both the
        // preview and the suit image.
        assertEquals(15, ((SeekBar) view(R.id.seekbar_border)).getProgress());
        assertEquals(15, photo.getPaddingLeft());
        ((SeekBar) view(R.id.seekbar_border)).setProgress(40);
        assertEquals(40, photo.getPaddingTop());
        assertEquals(40, view(R.id.suit_img).getPaddingBottom());
        // Taking shadow_color5 as the previous swatch means the first click, on swatch 1, must
        // leave swatch 5's background transparent.
        View previous = view(R.id.shadow_color5);
        for (int i = 1; i <= 16; i++) {
            // Swatches are looked up by the names shadow_color1 to shadow_color16. Each one's tint
            // is the colour it should set behind the photo.
            ImageView swatch = (ImageView) view(activity.getResources().getIdentifier("shadow_color" + i, "id", activity.getPackageName()));
            click(swatch.getId());
            int colour = swatch.getImageTintList().getDefaultColor();
            assertEquals("swatch " + i, colour, ((ColorDrawable) photo.getBackground()).getColor());
            assertEquals(R.drawable.shape_effect_btn, shadowOf(swatch.getBackground()).getCreatedFromResId());
            if (previous != swatch) {
                assertEquals(Color.TRANSPARENT, ((ColorDrawable) previous.getBackground()).getColor());
            }
            previous = swatch;
            Bitmap drawn = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            photo.draw(new Canvas(drawn));
            // Pixel (20, 20) lies in the 40 px padding, so drawing shows the background colour,
            // compared as fully opaque. (160, 130) is still the disc inside the inset photo.
            assertEquals(colour | 0xFF000000, drawn.getPixel(20, 20));
            assertRgb(90, 60, 40, drawn.getPixel(160, 130), 2);
        }
        // A second click on border hides both controls again.
        click(R.id.border);
        assertShown(false, R.id.seekbar_border, R.id.color_scrollview);
    }

    @Test
    public void resetAsksAndYesRestoresThePhotoAsItCameIn() throws Exception {
        open();
        click(R.id.effects);
        click(R.id.brightness);
        ((SeekBar) view(R.id.valbar)).setProgress(100);
        click(R.id.reset);
        assertShown(true, R.id.rel_reset);
        // No closes the prompt and keeps the brightened preview; Yes, below, restores the incoming
        // colour.
        click(R.id.reset_no);
        assertShown(false, R.id.rel_reset);
        assertRgb(140, 110, 90, disc(), 2);
        click(R.id.reset);
        click(R.id.reset_yes);
        assertShown(false, R.id.rel_reset);
        assertRgb(90, 60, 40, disc(), 2);
    }

    @Test
    public void backAsksBeforeLeavingAndYesClosesTheScreen() throws Exception {
        open();
        click(R.id.back_btn);
        assertShown(true, R.id.exit_layout);
        click(R.id.no);
        assertShown(false, R.id.exit_layout);
        // System back goes through the same prompt and must not finish the screen by itself.
        activity.onBackPressed();
        assertShown(true, R.id.exit_layout);
        assertFalse(activity.isFinishing());
        click(R.id.yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesThePhotoWithBorderAndSuitAndShareImageOffersIt() throws Exception {
        open();
        // A suit from the suits screen: a red garment across the lower part of a clear overlay.
        click(R.id.suits);
        // Suits opens after a delay, so a second of looper time passes before the started intent
        // is read.
        idle(1000);
        Intent toSuits = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SuitsActivity.class.getName(), toSuits.getComponent().getClassName());
        Bitmap suit = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(suit);
        // Only columns 100 to 500 and rows 480 to 600 are painted red; the rest stays transparent.
        canvas.clipRect(100, 480, 500, 600);
        canvas.drawColor(Color.RED);
        Intent result = new Intent().putExtra("uri", activity.getIntent().getStringExtra("image_uri"))
                .putExtra("uri1", TestPhotos.save(suit, "suit.png").toString()).putExtra("SuitSelected", 1);
        // Hands the overlay back as the suits screen's result with result code 1, carrying both
        // the photo Uri and the suit Uri.
        shadowOf(activity).receiveResult(toSuits, 1, result);
        click(R.id.border);
        click(R.id.shadow_color1);
        click(R.id.share);
        idle(1000);

        Intent toShare = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), toShare.getComponent().getClassName());
        File saved = new File(Uri.parse(toShare.getStringExtra("imageToShare-uri")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker"), saved.getParentFile());
        // The file lands directly in PassportPhotoMaker, with a run of digits in its name.
        assertTrue(saved.getName(), saved.getName().matches("passportPhotoMaker_\\d+\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, jpeg.getWidth());
        // Tolerance 12 allows for JPEG loss. x 5 is inside the default 15 px border coloured by
        // swatch 1, (160, 130) is the disc, and (160, 290) falls in the suit's red band near the
        // bottom.
        assertRgb(0, 0, 0, jpeg.getPixel(5, 160), 12);
        assertRgb(90, 60, 40, jpeg.getPixel(160, 130), 12);
        assertRgb(255, 0, 0, jpeg.getPixel(160, 290), 12);

        // The share screen is built from the very intent the editor started, so it reads the saved
        // file itself.
        ShareImage share = Robolectric.buildActivity(ShareImage.class, toShare).setup().get();
        assertEquals(320, bitmapOf(share.findViewById(R.id.share_image)).getWidth());
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a content Uri sent with read permission, which lets a receiving app open
        // it. Decoding it through the resolver shows that it resolves to the saved image.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        Bitmap offered = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(stream));
        assertEquals(320, offered.getHeight());

        // Reset after the save restores the photo as it came in, not the saved picture with its border.
        click(R.id.reset);
        click(R.id.reset_yes);
        // At x 5 the incoming photo is grey 200, not the black border of the save.
        assertRgb(200, 200, 200, bitmapOf(view(R.id.imageView)).getPixel(5, 160), 2);
    }

    @Test
    public void saveOpensTheShareScreenWhenTheAdIsGoneAfterTheWait() throws Exception {
        open();
        activity.interstitialAd = new InterstitialAd(activity, "") {
            // isAdLoaded answers true on the first call and false after that, because checks--
            // compares before decrementing.
            int checks = 1;

            @Override
            public boolean isAdLoaded() {
                return checks-- > 0;
            }
        };
        click(R.id.share);
        idle(1000);
        // After one second the loading dialog is up. By four seconds it has closed, and the share
        // screen opens with the ad reported gone.
        assertTrue(activity.loadingDialog.isShowing());
        idle(3000);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(ShareImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedWriteIsToldAndHandsNothingOn() throws Exception {
        open();
        // A plain file where the folder should be: no folder, so no file can be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker").createNewFile());
        click(R.id.share);
        idle(1000);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        click(R.id.No_of_copies);
        shadowOf((ListView) view(R.id.listview)).performItemClick(0);
        click(R.id.suits);
        idle(1000);
        click(R.id.bgchanger);
        idle(1000);
        // The test expects four toasts, one each for share, the first copies entry, suits and the
        // background changer, and no screen started by any of them.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copiesListsFourPapersAndATapOpensThatSheetWithThePhotoAtTwiceTheTarget() throws Exception {
        open();
        Class<?>[] sheets = {TwoImages.class, FourImage.class, Eight_Images.class, Twenty_Images.class};
        ListView list = (ListView) view(R.id.listview);
        for (int i = 0; i < 4; i++) {
            click(R.id.No_of_copies);
            assertShown(true, R.id.copies_layout);
            // The list must show exactly the four entries of paperSizes, in order, and item i
            // opens sheet i.
            assertEquals(4, list.getChildCount());
            assertEquals(Imageselection.paperSizes[i], ((TextView) list.getChildAt(i)).getText().toString());
            shadowOf(list).performItemClick(i);
            idle(0);
            assertShown(false, R.id.copies_layout);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(sheets[i].getName(), next.getComponent().getClassName());
            File temp = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp/Temp_100.png");
            // Every sheet receives the same Temp_100.png Uri.
            assertEquals(Uri.fromFile(temp).toString(), next.getStringExtra("SingleImage"));
            // 192 px wanted: the 320 px photo is saved at 384 px.
            Bitmap saved = BitmapFactory.decodeFile(temp.getPath());
            // The target is 192 × 2 = 384, so the 320 px preview is scaled up for saving.
            assertEquals(384, saved.getWidth());
            assertEquals(384, saved.getHeight());
        }
    }

    @Test
    public void colourMatricesOnKnownPixels() {
        // The activity is built but not set up, so the helpers run without the screen's views.
        // applyBrightnessContrast is static, and the other helpers are called on this instance.
        Imageselection screen = Robolectric.buildActivity(Imageselection.class).get();
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.rgb(100, 150, 200));
        // Brightness adds to R, G and B and clips at 255; contrast scales.
        assertRgb(150, 200, 250, Imageselection.applyBrightnessContrast(pixel, 1, 50).getPixel(0, 0), 1);
        // Brightness 75 takes blue to 275, clipped to 255. Contrast 2 takes 150 and 200 past 255
        // as well.
        assertRgb(175, 225, 255, Imageselection.applyBrightnessContrast(pixel, 1, 75).getPixel(0, 0), 1);
        assertRgb(50, 75, 100, Imageselection.applyBrightnessContrast(pixel, 0.5f, 0).getPixel(0, 0), 1);
        assertRgb(200, 255, 255, Imageselection.applyBrightnessContrast(pixel, 2, 0).getPixel(0, 0), 1);
        // Saturation: 0 is the luminance grey (0.213 R + 0.715 G + 0.072 B), 1 the colour, 2 beyond it.
        assertRgb(143, 143, 143, screen.applySaturation(pixel, 0).getPixel(0, 0), 1);
        assertRgb(121, 146, 171, screen.applySaturation(pixel, 0.5f).getPixel(0, 0), 1);
        assertRgb(100, 150, 200, screen.applySaturation(pixel, 1).getPixel(0, 0), 1);
        assertRgb(57, 157, 255, screen.applySaturation(pixel, 2).getPixel(0, 0), 1);
        // Exposure multiplies by 2^exposure.
        assertRgb(100, 150, 200, screen.applyExposure(pixel, 0).getPixel(0, 0), 1);
        // 2^0.5 ≈ 1.414 gives 141 and 212, with 283 clipped to 255. Exposure −1 halves each
        // channel, and a raised exposure must leave alpha at 255.
        assertRgb(141, 212, 255, screen.applyExposure(pixel, 0.5f).getPixel(0, 0), 1);
        assertRgb(50, 75, 100, screen.applyExposure(pixel, -1).getPixel(0, 0), 1);
        assertEquals(255, Color.alpha(screen.applyExposure(pixel, 1).getPixel(0, 0)));
    }

    @Test
    public void photoFitsItsBoxKeepingItsShape() {
        Imageselection screen = Robolectric.buildActivity(Imageselection.class).get();
        int[][] cases = {
                // photo w, h, box w, h, fitted w, h
                {2000, 1000, 1080, 1500, 1080, 540},
                {1000, 2000, 1080, 1500, 750, 1500},
                {100, 50, 320, 340, 320, 160},
                {320, 340, 320, 340, 320, 340},
        };
        for (int[] c : cases) {
            // The scale is the smaller of boxW / w and boxH / h. 2000 x 1000 into 1080 x 1500 uses
            // 0.54, giving 1080 x 540; 1000 x 2000 uses 0.75, giving 750 x 1500. 100 x 50 uses
            // 3.2, so a small photo is enlarged to 320 x 160, and an exact fit stays as it is.
            Bitmap fitted = screen.scaleBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), c[2], c[3]);
            assertEquals(c[4] + "x" + c[5], fitted.getWidth() + "x" + fitted.getHeight());
        }
    }
}
