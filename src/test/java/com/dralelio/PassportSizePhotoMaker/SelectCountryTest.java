/*
 * Drives the SelectCountry screen in Robolectric through its own views (taps, typed text, spinner
 * choices and back presses) and checks the label under the type buttons, the target size in
 * pixels, the toasts and which panels are showing. JUnit makes a new instance for each test, so
 * each test builds a fresh activity in the field. The helpers at the bottom run the main looper's
 * queued work after every step, so each assertion sees what the step posted. The expected sizes
 * match 96 pixels per inch: 2 inch gives 192, and 35 mm gives 35 / 25.4 × 96 ≈ 132.3.
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralelio.PassportSizePhotoMaker.Activity.SelectCountry;
import com.facebook.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest {

    // setup() leaves the window without focus, which a shown activity has on a device; the search
    // box only drops its list down in a focused window.
    private final SelectCountry activity =
            Robolectric.buildActivity(SelectCountry.class).setup().windowFocusChanged(true).get();

    @Test
    public void radiosAndImageButtonsSetTheType() {
        // With a type chosen but no country, Next asks only for the country.
        click(R.id.radio_visa);
        assertEquals("Select Country", label());
        click(R.id.nextbt);
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        // Picking a second radio unchecks the one before it, so the three radios act as one
        // exclusive group.
        click(R.id.radio_customSize);
        assertEquals("Enter Dimensions", label());
        assertFalse(((RadioButton) activity.findViewById(R.id.radio_visa)).isChecked());
        click(R.id.radio_passport);
        assertEquals("Select Country", label());
        assertFalse(((RadioButton) activity.findViewById(R.id.radio_customSize)).isChecked());

        // The image buttons carry the same choice: the chosen button shows its drawable with the
        // "1" suffix, and the other two show their plain drawables.
        click(R.id.custo_bt);
        assertEquals("Enter Dimensions", label());
        assertImages(R.drawable.passport_bt, R.drawable.visa_bt, R.drawable.custom_bt1);
        click(R.id.vis_bt);
        assertEquals("Select Country", label());
        assertImages(R.drawable.passport_bt, R.drawable.vis_bt1, R.drawable.custom_bt);
        click(R.id.pass_bt);
        assertImages(R.drawable.passport_bt1, R.drawable.visa_bt, R.drawable.custom_bt);
    }

    @Test
    public void countryRowOrSearchPickSetsTheSize() {
        click(R.id.radio_passport);
        click(R.id.rel2);
        // Tapping rel2 opens the country list, and its adapter holds every entry of countries.
        assertTrue(activity.findViewById(R.id.recycler_root).isShown());
        assertEquals(activity.countries.length, list().getAdapter().getItemCount());
        // India as a passport is 2 * 2 inch, so the target is 2 × 96 = 192 each way, and the list
        // closes after the tap.
        tapRow("India");
        assertEquals("India(2 * 2 inch)", label());
        assertTarget(192, 192);
        assertFalse(activity.findViewById(R.id.recycler_root).isShown());

        click(R.id.radio_visa);
        // For visa, spin_country opens the same list that rel2 opens for passport.
        click(R.id.spin_country);
        assertTrue(activity.findViewById(R.id.recycler_root).isShown());
        // Typing "Cana" and taking the first suggestion picks Canada: 50 × 70 mm gives 50 / 25.4 ×
        // 96 ≈ 189.0 by 70 / 25.4 × 96 ≈ 264.6.
        pick("Cana");
        assertEquals("Canada(50 * 70 mm)", label());
        assertTarget(189.0, 264.6);

        click(R.id.spin_country);
        tapRow("Somalia");
        assertEquals("Somalia(35 * 45 mm)", label());
        assertTarget(132.3, 170.1);
    }

    @Test
    public void customSizeInMillimetresSetsTheSize() {
        click(R.id.radio_customSize);
        click(R.id.rel2);
        assertTrue(activity.findViewById(R.id.rel_customDimen).isShown());
        // Position 0 of the unit spinner is millimetres, as the label shows.
        unit(0);
        type(R.id.editText_width, "35");
        type(R.id.editText_height, "45");
        click(R.id.ok);
        assertEquals("35.0 * 45.0 mm", label());
        assertTarget(132.3, 170.1);
        assertFalse(activity.findViewById(R.id.rel_customDimen).isShown());
        // No toast at all means neither field was rejected while its digits were typed.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nextAsksForWhatIsMissingThenOpensTheChooser() {
        // With nothing chosen, the toast asks for both the type and the country.
        click(R.id.nextbt);
        assertEquals("Please select type and country", ShadowToast.getTextOfLatestToast());
        click(R.id.pass_bt);
        click(R.id.nextbt);
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        click(R.id.rel2);
        // Back with the country list open closes the list and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.recycler_root).isShown());
        click(R.id.rel2);
        tapRow("Canada");
        click(R.id.nextbt);
        // With a type and a country set, Next shows the rel_CG panel.
        assertTrue(activity.findViewById(R.id.rel_CG).isShown());

        // The first back closes that panel, and only a second back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.rel_CG).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedStoragePermissionOffersTheSettingsPage() {
        click(R.id.pass_bt);
        click(R.id.rel2);
        tapRow("Canada");
        click(R.id.nextbt);
        click(R.id.camera);
        // The camera button asks for permission under request code 51; the test answers with a
        // denial under the same code.
        assertEquals(51, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops the activities started so far, so that getNextStartedActivity below returns the
        // one the snackbar action starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("App Requires Storage Permissions Please Enable it", text.getText().toString());
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals("ENABLE", action.getText().toString());
        // ENABLE opens the app-details settings page, addressed by a package: URI for this app.
        action.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void eachUnitConvertsToPixels() {
        click(R.id.radio_customSize);
        // Units 1 to 3 are cm, inch and px: 3.5 cm is 35 mm and gives 132.3; 1.5 inch gives 144
        // and 2 inch gives 192; px values pass through unchanged. The label shows each value as a
        // double, so "2" appears as "2.0".
        enter(1, "3.5", "4.5");
        assertEquals("3.5 * 4.5 cm", label());
        assertTarget(132.3, 170.1);
        enter(2, "1.5", "2");
        assertEquals("1.5 * 2.0 inch", label());
        assertTarget(144, 192);
        enter(3, "200", "230");
        assertEquals("200.0 * 230.0 px", label());
        assertTarget(200, 230);
    }

    @Test
    public void sizeFieldsRejectBadValues() {
        click(R.id.radio_customSize);
        click(R.id.rel2);
        // Both "0" and "." fall below the minimum of 1, so each field is cleared and a toast
        // shows.
        type(R.id.editText_width, "0");
        assertRejected(R.id.editText_width, "Please enter width greater than or equal to 1");
        type(R.id.editText_height, ".");
        assertRejected(R.id.editText_height, "Please enter height greater than or equal to 1");

        // 300 is accepted while the unit is mm. Switching to px lowers the limit to 230, shows it
        // in check_text and clears the width that now exceeds it.
        type(R.id.editText_width, "300");
        unit(3);
        assertEquals("Width shouldn't be greater than 230 and \n Height shouldn't be greater than 230",
                ((TextView) activity.findViewById(R.id.check_text)).getText().toString());
        assertRejected(R.id.editText_width, "Width can't be greater than 230");
        // 231 is one over the px limit.
        type(R.id.editText_height, "231");
        assertRejected(R.id.editText_height, "Height can't be greater than 230");

        // Both fields are empty by now, so OK only toasts and the panel stays open.
        click(R.id.ok);
        assertTrue(ShadowToast.showedToast("Please enter all details"));
        assertTrue(activity.findViewById(R.id.rel_customDimen).isShown());
    }

    @Test
    public void countryWithNoListedSizeLeavesTheSizeUnset() {
        click(R.id.radio_passport);
        click(R.id.rel2);
        // India is picked first so that a size is set; Egypt, which has no size, must then clear
        // it, which is why Next refuses as if no country were chosen.
        tapRow("India");
        click(R.id.rel2);
        tapRow("Egypt");
        assertEquals("Egypt(? * ?)", label());
        click(R.id.nextbt);
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.rel_CG).isShown());
    }

    @Test
    public void customSizeButtonSetsTheTypeWhenTheAdCannotBeShown() {
        // An ad loaded at the tap but gone 3 s later; then one that stays loaded but whose show()
        // fails, as the stand-in's does.
        for (int loadedChecks : new int[]{1, Integer.MAX_VALUE}) {
            // Passport is reset before each round, so the custom tap is always a change of type.
            click(R.id.pass_bt);
            activity.interstitialAd = new InterstitialAd(activity, "") {
                int checks = loadedChecks;

                @Override
                public boolean isAdLoaded() {
                    // The post-decrement makes a count of 1 answer true once and false from then
                    // on, while Integer.MAX_VALUE keeps answering true for the whole test.
                    return checks-- > 0;
                }
            };
            click(R.id.custo_bt);
            // The tap first shows adDialog; once 3000 ms of looper time have passed, the dialog is
            // gone and the custom type has been set anyway.
            assertTrue(activity.adDialog.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertFalse(activity.adDialog.isShowing());
            assertEquals("Enter Dimensions", label());
            assertImages(R.drawable.passport_bt, R.drawable.visa_bt, R.drawable.custom_bt1);
        }
    }

    @Test
    public void customSizeIsAskedForAgainAfterCancelOrBack() {
        click(R.id.radio_customSize);
        click(R.id.nextbt);
        // Custom size with no dimensions entered gets its own toast.
        assertEquals("Please enter dimensions", ShadowToast.getTextOfLatestToast());
        enter(0, "35", "45");
        click(R.id.nextbt);
        assertTrue(activity.findViewById(R.id.rel_CG).isShown());
        // Back from rel_CG in custom mode discards the dimensions: the label reverts and Next no
        // longer opens the panel.
        activity.onBackPressed();
        assertEquals("Enter Dimensions", label());
        click(R.id.nextbt);
        assertFalse(activity.findViewById(R.id.rel_CG).isShown());

        enter(0, "35", "45");
        click(R.id.rel2);
        // Cancel on the dimensions panel also discards the earlier entry, not just the open edit.
        click(R.id.cancel);
        assertFalse(activity.findViewById(R.id.rel_customDimen).isShown());
        assertEquals("Enter Dimensions", label());
        click(R.id.nextbt);
        assertFalse(activity.findViewById(R.id.rel_CG).isShown());
    }

    // helpers

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks often post work, so the looper runs before anything is asserted.
        idle();
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.select_country)).getText().toString();
    }

    private void assertTarget(double width, double height) {
        // The 0.1 pixel tolerance lets rounded expectations such as 132.3 match values such as
        // 132.28.
        assertEquals(width, activity.targetWidth, 0.1);
        assertEquals(height, activity.targetHeight, 0.1);
    }

    private void assertImages(int passport, int visa, int custom) {
        int[] ids = {R.id.pass_bt, R.id.vis_bt, R.id.custo_bt};
        int[] res = {passport, visa, custom};
        for (int i = 0; i < 3; i++) {
            ImageView button = activity.findViewById(ids[i]);
            // The shadow records which resource each drawable was created from, so the check does
            // not compare pixels.
            assertEquals(res[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerview);
    }

    private void tapRow(String country) {
        // The row's position is its index in countries; an unknown name gives -1, and then no row
        // is found.
        int position = Arrays.asList(activity.countries).indexOf(country);
        // Only rows that are laid out have a view holder, so the list scrolls to the row first and
        // then idles.
        list().scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(position);
        // The click goes to the category_list view inside the row, not to the row itself.
        row.itemView.findViewById(R.id.category_list).performClick();
        idle();
    }

    private void pick(String typed) {
        AutoCompleteTextView search = activity.findViewById(R.id.choose);
        // The drop-down needs both this focus and the window focus set in the field.
        search.requestFocus();
        type(R.id.choose, typed);
        assertTrue(search.isPopupShowing());
        ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Takes the first suggestion the drop-down holds.
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        idle();
    }

    private void enter(int unit, String width, String height) {
        click(R.id.rel2);
        unit(unit);
        type(R.id.editText_width, width);
        type(R.id.editText_height, height);
        click(R.id.ok);
    }

    private void assertRejected(int field, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A rejected value is also cleared from its field.
        assertEquals("", ((EditText) activity.findViewById(field)).getText().toString());
    }

    /** The spinner reports a selection once it is laid out, which idling the main looper does. */
    private void unit(int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        idle();
    }

    private void type(int id, String text) {
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            // Appending one character at a time lets text watchers see every intermediate value,
            // for example "3", then "30", then "300".
            field.getText().append(c);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
