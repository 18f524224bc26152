package top.melledor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

/** Waits for the app's background tasks: their work runs on real threads, their results on the main looper. */
final class Tasks {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Whether every cell of an app grid shows its icon. */
    static boolean iconsShown(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.app_icon);
            if (!(icon.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }
}
