// Stand-in for an image-cropper library's entry point, which is not served here: of(uri) gives a
// builder that starts CropImageActivity for request 203, and getActivityResult reads its answer.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

public final class ImageCropper {

    public static final int CROP_REQUEST = 203;

    public static CropBuilder of(Uri uri) {
        return new CropBuilder(uri);
    }

    // A cancelled crop may come back with no data.
    public static CropImageView.b getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.b((Uri) data.getParcelableExtra(CropImageActivity.EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_RESULT_ERROR));
    }

    public static class CropBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private int aspectX = 1;
        private int aspectY = 1;

        CropBuilder(Uri source) {
            this.source = source;
        }

        public CropBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public CropBuilder setAspectRatio(int aspectX, int aspectY) {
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
            activity.startActivityForResult(intent, CROP_REQUEST);
        }
    }
}
