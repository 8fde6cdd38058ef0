/*
 * Turns touch drags and flings into a clamped two-axis scroll position held in scrollX and
 * scrollY, while subclasses supply the content size through getMaxScrollX and getMaxScrollY.
 * onTouchEvent feeds every event to a VelocityTracker. Drags go through scrollBy into scrollTo,
 * which clamps the position and asks for a redraw only when it changed. On release a fast enough
 * gesture starts the Scroller, and computeScroll then steps the position each frame until the
 * fling ends.
 */
package com.lanrobex.office.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class AbstractScrollView extends View {
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Once clampScroll has run, the valid range is 0 to getMaxScrollX() minus one.
     */
    protected int scrollX;
    protected int scrollY;
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    public AbstractScrollView(final Context context, final AttributeSet attributeset) {
        super(context, attributeset);
        this.scroller = new Scroller(context);
    }

    public abstract int getMaxScrollX();

    public abstract int getMaxScrollY();

    /**
     * The upper bound is applied before the lower one, so a max of 0 or less still ends at 0: with
     * max 0, 5 becomes -1 and then 0. With max 100, 150 becomes 99.
     */
    protected final void clampScroll() {
        int maxScrollX = this.getMaxScrollX();
        int maxScrollY = this.getMaxScrollY();
        if (this.scrollX >= maxScrollX) {
            this.scrollX = maxScrollX - 1;
        }
        if (this.scrollX < 0) {
            this.scrollX = 0;
        }
        if (this.scrollY >= maxScrollY) {
            this.scrollY = maxScrollY - 1;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return this.scrollX;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return this.getMaxScrollX();
    }

    /**
     * The framework calls this while drawing. Each step moves to the Scroller's current point and
     * posts another invalidate, so frames keep coming until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return this.scrollY;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.getMaxScrollY();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionevent) {
        // The tracker is created on the first event and released on ACTION_UP, so one gesture's
        // samples never mix with the next.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionevent);
        switch (motionevent.getAction()) {
            default:
                return true;
            // A running fling is stopped so the finger takes over at once.
            case MotionEvent.ACTION_DOWN: {
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastTouchX = motionevent.getX();
                this.lastTouchY = motionevent.getY();
                return true;
            }
            // Content moves against the finger: dragging 10 px right lowers scrollX by 10. Storing
            // the new point applies only the delta next time.
            case MotionEvent.ACTION_MOVE: {
                final float x = motionevent.getX();
                final float y = motionevent.getY();
                this.scrollBy((int) (this.lastTouchX - x), (int) (this.lastTouchY - y));
                this.lastTouchX = x;
                this.lastTouchY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Units of 1000 give velocity in pixels per second. A leftward swipe at 2000 px/s
                // yields velocityX -2000, which is passed as +2000 so the content keeps moving the
                // way the finger pushed it. The fling is bounded to 0 through the max on each
                // axis.
                this.velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int) this.velocityTracker.getXVelocity();
                final int velocityY = (int) this.velocityTracker.getYVelocity();
                if (Math.abs(velocityX) > ViewConfiguration.getMinimumFlingVelocity() || Math.abs(velocityY) > ViewConfiguration.getMinimumFlingVelocity()) {
                    this.scroller.fling(this.scrollX, this.scrollY, -velocityX, -velocityY, 0, this.getMaxScrollX(), 0, this.getMaxScrollY());
                    this.invalidate();
                }
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                return true;
            }
        }
    }

    @Override
    public void scrollBy(final int dx, final int dy) {
        this.scrollTo(dx + this.scrollX, dy + this.scrollY);
    }

    @Override
    public void scrollTo(final int scrollX, final int scrollY) {
        final int oldScrollX = this.scrollX;
        final int oldScrollY = this.scrollY;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.clampScroll();
        if (this.scrollX != oldScrollX || this.scrollY != oldScrollY) {
            Log.i("Lanrobex", "" + this.scrollX + this.scrollY);
            this.postInvalidate();
        }
    }
}
