package top.melledor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

/** What the tests share: waiting for the app's background tasks, the network, clicks and images. */
final class TestSupport {

    /** Background work runs on real threads and hands its results to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep, about 5 seconds, before it gives up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Moves the main looper's clock 1 ms ahead and runs what is due, which delivers the
            // results of the background threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Whether every cell of an app grid shows its icon. */
    static boolean iconsShown(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.app_icon);
            // A cell whose icon is not yet a bitmap counts as not shown.
            if (!(icon.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online flag sets both the state and isConnected, and the network always counts as
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, online));
    }

    /** A MaterialRippleLayout hands its clicks to its one child. */
    static void click(View ripple) {
        ((ViewGroup) ripple).getChildAt(0).performClick();
    }

    /** Writes a PNG whose pixel (x, y) is colour.applyAsInt(x, y). */
    static File image(File file, int width, int height, IntBinaryOperator colour) throws IOException {
        // ARGB_8888 keeps each setPixel colour as given.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, colour.applyAsInt(x, y));
            }
        }
        // Creates the folder, so tests can write images before the app has made it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(ImageView view) {
        // Fails if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
