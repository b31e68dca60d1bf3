// Stand-in for an image-cropper library's entry point, which is not served here: activity(uri)
// gives a builder that starts CropImageActivity for request 203, and getActivityResult reads its
// answer (204 when the crop failed).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    // A cancelled crop may come back with no data.
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(CropImageActivity.EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_RESULT_ERROR));
    }

    public static class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private int aspectX = 1;
        private int aspectY = 1;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CropImageActivity.EXTRA_SOURCE, source);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
            intent.putExtra(CropImageActivity.EXTRA_GUIDELINES, guidelines);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
