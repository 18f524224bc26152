// Stand-in for the gesture detector library (not served): reports how far the fingers' focal
// point moved.
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public abstract static class Listener {
        public abstract boolean onMoveChange(MoveGestureDetector detector);
    }

    private final Listener listener;
    private PointF previousFocus;
    private PointF moveDelta = new PointF();

    public MoveGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            previousFocus = null;
            return false;
        }
        PointF focus = new PointF();
        for (int i = 0; i < event.getPointerCount(); i++) {
            focus.offset(event.getX(i) / event.getPointerCount(), event.getY(i) / event.getPointerCount());
        }
        if (action == MotionEvent.ACTION_MOVE && previousFocus != null) {
            moveDelta = new PointF(focus.x - previousFocus.x, focus.y - previousFocus.y);
            listener.onMoveChange(this);
        }
        previousFocus = focus;
        return true;
    }

    /** How far the focal point moved since the previous event. */
    public PointF getMoveDelta() {
        return moveDelta;
    }
}
