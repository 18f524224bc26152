/*
 * Robolectric tests of how the home screen turns a gallery pick or a camera shot into a cropped
 * square for the editor. The home screen starts a crop request, and the test runs
 * ImageCropper.CropActivity on it and hands its result back. The home screen must then start
 * Imageselection with the crop's Uri. A failing or cancelled answer at either step must start
 * nothing.
 */
package top.melledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import unnamed.ImageCropper;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    Application app = RuntimeEnvironment.getApplication();
    SplashMainActivity home;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(HomeScreenTest.PERMISSIONS);
        // Offline, so the home screen does not fetch the server's list during these tests.
        TestSupport.setOnline(false);
        home = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
    }

    /** A 1200x800 photo: red in its middle square, blue at the sides. */
    static void writePhoto(File file) throws Exception {
        // Columns 200 to 999 form the middle 800x800 square, so a centred square crop of the
        // 1200x800 photo contains only red.
        TestSupport.image(file, 1200, 800, (x, y) -> x >= 200 && x < 1000 ? Color.RED : Color.BLUE);
    }

    ShadowActivity.IntentForResult pickFromGallery() {
        // The gallery button must start ACTION_PICK for any image type, under request code 20.
        TestSupport.click(home.findViewById(R.id.gallery));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(20, pick.requestCode);
        return pick;
    }

    /** Runs the crop that the home screen started and hands its answer back. */
    Intent crop() {
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageCropper.CROP_REQUEST, crop.requestCode);
        // Only create() is run; the result is read from the cropper's shadow right after.
        Activity cropper = Robolectric.buildActivity(ImageCropper.CropActivity.class, crop.intent).create().get();
        Intent answer = shadowOf(cropper).getResultIntent();
        // Clearing the home screen's started list here means the next started activity read
        // afterwards is one started in answer to the crop's result.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), answer);
        return answer;
    }

    void assertEditorOpensOnTheCroppedMiddle() {
        Uri cropped = crop().getData();
        // The cropped square is written under the app's cache folder.
        assertTrue(cropped.getPath().startsWith(app.getCacheDir().getPath()));
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        // The 800x800 middle comes back as 600x600, and red at both corners shows that no blue
        // side was taken in.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));
        assertEquals(Color.RED, square.getPixel(599, 599));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), editor.getComponent().getClassName());
        // The editor gets the cropped Uri as its "image_Uri" string extra, the same extra
        // EditorTest opens with.
        assertEquals(cropped.toString(), editor.getStringExtra("image_Uri"));
    }

    @Test
    public void galleryPhotoGoesThroughTheCropToTheEditor() throws Exception {
        ShadowActivity.IntentForResult pick = pickFromGallery();
        File photo = new File(app.getCacheDir(), "picked.png");
        writePhoto(photo);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEditorOpensOnTheCroppedMiddle();
    }

    /** The device's media store, asked to scan a camera's output file: it answers with that file's Uri. */
    public static class MediaStoreScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle answer = new Bundle();
            // The path argument names the scanned file, and the answer carries that file's Uri
            // under EXTRA_STREAM; the other methods answer nothing.
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPhotoGoesThroughTheCropToTheEditor() throws Exception {
        // Registering under MediaStore.AUTHORITY routes calls to the media store's authority to
        // MediaStoreScanner.
        Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
        TestSupport.click(home.findViewById(R.id.camera));
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The home screen names the file the camera should write through EXTRA_OUTPUT, and the
        // test writes the photo there as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(output.getPath()));
        // a camera may answer with an intent that has no Uri: the photo is read from the file it was given
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEditorOpensOnTheCroppedMiddle();
    }

    @Test
    public void aFailedOrCancelledAnswerOpensNothing() throws Exception {
        ShadowActivity.IntentForResult pick = pickFromGallery();
        File notAnImage = new File(app.getCacheDir(), "notes.txt");
        Files.write(notAnImage.toPath(), "text".getBytes());
        // A file that is not an image still passes the pick and reaches the crop.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        // peek leaves the crop request queued for crop() to take, while keeping its intent for the
        // cancelled answer below.
        ShadowActivity.IntentForResult crop = shadowOf(home).peekNextStartedActivityForResult();
        // The cropper answers with an Exception under "error", and the home screen starts no
        // editor.
        assertTrue(crop().getSerializableExtra("error") instanceof Exception);
        assertNull(shadowOf(home).getNextStartedActivity());

        ShadowActivity.IntentForResult again = pickFromGallery();
        // Drops the pick request, so only activities started by the two answers below would be
        // seen.
        shadowOf(home).clearNextStartedActivities();
        // Cancelling the crop, and then the pick, must each start nothing.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        shadowOf(home).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
