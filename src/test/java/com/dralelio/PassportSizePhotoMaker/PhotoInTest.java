/*
 * Drives a photo from SelectCountry's camera or gallery chooser through TiltImage and the square
 * crop into Imageselection. At each hand-over it checks request codes, intent extras, and the size
 * and pixels of the saved bitmap. Robolectric launches nothing on its own, so each test reads the
 * intent just started, builds that activity itself or makes up its answer, and feeds the result
 * back with receiveResult. The order is always click, read the started intent, then answer it. The
 * photos come from TestPhotos and are judged by where a dark disc or a blue bar lands.
 */
package com.dralelio.PassportSizePhotoMaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dralelio.PassportSizePhotoMaker.Activity.CameraActivity;
import com.dralelio.PassportSizePhotoMaker.Activity.Imageselection;
import com.dralelio.PassportSizePhotoMaker.Activity.SelectCountry;
import com.dralelio.PassportSizePhotoMaker.Activity.TiltImage;
import com.facebook.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Photo in: SelectCountry's camera / gallery chooser, CameraActivity, TiltImage, the square crop and
 * the hand-over to Imageselection. Robolectric's default screen is 320 x 470 px at density 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        TestPhotos.forgetFileProviderRoots();
    }

    @Test
    public void galleryPickIsFittedSavedAndSentToTiltImage() throws Exception {
        SelectCountry sc = chooser();
        sc.findViewById(R.id.gallery).performClick();
        // The gallery click starts a pick for result under request 20, and receiveResult must
        // answer that same intent.
        IntentForResult pick = shadowOf(sc).getNextStartedActivityForResult();
        assertEquals(20, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answering with a saved 640 x 480 PNG stands for the user's choice. SelectCountry fits,
        // saves and starts TiltImage with no idling in between, so nextTilt can read it at once.
        shadowOf(sc).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(TestPhotos.save(TestPhotos.photo(640, 480), "pick.png")));

        String uri = nextTilt(sc);
        // The fitted photo goes to PassportPhotoMaker/Temp/Temp_100.png under external storage and
        // is sent on as a file Uri.
        File temp = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp/Temp_100.png");
        assertEquals(Uri.fromFile(temp).toString(), uri);
        // The box is 320 x (470 - 50): 640 x 480 is halved.
        Bitmap saved = decode(uri);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // (160, 96) is the middle column and 0.4 of the halved height of 240, where the dark disc
        // should be.
        assertTrue(dark(saved.getPixel(160, 96)));
        // Once the photo is handed on, the camera / gallery panel is hidden.
        assertEquals(View.INVISIBLE, sc.findViewById(R.id.rel_CG).getVisibility());
    }

    @Test
    public void cameraPhotoGoesOnLikeAGalleryPick() throws Exception {
        SelectCountry sc = chooser();
        // The camera click starts CameraActivity under request 10. The test builds that activity
        // from the same intent.
        sc.findViewById(R.id.camera).performClick();
        IntentForResult toCamera = shadowOf(sc).getNextStartedActivityForResult();
        assertEquals(10, toCamera.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // CameraActivity in turn starts the capture intent and puts the output Uri in
        // EXTRA_OUTPUT.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // As the camera app: write the photo through the Uri it was handed.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            TestPhotos.photo(480, 640).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // RESULT_OK arrives with no data, so the photo exists only at the output Uri.
        // CameraActivity then finishes with result code 1.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(1, shadowOf(camera).getResultCode());

        // CameraActivity's own result intent is passed back to SelectCountry under code 1, as the
        // framework would deliver it.
        shadowOf(sc).receiveResult(toCamera.intent, 1, shadowOf(camera).getResultIntent());
        // 480 x 640 in the 320 x 420 box: scale 420 / 640.
        Bitmap saved = decode(nextTilt(sc));
        // 480 x 420 / 640 = 315 wide and 640 x 420 / 640 = 420 high. The disc then sits near (157,
        // 168), which is 0.4 of 420.
        assertEquals(315, saved.getWidth());
        assertEquals(420, saved.getHeight());
        assertTrue(dark(saved.getPixel(157, 168)));
    }

    @Test
    public void rotateThenDoneReturnsTheTurnedPhoto() throws Exception {
        TiltImage tilt = tiltImage(TestPhotos.photo(200, 300));
        tilt.findViewById(R.id.rotate).performClick();
        tilt.findViewById(R.id.done).performClick();
        // The 200 ms idle lets main-looper work queued by done run before the result is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(tilt.isFinishing());
        assertEquals(1, shadowOf(tilt).getResultCode());
        Bitmap out = decode(shadowOf(tilt).getResultIntent().getStringExtra("image_uri"));
        // A quarter turn clockwise: landscape now, the disc of the top now right of the centre.
        assertTrue(out.getWidth() > out.getHeight());
        // After a clockwise quarter turn, the disc that lay 0.4 of the height down ends up 0.6 of
        // the width across. So the 0.6 column is dark and the 0.4 column is not.
        assertTrue(dark(out.getPixel(out.getWidth() * 6 / 10, out.getHeight() / 2)));
        assertFalse(dark(out.getPixel(out.getWidth() * 4 / 10, out.getHeight() / 2)));
    }

    @Test
    public void doneReturnsThePhotoWhenTheAdIsGoneAfterTheWait() throws Exception {
        TiltImage tilt = tiltImage(TestPhotos.photo(200, 300));
        // isAdLoaded answers true on the first check only, since checks goes from 1 to 0. Done
        // therefore shows adDialog, and after the 3 s idle the dialog is gone and the photo is
        // still returned.
        tilt.interstitialAd = new InterstitialAd(tilt, "") {
            int checks = 1;

            @Override
            public boolean isAdLoaded() {
                return checks-- > 0;
            }
        };
        tilt.findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(tilt.adDialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(tilt.adDialog.isShowing());
        assertTrue(tilt.isFinishing());
        assertEquals(1, shadowOf(tilt).getResultCode());
    }

    @Test
    public void aFailedWriteIsToldAndHandsNothingOn() throws Exception {
        SelectCountry sc = chooser();
        TiltImage tilt = tiltImage(TestPhotos.photo(200, 300));
        // A plain file where the folder should be: no folder, so no file can be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker").createNewFile());
        sc.findViewById(R.id.gallery).performClick();
        shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestPhotos.save(TestPhotos.photo(300, 200), "pick.png")));
        // A failed save of the pick starts no TiltImage and shows a toast instead.
        assertNull(shadowOf(sc).getNextStartedActivityForResult());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());

        tilt.findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // The second toast comes from TiltImage's done failing to write. TiltImage then neither
        // finishes nor sets a result.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(tilt.isFinishing());
        assertNull(shadowOf(tilt).getResultIntent());
    }

    @Test
    public void squareCropOpensImageselectionWithTheSize() throws Exception {
        SelectCountry sc = chooser(); // passport, Afghanistan: 35 x 45 mm
        sc.findViewById(R.id.gallery).performClick();
        shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestPhotos.save(TestPhotos.photo(300, 200), "pick.png")));
        // The test answers the TiltImage request itself, with code 1 and an "image_uri" extra,
        // instead of running TiltImage.
        IntentForResult toTilt = shadowOf(sc).getNextStartedActivityForResult();
        // As TiltImage answers, with the straightened 300 x 200 photo.
        Uri straight = TestPhotos.save(TestPhotos.photo(300, 200), "straight.png");
        shadowOf(sc).receiveResult(toTilt.intent, 1, new Intent().putExtra("image_uri", straight.toString()));
        IntentForResult toCrop = shadowOf(sc).getNextStartedActivityForResult();
        // The straightened photo goes on to the crop activity under request 203.
        assertEquals(203, toCrop.requestCode);

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        // Idling lets the crop view lay out and load the image, so the frame has a size before it
        // is touched.
        shadowOf(getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // The first child is the crop frame. Dragging from its centre by a whole frame width to
        // the right pushes the square window as far right as the photo allows.
        View frame = root.getChildAt(0);
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + frame.getWidth(), y);
        touch(frame, MotionEvent.ACTION_UP, x + frame.getWidth(), y);
        // Clicking the second child ends the crop, which must report RESULT_OK.
        root.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // The crop start is cleared so getNextStartedActivity returns only what the crop result
        // starts.
        shadowOf(sc).clearNextStartedActivities();
        shadowOf(sc).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Intent next = shadowOf(sc).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), next.getComponent().getClassName());
        // The full 200 px height, square, moved to the right edge: x 100..300, disc (150, 80) at 50.
        Bitmap square = decode(next.getStringExtra("image_uri"));
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // x 20 in the crop is x 120 on the photo, 30 px left of the disc centre at 150.
        assertTrue(dark(square.getPixel(20, 80)));
        // Width and height are sent as strings in px at 96 per inch: 35 x 96 / 25.4 is about
        // 132.28, and 45 mm is about 170.08.
        assertEquals(35 * 96 / 25.4f, Float.parseFloat(next.getStringExtra("width")), 0.01f);
        assertEquals(45 * 96 / 25.4f, Float.parseFloat(next.getStringExtra("editText_height")), 0.01f);
        assertEquals("Afghanistan", next.getStringExtra("country_name"));
        // The country's own figures pass through as text, with the height keeping its unit.
        assertEquals("35", next.getStringExtra("country_width"));
        assertEquals("45 mm", next.getStringExtra("country_height"));
    }

    @Test
    public void scaleBitmapFitsThePhotoInsideTheBox() throws Exception {
        // A plain SelectCountry and a TiltImage are built only to call their scaleBitmap, and both
        // must give the same sizes.
        SelectCountry sc = Robolectric.buildActivity(SelectCountry.class).setup().get();
        TiltImage ti = tiltImage(TestPhotos.photo(20, 20));
        // w, h, box w, box h, fitted w, fitted h
        int[][] cases = {{2000, 1000, 1000, 1000, 1000, 500}, {100, 400, 300, 300, 75, 300},
                {50, 25, 200, 200, 200, 100}, {30, 40, 30, 40, 30, 40}};
        // Each case scales by the smaller of box w / w and box h / h. 2000 x 1000 in a 1000 square
        // scales by 0.5, 100 x 400 in 300 by 0.75, and 50 x 25 in 200 by 4, so small photos are
        // enlarged. An exact fit stays as it is.
        for (int[] c : cases) {
            Bitmap b = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
            for (Bitmap fitted : new Bitmap[]{sc.scaleBitmap(b, c[2], c[3]), ti.scaleBitmap(b, c[2], c[3])}) {
                assertEquals(c[4], fitted.getWidth());
                assertEquals(c[5], fitted.getHeight());
            }
        }
    }

    @Test
    public void thinOrUnreadableImagesAreDropped() throws Exception {
        SelectCountry sc = chooser();
        // In the 320 x 420 box 1000 x 20 becomes 320 x 6 and 20 x 1000 becomes 8 x 420.
        for (Bitmap thin : new Bitmap[]{TestPhotos.photo(1000, 20), TestPhotos.photo(20, 1000)}) {
            Uri uri = TestPhotos.save(thin, "thin.png");
            sc.findViewById(R.id.gallery).performClick();
            shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(uri));
            // Neither thin fit starts TiltImage. The same holds on the camera path below, whose
            // answer carries the photo under "image_Uri" with code 1.
            assertNull(shadowOf(sc).getNextStartedActivityForResult());
            sc.findViewById(R.id.camera).performClick();
            shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, 1,
                    new Intent().putExtra("image_Uri", uri.toString()));
            assertNull(shadowOf(sc).getNextStartedActivityForResult());
        }
        // The file holds plain text, which BitmapFactory cannot decode.
        File junk = new File(Environment.getExternalStorageDirectory(), "junk.png");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not an image".getBytes());
        }
        sc.findViewById(R.id.gallery).performClick();
        shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(junk)));
        assertNull(shadowOf(sc).getNextStartedActivityForResult());
        // Input that cannot be decoded shows a toast and leaves the chooser visible for another
        // try.
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, sc.findViewById(R.id.rel_CG).getVisibility());
    }

    @Test
    public void tiltSliderTurnsByProgressLess45AboutTheCentre() throws Exception {
        Bitmap photo = TestPhotos.photo(300, 300);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(0, 140, 300, 160, blue);
        TiltImage tilt = tiltImage(photo); // fitted to 320 x 320, the bar across y = 160
        tilt.findViewById(R.id.r_done).performClick();
        assertEquals(View.VISIBLE, tilt.findViewById(R.id.tilt_rel).getVisibility());
        SeekBar bar = tilt.findViewById(R.id.seekbar);
        Bitmap preview = ((BitmapDrawable) ((ImageView) tilt.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // c is the centre of the 320 x 320 preview and d is the probe offset. Turned 45 degrees
        // about the centre, the bar passes through (c + d, c ± d).
        int c = 160, d = 60;
        assertTrue(blue(preview.getPixel(c + d, c)));
        // The slider reads as progress minus 45, so 90 is +45 degrees and 0 is -45.
        bar.setProgress(90); // +45 degrees, clockwise: the bar runs down to the right
        assertTrue(blue(preview.getPixel(c + d, c + d)));
        assertFalse(blue(preview.getPixel(c + d, c)));
        bar.setProgress(0); // -45 degrees
        assertTrue(blue(preview.getPixel(c + d, c - d)));
        assertFalse(blue(preview.getPixel(c + d, c + d)));
        bar.setProgress(45); // level
        assertTrue(blue(preview.getPixel(c + d, c)));
        assertFalse(blue(preview.getPixel(c + d, c - d)));

        // Done pressed with the slider at 90 saves the tilted photo, not the level one.
        bar.setProgress(90);
        tilt.findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(tilt).getResultCode());
        Bitmap out = decode(shadowOf(tilt).getResultIntent().getStringExtra("image_uri"));
        assertTrue(blue(out.getPixel(c + d, c + d)));
        assertFalse(blue(out.getPixel(c + d, c)));
    }

    @Test
    public void cancelledCaptureBackOrFailedCropOpenNothing() throws Exception {
        SelectCountry sc = chooser();
        sc.findViewById(R.id.camera).performClick();
        Intent toCamera = shadowOf(sc).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // With the capture cancelled, CameraActivity finishes with RESULT_CANCELED and no data.
        // SelectCountry then starts nothing and keeps the chooser shown.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
        shadowOf(sc).receiveResult(toCamera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(sc).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, sc.findViewById(R.id.rel_CG).getVisibility());

        TiltImage tilt = tiltImage(TestPhotos.photo(200, 300));
        // The back button cancels TiltImage without any result intent.
        tilt.findViewById(R.id.back_bt).performClick();
        assertTrue(tilt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tilt).getResultCode());
        assertNull(shadowOf(tilt).getResultIntent());

        // A crop backed out of, and one that fails because the photo is gone.
        sc.findViewById(R.id.gallery).performClick();
        shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestPhotos.save(TestPhotos.photo(300, 200), "pick.png")));
        Intent toTilt = shadowOf(sc).getNextStartedActivityForResult().intent;
        // A file Uri to a file that is never written.
        String missing = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString();
        // The first answer is the real fitted photo, which is then backed out of. The second
        // answer is the missing file, for which the crop ends with code 204.
        String[] answers = {toTilt.getStringExtra("image_uri"), missing};
        int[] codes = {Activity.RESULT_CANCELED, 204};
        for (int i = 0; i < 2; i++) {
            shadowOf(sc).receiveResult(toTilt, 1, new Intent().putExtra("image_uri", answers[i]));
            Intent toCrop = shadowOf(sc).getNextStartedActivityForResult().intent;
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
            // A cropper that has already failed is finishing, so only a live one is backed out of.
            if (!cropper.isFinishing()) {
                cropper.onBackPressed();
            }
            assertEquals(codes[i], shadowOf(cropper).getResultCode());
            shadowOf(sc).clearNextStartedActivities();
            shadowOf(sc).receiveResult(toCrop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            // Neither a cancelled crop nor a failed one starts Imageselection.
            assertNull(shadowOf(sc).getNextStartedActivity());
        }
    }

    /** SelectCountry with passport and Afghanistan picked and the camera / gallery chooser open. */
    private static SelectCountry chooser() {
        // Both storage permissions are granted first so SelectCountry's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectCountry sc = Robolectric.buildActivity(SelectCountry.class).setup().get();
        sc.findViewById(R.id.pass_bt).performClick();
        sc.findViewById(R.id.spin_country).performClick();
        // The idle lets the RecyclerView lay out its rows, so position 0 has a view holder to
        // click.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = sc.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_list).performClick();
        // With a type and a country chosen, nextbt opens the camera / gallery panel.
        sc.findViewById(R.id.nextbt).performClick();
        assertEquals(View.VISIBLE, sc.findViewById(R.id.rel_CG).getVisibility());
        return sc;
    }

    private static TiltImage tiltImage(Bitmap photo) throws Exception {
        // The photo is saved and TiltImage is started with its file Uri under "image_uri", as
        // SelectCountry sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiltImage.class)
                .putExtra("image_uri", TestPhotos.save(photo, "tilt.png").toString());
        return Robolectric.buildActivity(TiltImage.class, intent).setup().get();
    }

    /** Checks that SelectCountry started TiltImage for 7 and returns the "image_uri" it sent. */
    private static String nextTilt(SelectCountry sc) {
        IntentForResult tilt = shadowOf(sc).getNextStartedActivityForResult();
        assertEquals(TiltImage.class.getName(), tilt.intent.getComponent().getClassName());
        assertEquals(7, tilt.requestCode);
        return tilt.intent.getStringExtra("image_uri");
    }

    private static Bitmap decode(String fileUri) {
        // Only file Uris work here, since the Uri's path is read as a file path.
        return BitmapFactory.decodeFile(Uri.parse(fileUri).getPath());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event with down time and event time both now and no meta state, dispatched
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean dark(int pixel) {
        // Only the red channel is read, and anything below the middle of its range counts as dark.
        return Color.red(pixel) < 128;
    }

    private static boolean blue(int pixel) {
        // High blue with low red is required, so a dark pixel, which is also low in blue, does not
        // count.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }
}
