// Stand-in for the gesture detector library (not served): reports how far a two-finger drag
// moved up.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class AlphaGestureDetector extends TwoFingerDetector {

    public abstract static class Listener {
        public abstract boolean onAlphaChange(AlphaGestureDetector detector);
    }

    private final Listener listener;

    public AlphaGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    float valueOf(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    @Override
    void changed() {
        listener.onAlphaChange(this);
    }

    /** Pixels the two fingers moved up since the previous event. */
    public float getAlphaDelta() {
        return delta;
    }
}
