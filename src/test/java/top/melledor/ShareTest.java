package top.melledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.melledor.TestSupport.shown;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the app saves into and lists from, under external storage and named by
     * AdConfig.folderName; the tests write their own images here too.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), AdConfig.folderName);

    @Before
    public void setUp() {
        // A bitmap left in this static by the picked-image test would otherwise decide what a
        // later share screen shows.
        AdConfig.selectedBitmap = null;
    }

    File savedImage(String name, int colour) throws Exception {
        // Writes a 40 by 40 PNG of one colour, making the folder if needed; the .jpg name does not
        // matter because BitmapFactory decodes by content.
        return TestSupport.image(new File(folder, name), 40, 40, (x, y) -> colour);
    }

    /** The share screen that intent opens: the file it shows and the one it sends. */
    static Uri shareFrom(Intent intent, File shown) {
        Share_activity share = Robolectric.buildActivity(Share_activity.class, intent).setup().get();
        // sameAs compares every pixel, so the screen must show the file unscaled and unchanged.
        assertTrue(shown((ImageView) share.findViewById(R.id.imgphoto)).sameAs(BitmapFactory.decodeFile(shown.getPath())));
        TestSupport.click(share.findViewById(R.id.share1));
        // Clicking share must start exactly one activity, a chooser, whose wrapped intent is the
        // actual send.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Back must close the share screen rather than leave it on the stack.
        TestSupport.click(share.findViewById(R.id.back));
        assertTrue(share.isFinishing());
        // Returned so each caller can check which file would be sent.
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void theEditorSavesWhatItShowsAndOpensTheShareScreen() throws Exception {
        Imageselection editor = EditorTest.openEditor();
        // where the folder can't be made, nothing is saved and the share screen stays shut
        Files.write(folder.toPath(), new byte[0]);
        editor.findViewById(R.id.shareimagebutton).performClick();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the blocking file lets the next click create the folder.
        folder.delete();

        editor.findViewById(R.id.shareimagebutton).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Exactly one file also shows that the failed attempt left nothing behind.
        assertEquals(1, saved.length);
        Bitmap square = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(square.getWidth(), square.getHeight());
        // the photo at the top left, the suit over the lower half
        assertEquals(100, Color.red(square.getPixel(5, 5)), 3);
        // The suit drawable's pixel at (48, 90) must appear exactly near the bottom centre of the
        // saved square.
        int suit = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_1).getPixel(48, 90);
        assertEquals(suit, square.getPixel(square.getWidth() / 2, square.getHeight() - 5));

        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Uri.fromFile(saved[0]), shareFrom(share, saved[0]));
    }

    @Test
    public void myCreationListsTheSavedImagesAndSharesTheTappedOne() throws Exception {
        GridView empty = (GridView) Robolectric.buildActivity(MyCreationActivity.class).setup().get()
                .findViewById(R.id.grv_mycreation);
        assertEquals(0, empty.getAdapter().getCount());

        savedImage("a.jpg", Color.RED);
        File blue = savedImage("b.jpg", Color.BLUE);
        // A subfolder is not an image, so the grid still counts 2.
        new File(folder, "sub").mkdir();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = (GridView) creations.findViewById(R.id.grv_mycreation);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(0);
        // Thumbnails are sized to half the screen width.
        assertEquals(MyCreationActivity.screenHalfWidth, shown(thumbnail).getWidth());

        // The grid's order is not assumed; the tapped position is looked up from the activity's
        // own path list.
        int position = creations.photoPaths.indexOf(blue.getPath());
        shadowOf(grid).performItemClick(position);
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(Share_activity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(blue), shareFrom(share, blue));

        // The logo leads back to the splash screen.
        TestSupport.click(creations.findViewById(R.id.logo));
        assertEquals(SplashMainActivity.class.getName(),
                shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAPickedImageTheShareScreenShowsTheSavedOneAgain() throws Exception {
        File picked = savedImage("picked.jpg", Color.RED);
        // These two statics stand for an image just picked.
        AdConfig.selectedPath = picked.getPath();
        AdConfig.selectedBitmap = BitmapFactory.decodeFile(picked.getPath());
        // Built with no intent, so the screen can only take its image from AdConfig.
        ActivityController<Share_activity> screen = Robolectric.buildActivity(Share_activity.class).setup();
        // turned, the screen still shows the picked image
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        // screen.get() is read again after the change, since the controller may now hold a
        // recreated activity.
        assertTrue(shown((ImageView) screen.get().findViewById(R.id.imgphoto)).sameAs(AdConfig.selectedBitmap));
        screen.destroy();

        File saved = savedImage("saved.jpg", Color.BLUE);
        // With savedPath set, a new share screen must show and send the blue saved file, not the
        // red picked bitmap still in AdConfig.
        AdConfig.savedPath = saved.getPath();
        assertEquals(Uri.fromFile(saved), shareFrom(new Intent(), saved));
    }
}
