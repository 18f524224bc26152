/*
 * Finds the launcher activity through the package manager, so it follows whatever the manifest
 * declares, then waits until every grid cell holds a bitmap icon before drawing the window. The
 * server is created first and stopped in the finally block, so it goes down even when the wait
 * times out or an assertion fails.
 */
package top.melledor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, with the
 * app-server stand-in running, and writes what its screen shows to target/home-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            GridView grid = (GridView) activity.findViewById(R.id.gridview);
            // waitFor polls up to 500 times with 10 ms sleeps, about 5 seconds, then throws an
            // AssertionError.
            TestSupport.waitFor(() -> grid.getChildCount() > 0 && TestSupport.iconsShown(grid));
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size as laid out by setup().
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is resolved against the working directory.
            File png = new File("target/home-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The home screen: " + png);
        } finally {
            server.stop();
        }
    }
}
