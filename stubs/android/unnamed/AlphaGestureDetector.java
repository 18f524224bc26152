// Stand-in for the gesture detector library (not served): reports how far a two-finger drag
// moved up.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class AlphaGestureDetector {

    public abstract static class Listener {
        public abstract boolean onAlphaChange(AlphaGestureDetector detector);
    }

    private final Listener listener;
    private float previousY = Float.NaN;
    private float alphaDelta;

    public AlphaGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            previousY = Float.NaN;
            return false;
        }
        float y = (event.getY(0) + event.getY(1)) / 2;
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(previousY)) {
            alphaDelta = previousY - y;
            listener.onAlphaChange(this);
        }
        previousY = y;
        return true;
    }

    /** Pixels the two fingers moved up since the previous event. */
    public float getAlphaDelta() {
        return alphaDelta;
    }
}
