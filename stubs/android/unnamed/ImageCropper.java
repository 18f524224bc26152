// Stand-in for the image cropper library (not served): its crop screen crops at once, with no
// user interface, to the centred square (when the ratio is fixed) at the requested size.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageCropper {
    public static final int CROP_REQUEST = 203;
    public static final int CROP_ERROR = 204;

    public static Builder forImage(Uri uri) {
        return new Builder(uri);
    }

    /** The crop screen's answer, or null when there is none. */
    public static CropResult getActivityResult(Intent data) {
        return data == null ? null : new CropResult(data.getData(), (Exception) data.getSerializableExtra("error"));
    }

    public static class Builder {
        private final Intent intent = new Intent();

        Builder(Uri uri) {
            intent.setData(uri);
        }

        /**
         * This stub ignores the guidelines here and the scale type below, since it draws no crop
         * view; the real builder passes both on to its interactive crop screen.
         */
        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public Builder setScaleType(CropImageView.ScaleType scaleType) {
            return this;
        }

        public Builder setRequestedSize(int width, int height) {
            intent.putExtra("width", width).putExtra("height", height);
            return this;
        }

        public Builder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra("square", fixAspectRatio);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropActivity.class), CROP_REQUEST);
        }
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    public static class CropActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent request = getIntent();
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                Bitmap image = BitmapFactory.decodeStream(in);
                if (image == null) {
                    throw new IllegalArgumentException("not an image: " + request.getData());
                }
                if (request.getBooleanExtra("square", false)) {
                    int side = Math.min(image.getWidth(), image.getHeight());
                    image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
                }
                int width = request.getIntExtra("width", 0);
                int height = request.getIntExtra("height", 0);
                if (width > 0 && height > 0) {
                    image = Bitmap.createScaledBitmap(image, width, height, true);
                }
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(CROP_ERROR, new Intent().putExtra("error", e));
            }
            finish();
        }
    }
}
