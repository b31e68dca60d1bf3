/*
 * Runs each print-sheet screen on a photo file placed where Imageselection leaves it. It checks
 * the grid that screen lays out, the preview page, the saved page and the hand-over to ShareImage.
 * Page sizes are millimetres times 3.7795277 px/mm, cut to whole pixels and doubled. Further tests
 * vary the photo height to count the copies that fit, give files that cannot be read, block the
 * save folder, and give SingleImage a photo taller than its page.
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralelio.PassportSizePhotoMaker.Activity.Eight_Images;
import com.dralelio.PassportSizePhotoMaker.Activity.FourImage;
import com.dralelio.PassportSizePhotoMaker.Activity.ShareImage;
import com.dralelio.PassportSizePhotoMaker.Activity.SingleImage;
import com.dralelio.PassportSizePhotoMaker.Activity.Twenty_Images;
import com.dralelio.PassportSizePhotoMaker.Activity.TwoImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The print sheets T2 (A7), F4 (A6), E8 (A5), T20 (A4) and S1, started as Imageselection starts them. */
@RunWith(RobolectricTestRunner.class)
public class PrintSheetsTest {

    /**
     * All five sheet activities, for the tests that loop over every screen.
     */
    private static final Class<? extends Activity>[] SCREENS = new Class[]{
            TwoImages.class, FourImage.class, Eight_Images.class, Twenty_Images.class, SingleImage.class};

    // A 35 x 45 mm photo at 3.78 px/mm, doubled as Imageselection's saveCapturedImage scales it.
    private static final int W = 264, H = 340;

