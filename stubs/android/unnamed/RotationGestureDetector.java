// Stand-in for the gesture detector library (not served): reports how far the line between two
// fingers turned.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class RotationGestureDetector {

    public abstract static class Listener {
        public abstract boolean onRotationChange(RotationGestureDetector detector);
    }

    private final Listener listener;
    private float previousAngle = Float.NaN;
    private float rotationDelta;

    public RotationGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            previousAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(previousAngle)) {
            // previous minus current, taken the short way round
            rotationDelta = ((previousAngle - angle) % 360 + 540) % 360 - 180;
            listener.onRotationChange(this);
        }
        previousAngle = angle;
        return true;
    }

    /** Degrees the fingers turned since the previous event, previous minus current. */
    public float getRotationDelta() {
        return rotationDelta;
    }
}
