// Stand-in for a progress-dialog library, which is not served here: a ProgressDialog with a
// builder (d) whose f, c, e and a set the title, the content, the progress style and build it.
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class li extends ProgressDialog {

    public li(Context context) {
        super(context);
    }

    public static class d {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private boolean indeterminate;
        private int max;

        public d(Context context) {
            this.context = context;
        }

        public d f(CharSequence title) {
            this.title = title;
            return this;
        }

        public d c(CharSequence content) {
            this.content = content;
            return this;
        }

        public d e(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public li a() {
            li dialog = new li(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return dialog;
        }
    }
}