    /** The "SingleImage" extra Imageselection sends: the file Uri of PassportPhotoMaker/Temp/Temp_100.png. */
    private static Intent sheetIntent(Class<? extends Activity> screen, int height) throws Exception {
        // The Temp folder is made first so the photo can be saved inside it.
        new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker/Temp").mkdirs();
        Uri uri = TestPhotos.save(TestPhotos.photo(W, height), "PassportPhotoMaker/Temp/Temp_100.png");
        // The screen is named by package and class name, since the intent is built without a
        // context.
        return new Intent().setClassName("com.dralelio.PassportSizePhotoMaker", screen.getName())
                .putExtra("SingleImage", uri.toString());
    }

    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A second of main-looper idling lets the work a click queues, such as the save, finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the sheet out, checks page size and copy places, previews twice, saves and follows to ShareImage. */
    private static void checkSheet(Class<? extends Activity> screen, float mmWide, float mmHigh, int columns,
                                   int copies, String savedExtension) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, sheetIntent(screen, H)).setup().get();
        // One more idle so the grid's children are laid out before their places are read.
        shadowOf(Looper.getMainLooper()).idle();
        // For A7, 74 mm x 3.7795277 = 279.7, cut to 279 and doubled to 558. 105 mm gives 396,
        // doubled to 792.
        int pageW = (int) (mmWide * 3.7795277f) * 2, pageH = (int) (mmHigh * 3.7795277f) * 2;
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(pageW, grid.getWidth());
        assertEquals(pageH, grid.getHeight());
        assertEquals(copies, grid.getAdapter().getCount());
        // Every copy must have a child view, so the whole page is laid out and not only the part
        // that fits the screen.
        assertEquals(copies, grid.getChildCount());
        for (int i = 0; i < copies; i++) {
            View cell = grid.getChildAt(i);
            // Columns are pageW / columns apart by integer division, while each cell keeps the
            // photo's own 264 x 340. Rows are stacked with no gap.
            assertEquals("copy " + i, (i % columns) * (pageW / columns), cell.getLeft());
            assertEquals("copy " + i, (i / columns) * H, cell.getTop());
            assertEquals(W, cell.getWidth());
            assertEquals(H, cell.getHeight());
        }

        // Preview: the page goes to Temp/temp_100.png and is shown; a second press hides it.
        View shown = activity.findViewById(R.id.device_show_layout);
        press(activity, R.id.Preview);
        assertEquals(View.VISIBLE, shown.getVisibility());
        File temp = new File(Environment.getExternalStorageDirectory(), "Temp/temp_100.png");
        // Preview writes Temp/temp_100.png at the root of external storage, with a lower-case t,
        // not under PassportPhotoMaker.
        assertPage(BitmapFactory.decodeFile(temp.getPath()), pageW, columns, copies);
        assertNotNull(((ImageView) activity.findViewById(R.id.printshow_image)).getDrawable());
        press(activity, R.id.Preview);
        assertEquals(View.INVISIBLE, shown.getVisibility());

        // Save: the page is written under PassportPhotoMaker and handed to ShareImage.
        press(activity, R.id.save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file as a Uri string under "imageToShare-uri".
        String path = Uri.parse(share.getStringExtra("imageToShare-uri")).getPath();
        // Named by the time in milliseconds, so a later save does not overwrite an earlier one.
        assertTrue(path, path.matches(Environment.getExternalStorageDirectory()
                + "/PassportPhotoMaker/passportPhotoMaker_\\d{13}\\." + savedExtension));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertPage(saved, pageW, columns, copies);
        if (savedExtension.equals("jpeg")) {
            // The page beside the first copy is transparent in the capture: white, not black, in the JPEG.
            assertTrue("ground beside copy 0", Color.red(saved.getPixel(W + 10, 10)) > 240);
        }
    }

    /** The page bitmap: page-sized, and every copy's dark disc and grey ground where the grid put it. */
    private static void assertPage(Bitmap page, int pageW, int columns, int copies) {
        // Only the width of the page bitmap is checked here.
        assertEquals(pageW, page.getWidth());
        for (int i = 0; i < copies; i++) {
            int left = (i % columns) * (pageW / columns), top = (i / columns) * H;
            // The disc is probed at the centre column and 0.4 of H down. The ground is probed 5 px
            // inside the bottom-left corner.
            assertTrue("disc of copy " + i, Color.red(page.getPixel(left + W / 2, top + (int) (H * 0.4f))) < 120);
            assertTrue("ground of copy " + i, Color.red(page.getPixel(left + 5, top + H - 5)) > 180);
        }
    }

    @Test
    public void twoImagesLaysOutA7WithTwoCopiesPreviewsAndSavesJpeg() throws Exception {
        // One column and two rows: 2 x 340 = 680 fits within 792.
        checkSheet(TwoImages.class, 74, 105, 1, 2, "jpeg");
    }

    @Test
    public void fourImageLaysOutA6WithThreeRowsOfTwoPreviewsAndSavesJpeg() throws Exception {
        // A6 is 792 x 1118, so three rows of 340 (1020) fit and four (1360) do not.
        checkSheet(FourImage.class, 105, 148, 2, 6, "jpeg");
    }

    @Test
    public void eightImagesLaysOutA5WithFourRowsOfTwoPreviewsAndSavesJpeg() throws Exception {
        // A5 is 1118 x 1586, so four rows (1360) fit and five (1700) do not.
        checkSheet(Eight_Images.class, 148, 210, 2, 8, "jpeg");
    }

    @Test
    public void twentyImagesLaysOutA4WithSixRowsOfFourPreviewsAndSavesJpeg() throws Exception {
        // A4 is 1586 x 2244, so six rows of four (2040) fit. The columns are 1586 / 4 = 396 px
        // apart.
        checkSheet(Twenty_Images.class, 210, 297, 4, 24, "jpeg");
    }

    @Test
    public void singleImageLaysOutOneCopyPreviewsAndSavesPng() throws Exception {
        // 53 x 74 mm gives a page of 400 x 558 px, and this sheet is saved as PNG, unlike the
        // others.
        checkSheet(SingleImage.class, 53, 74, 1, 1, "png");
    }

    @Test
    public void copiesThatFitThePageByPhotoHeight() throws Exception {
        // {screen, photo height, copies}: a small photo fills the add loop; a row is added while
        // rows x height <= page height in px (A6 1118, A5 1586, A4 2244); T2's second copy needs
        // 2 x height <= 792, S1's one copy height <= 558.
        Object[][] cases = {
                {TwoImages.class, 100, 2}, {TwoImages.class, 396, 2}, {TwoImages.class, 397, 1},
                {FourImage.class, 100, 6}, {FourImage.class, 559, 4}, {FourImage.class, 560, 2},
                {Eight_Images.class, 100, 8}, {Eight_Images.class, 793, 4}, {Eight_Images.class, 794, 2},
                {Twenty_Images.class, 100, 32}, {Twenty_Images.class, 561, 16}, {Twenty_Images.class, 562, 12},
                {SingleImage.class, 558, 1},
        };
        // For example, FourImage at 559 px: two rows make 1118, equal to the page, so 4 copies
        // fit. At 560 px two rows make 1120, so only 2 copies fit.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) c[0];
            // Only create() is run, because the copy count is already set by then, before any
            // layout.
            Activity activity = Robolectric.buildActivity(screen, sheetIntent(screen, (Integer) c[1])).create().get();
            GridView grid = activity.findViewById(R.id.grid_view);
            assertEquals(screen.getSimpleName() + " h=" + c[1], c[2], grid.getAdapter().getCount());
        }
    }

    @Test
    public void sheetsWhoseImageCannotBeOpenedOrDecodedToastAndClose() throws Exception {
        File notAnImage = new File(Environment.getExternalStorageDirectory(), "notAnImage.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        // One file that is not an image and one that does not exist.
        String[] uris = {Uri.fromFile(notAnImage).toString(), Uri.fromFile(new File(notAnImage + ".missing")).toString()};
        for (Class<? extends Activity> screen : SCREENS) {
            for (String uri : uris) {
                // Toasts are reset so the one read belongs to this screen and this Uri.
                ShadowToast.reset();
                Intent intent = new Intent().setClassName("com.dralelio.PassportSizePhotoMaker", screen.getName())
                        .putExtra("SingleImage", uri);
                Activity activity = Robolectric.buildActivity(screen, intent).create().get();
                assertEquals(screen.getSimpleName(), "Incompatible image", ShadowToast.getTextOfLatestToast());
                assertTrue(screen.getSimpleName(), activity.isFinishing());
            }
        }
    }

    @Test
    public void sheetsWhoseSaveFailsSayItAndShareNothing() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(screen, sheetIntent(screen, H)).setup().get();
            // A plain file where the PassportPhotoMaker folder should be: the write cannot open its file.
            File folder = new File(Environment.getExternalStorageDirectory(), "PassportPhotoMaker");
            // The file and the Temp folder from sheetIntent are removed first, since File.delete
            // cannot remove a folder that is not empty.
            new File(folder, "Temp/Temp_100.png").delete();
            new File(folder, "Temp").delete();
            assertTrue(folder.delete() && folder.createNewFile());
            press(activity, R.id.save);
            assertEquals(screen.getSimpleName(), "Image could not be saved", ShadowToast.getTextOfLatestToast());
            assertNull(screen.getSimpleName(), shadowOf(activity).getNextStartedActivity());
            // Nothing is inserted through the content resolver when the write fails.
            assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
            // The latest progress dialog is no longer showing after the failure.
            assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
            // The plain file is removed so sheetIntent can make the real folder again for the next
            // screen.
            folder.delete();
        }
    }

    @Test
    public void singleImageTallerThanItsPageToastsAndCloses() throws Exception {
        // 559 px is one more than SingleImage's page height of 558 px.
        Activity activity = Robolectric.buildActivity(SingleImage.class, sheetIntent(SingleImage.class, 559)).create().get();
        assertEquals("The size you have choosen will not fit to this paper size,please select another paper size",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
