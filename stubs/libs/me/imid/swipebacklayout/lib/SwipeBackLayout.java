// Stand-in for the SwipeBackLayout library: the layout that turns an edge swipe into finish().
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Wraps the activity's content; a horizontal drag from the tracked edge beyond a third of the width finishes it. */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    /**
     * The library's default threshold is 0.3 of the width, and a fling also finishes there; here
     * only a slow drag past a third does.
     */
    private static final float FINISH_THRESHOLD = 1 / 3f;

    private Activity activity;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private boolean enabled = true;
    private final int touchSlop;
    private int trackingEdge; // the edge the current drag started from, 0 when none
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's decor content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                trackingEdge = 0;
                // Only the left edge is tracked; the library also supports the other edge flags.
                if ((edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize) {
                    trackingEdge = EDGE_LEFT;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = dragDistance(ev);
                return trackingEdge != 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || trackingEdge == 0) return false;
        View content = getChildAt(0);
        float dx = Math.max(0, dragDistance(ev));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content snaps back before finish(), where the library slides it off the
                // screen over a dimmed scrim.
                if (content != null) content.setTranslationX(0);
                trackingEdge = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() * FINISH_THRESHOLD && activity != null) {
                    activity.finish();
                }
                return true;
            default:
                return true;
        }
    }

    // How far the current drag went away from the left edge.
    private float dragDistance(MotionEvent ev) {
        return ev.getX() - downX;
    }
}
