// Stand-in for a circle-button library, which is not served here: a plain ImageView; the layouts
// give its colour through android:src and android:tint.
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
