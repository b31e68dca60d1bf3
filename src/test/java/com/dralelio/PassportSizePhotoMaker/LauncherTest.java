/*
 * Checks under Robolectric that the app's launcher activity is SelectCountry and that it shows the
 * passport, visa and custom-size choices. It asks StartApp for the launcher class and builds that
 * class. It then checks that the choice views and the pass button are visible and that the
 * passport label reads "Passport".
 */
package com.dralelio.PassportSizePhotoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dralelio.PassportSizePhotoMaker.Activity.SelectCountry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsSelectCountryWithTheTypeChoices() throws Exception {
        Class<? extends Activity> launcher = StartApp.launcherActivity();
        assertEquals(SelectCountry.class, launcher);
        // setup() runs create, start and resume with no intent, so isShown() can hold only after
        // this.
        Activity activity = Robolectric.buildActivity(launcher, null).setup().get();
        for (int id : new int[]{R.id.text_passport, R.id.text_visa, R.id.text_customSize}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("Passport", ((TextView) activity.findViewById(R.id.text_passport)).getText().toString());
        assertTrue(activity.findViewById(R.id.radio_passport).isShown());
        assertTrue(activity.findViewById(R.id.pass_bt).isShown());
    }
}
