// Stand-in for a material dialog library, which is not served here with its dependencies: a
// ProgressDialog with a Builder whose title, content and progress set them, and build makes it.
package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class MaterialDialog extends ProgressDialog {

    public MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private boolean indeterminate;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return dialog;
        }
    }
}
