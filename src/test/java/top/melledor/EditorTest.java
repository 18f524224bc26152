/*
 * Robolectric tests of the Imageselection editor. Each builds a generated photo file and opens the
 * editor with that file's Uri string as "image_Uri". The tests then check the bitmap the bottom
 * view shows, the suit on the top view, turning, dragging and pinching as read from the image
 * matrix, the flip button and the colour filters. The pixel positions in the asserts are chosen
 * against the photo's three regions laid out in openEditor.
 */
package top.melledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.melledor.TestSupport.shown;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Each channel is 100, so a red of 100 within a small tolerance means a pixel still shows the
     * grey half unchanged.
     */
    static final int GREY = Color.rgb(100, 100, 100);
    Application app = RuntimeEnvironment.getApplication();

    /** The editor on a square photo: grey on the left half; white, then black, on the right. */
    static Imageselection openEditor() throws Exception {
        return openEditor(600, 600);
    }

    static Imageselection openEditor(int width, int height) throws Exception {
        // For the 600x600 default, x below 300 is grey, (450, 100) is white and (450, 500) is
        // black; the asserts below read exactly these places.
        File photo = TestSupport.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"),
                width, height, (x, y) -> x < width / 2 ? GREY : y < height / 2 ? Color.WHITE : Color.BLACK);
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(photo).toString());
        // setup() runs the activity through create, start and resume, so its views exist and the
        // photo is loaded before the test reads them.
        return Robolectric.buildActivity(Imageselection.class, intent).setup().get();
    }

    static ImageView bottom(Imageselection editor) {
        return (ImageView) editor.findViewById(R.id.bottom);
    }

    /** The channels of a pixel that the photo had grey, as red, green, blue. */
    static int[] greyAfter(Imageselection editor, int filter) {
        editor.findViewById(filter).performClick();
        // (150, 300) lies in the grey left half of the 600-wide shown bitmap, so its channels show
        // what the filter did to grey.
        int c = shown(bottom(editor)).getPixel(150, 300);
        return new int[] {Color.red(c), Color.green(c), Color.blue(c)};
    }

    @Test
    public void opensThePhotoFittedAndStoresIt() throws Exception {
        Imageselection editor = openEditor();
        Bitmap shown = shown(bottom(editor));
        // The bottom view shows the very bitmap the editor keeps as savedBitmap.
        assertSame(editor.savedBitmap, shown);
        assertEquals(600, shown.getWidth());
        assertEquals(600, shown.getHeight());
        assertEquals(100, Color.red(shown.getPixel(10, 10)), 2);
        // Opening a photo leaves an "image_data" string of more than 100 characters in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("image_data", "").length() > 100);

        // a portrait or landscape photo keeps its shape, its shorter side as wide as the screen
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // At screen width w, a 300x600 photo is shown w wide and 2w high, keeping its ratio; the
        // 600x300 one is the same turned sideways.
        Bitmap portrait = shown(bottom(openEditor(300, 600)));
        assertEquals(screen, portrait.getWidth());
        assertEquals(2 * screen, portrait.getHeight());
        Bitmap landscape = shown(bottom(openEditor(600, 300)));
        assertEquals(2 * screen, landscape.getWidth());
        assertEquals(screen, landscape.getHeight());

        // a photo that can't be opened closes the editor
        Intent missing = new Intent().putExtra("image_Uri", Uri.fromFile(new File(app.getCacheDir(), "gone.png")).toString());
        // An unreadable Uri makes the editor finish at once and show a toast.
        assertTrue(Robolectric.buildActivity(Imageselection.class, missing).setup().get().isFinishing());
        assertEquals("Image Not Loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSuitAndEffectButtonsToggleTheirStrips() throws Exception {
        Imageselection editor = openEditor();
        View suits = editor.findViewById(R.id.scrollViewImages);
        View filters = editor.findViewById(R.id.FilterEffectView);
        editor.findViewById(R.id.selectsuitbutton).performClick();
        // The suit strip starts visible: the first click on its button hides it, and showing the
        // suits again hides the filter strip.
        assertEquals(View.INVISIBLE, suits.getVisibility());
        editor.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, filters.getVisibility());
        editor.findViewById(R.id.selectsuitbutton).performClick();
        assertEquals(View.VISIBLE, suits.getVisibility());
        assertEquals(View.INVISIBLE, filters.getVisibility());
    }

    @Test
    public void eachSuitButtonPutsItsSuitOverThePhoto() throws Exception {
        Imageselection editor = openEditor();
        ImageView top = (ImageView) editor.findViewById(R.id.top);
        for (int i = 1; i <= 15; i++) {
            // Buttons imgButton1 to imgButton15 are found by name, and each must put the drawable
            // with the same number, img_1 to img_15, on the top view.
            editor.findViewById(app.getResources().getIdentifier("imgButton" + i, "id", app.getPackageName())).performClick();
            int suit = app.getResources().getIdentifier("img_" + i, "drawable", app.getPackageName());
            assertEquals(suit, shadowOf(top.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Builds an event with one pointer for each x,y pair in xy, with pointer ids 0, 1 and so on in
     * order. The trailing arguments are meta state, button state, x and y precision of 1, then
     * device, edge flags, source and flags, all zero.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the action bits: 5 | 1 << 8 = 261.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** Where the photo's (1, 0) direction points on screen, at its scale. */
    static float[] xAxis(ImageView view) {
        // mapVectors leaves translation out, so the result's length is the matrix's scale and its
        // direction is the photo's turn.
        float[] v = {1, 0};
        view.getImageMatrix().mapVectors(v);
        return v;
    }

    @Test
    public void touchTurnsAndMovesThePhoto() throws Exception {
        ImageView photo = bottom(openEditor());
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        photo.dispatchTouchEvent(touch(SECOND_DOWN, 100, 200, 200, 200));
        // the second finger turns a quarter clockwise around the first
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200, 100, 300));
        // The finger vector goes from (100, 0) to (0, 100) without changing its length. The axis
        // therefore moves from the opening scale of 0.4 along x to 0.4 along y.
        float[] axis = xAxis(photo);
        assertEquals(0, axis[0], 0.01);
        assertEquals(0.4, axis[1], 0.01);
        // Lifting ends the turn before the drag below starts.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));

        // a drag moves the centre with the finger
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        // The finger moved (30, 40), and the translation moves by exactly that.
        assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(40, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        // The photo is fully opaque once the finger lifts.
        assertEquals(255, photo.getImageAlpha());
    }

    /** Two fingers 200 apart start a pinch at 250 and spread to 500: the span doubles. */
    static void pinch(ImageView photo) {
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        photo.dispatchTouchEvent(touch(SECOND_DOWN, 200, 200, 400, 200));
        // The first move sets the span the pinch measures from, so the scale doubles by 500 / 250,
        // not by 500 / 200.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 200, 425, 200));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 550, 200));
    }

    @Test
    public void aPinchScalesThePhotoWithin10() throws Exception {
        ImageView photo = bottom(openEditor());
        pinch(photo);
        // The opening scale of 0.4, doubled, is 0.8.
        assertEquals(0.8, Math.hypot(xAxis(photo)[0], xAxis(photo)[1]), 0.01);
        for (int i = 0; i < 4; i++) {
            pinch(photo);
        }
        // Four more doublings would reach 0.8 * 16 = 12.8, but the scale stops at 10.
        assertEquals(10, Math.hypot(xAxis(photo)[0], xAxis(photo)[1]), 0.01);
    }

    @Test
    public void flipMirrorsThePhotoAndBack() throws Exception {
        Imageselection editor = openEditor();
        ImageView flip = (ImageView) editor.findViewById(R.id.flip);
        flip.performClick();
        // After one flip the left edge no longer shows grey and the right edge does, so the photo
        // is mirrored left to right. The button's icon switches between flip_1 and flip_2.
        assertNotEquals(100, Color.red(shown(bottom(editor)).getPixel(0, 10)), 3);
        assertEquals(100, Color.red(shown(bottom(editor)).getPixel(599, 10)), 3);
        assertEquals(R.drawable.flip_1, shadowOf(flip.getDrawable()).getCreatedFromResId());
        flip.performClick();
        assertEquals(100, Color.red(shown(bottom(editor)).getPixel(0, 10)), 3);
        assertEquals(R.drawable.flip_2, shadowOf(flip.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filtersChangeTheStoredPhotoAsTheySay() throws Exception {
        Imageselection editor = openEditor();
        int[] tinted = greyAfter(editor, R.id.Filter2);
        // Filter2 tints grey so that blue is above red and red is above green.
        assertTrue(tinted[0] > tinted[1] && tinted[2] > tinted[0]);
        int[] saturated = greyAfter(editor, R.id.Filter4);
        // Filter4 keeps the three channels of grey within 2 of each other.
        assertEquals(saturated[0], saturated[1], 2);
        assertEquals(saturated[1], saturated[2], 2);
        // Filter1 and Filter20 both lift grey's red above 200.
        assertTrue(greyAfter(editor, R.id.Filter1)[0] > 200);
        assertTrue(greyAfter(editor, R.id.Filter20)[0] > 200);
        // filters start again from the stored photo: the brightening above is gone
        assertEquals(100, greyAfter(editor, R.id.Filter4)[0], 3);

        // (295, 100) sits five pixels left of the grey–white boundary at x = 300. Filter5 leaves
        // it between the two: red above 110 and below 250.
        greyAfter(editor, R.id.Filter5);
        int edge = shown(bottom(editor)).getPixel(295, 100);
        assertTrue(Color.red(edge) > 110 && Color.red(edge) < 250);

        int nearerTheMiddle = greyAfter(editor, R.id.Filter15)[0];
        // Filter15 leaves the corner (0, 0) more than 30 darker than the grey at (150, 300).
        assertTrue(Color.red(shown(bottom(editor)).getPixel(0, 0)) < nearerTheMiddle - 30);

        for (int curve : new int[] {R.id.Filter16, R.id.Filter19}) {
            // Filter16 and Filter19 raise grey above 150 yet leave pure white and pure black
            // exact.
            assertTrue(greyAfter(editor, curve)[0] > 150);
            assertEquals(Color.WHITE, shown(bottom(editor)).getPixel(450, 100));
            assertEquals(Color.BLACK, shown(bottom(editor)).getPixel(450, 500));
        }
    }
}
