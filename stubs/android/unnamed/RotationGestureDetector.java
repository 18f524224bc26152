// Stand-in for the gesture detector library (not served): reports how far the line between two
// fingers turned.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class RotationGestureDetector extends TwoFingerDetector {

    public abstract static class Listener {
        public abstract boolean onRotationChange(RotationGestureDetector detector);
    }

    private final Listener listener;

    public RotationGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    float valueOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    void changed() {
        listener.onRotationChange(this);
    }

    /** Degrees the fingers turned since the previous event, previous minus current, the short way round. */
    public float getRotationDelta() {
        return (delta % 360 + 540) % 360 - 180;
    }
}
