package unnamed;

import android.app.Activity;

/**
 * Common base of the app's screens. It adds nothing to Activity and sets no content, so each
 * screen can still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {
}
