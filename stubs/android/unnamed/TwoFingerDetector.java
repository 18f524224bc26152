// Stand-in for the gesture detector library (not served): what its two-finger detectors share, a
// value of the two fingers followed from event to event.
package unnamed;

import android.view.MotionEvent;

abstract class TwoFingerDetector {
    private float previous = Float.NaN;
    /** The value's previous minus its current. */
    float delta;

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            previous = Float.NaN;
            return false;
        }
        float value = valueOf(event);
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(previous)) {
            delta = previous - value;
            changed();
        }
        previous = value;
        return true;
    }

    abstract float valueOf(MotionEvent event);

    abstract void changed();
}
