/*
 * Drives a `SlideView` zoomed past its 300 x 200 frame with synthetic touch events and checks
 * `scrollX`/`scrollY`. It covers dragging, clamping at both ends and a fling that continues
 * through `computeScroll`. The `touch` helper advances a shared clock so that every event carries
 * a later time, which the fling speed depends on. Robolectric's clock is stepped by hand between
 * `computeScroll` calls to let the fling run.
 */
package com.lanrobex.office.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.view.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import host.Decks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A zoomed slide in a 300 x 200 view, moved by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideScrollTest {
    /**
     * Shared with `touch`, which sends every event to this view.
     */
    private SlideView view;
    /**
     * Event time in uptime milliseconds; `touch` adds to it, so events are spaced by the `after`
     * gaps given.
     */
    private long time;

    /**
     * The assertions follow one drag sequence and then one fling, in order, and each step depends
     * on the scroll position the step before left behind.
     */
    @Test
    public void slideScrollsClampsAtItsExtentsAndFlings() throws Exception {
        view = new SlideView(RuntimeEnvironment.getApplication());
        view.setDocument(DocumentContext.open(Decks.pptx(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deck.pptx"))));
        // Measure and layout must run before the scroll limits are read, because the limits depend
        // on the view's 300 x 200 size.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        assertEquals("the fitted slide doesn't scroll", 0, view.getMaxScrollX());
        // At zoom 4 the slide is wider and taller than the frame, so both limits exceed 500.
        view.setZoom(4);
        int maxX = view.getMaxScrollX();
        int maxY = view.getMaxScrollY();
        assertTrue(maxX > 500 && maxY > 500);

        // Content moves with the finger: dragging left and up scrolls right and down
        time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 200, 150, 0);
        // Moving the finger from (200,150) to (150,110) drags left 50 and up 40, which scrolls
        // right by 50 and down by 40.
        touch(MotionEvent.ACTION_MOVE, 150, 110, 500);
        assertEquals(50, view.scrollX);
        assertEquals(40, view.scrollY);
        // A drag far beyond the content clamps at the top of the range, which here is one less
        // than the reported maximum.
        touch(MotionEvent.ACTION_MOVE, -5000, -5000, 500);
        assertEquals(maxX - 1, view.scrollX);
        assertEquals(maxY - 1, view.scrollY);
        // The opposite overshoot clamps at 0.
        touch(MotionEvent.ACTION_MOVE, 5000, 5000, 500);
        assertEquals(0, view.scrollX);
        assertEquals(0, view.scrollY);
        // Lifting the finger ends this gesture before the fling gesture starts.
        touch(MotionEvent.ACTION_UP, 5000, 5000, 500);

        // A quick swipe leftward goes on after the finger lifts, until it stops at the extent
        touch(MotionEvent.ACTION_DOWN, 250, 100, 0);
        // The finger moves two 50 px steps, each 10 ms apart, which is a fast leftward swipe at
        // about 5 px per ms.
        touch(MotionEvent.ACTION_MOVE, 200, 100, 10);
        touch(MotionEvent.ACTION_MOVE, 150, 100, 10);
        touch(MotionEvent.ACTION_UP, 150, 100, 10);
        // Straight after the finger lifts, only the dragged 100 px has been applied; the fling has
        // not yet moved the view.
        assertEquals(100, view.scrollX);
        // The clock advances by hand, and `computeScroll` then applies the fling's position for
        // the new time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        view.computeScroll();
        assertTrue("flung on: " + view.scrollX, view.scrollX > 150);
        // The swipe was horizontal only, so the fling leaves the vertical scroll at 0.
        assertEquals(0, view.scrollY);
        // Ten seconds is long enough for the fling to stop, and it must stop within the same clamp
        // that dragging uses.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        view.computeScroll();
        assertTrue("at most the extent: " + view.scrollX, view.scrollX <= maxX - 1);
    }

    private void touch(int action, float x, float y, long after) {
        time += after;
        // Down time and event time are both set to the current clock. The view's gesture handling
        // reads the event times, so the spacing between them matters.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the `MotionEvent` pool after dispatch.
        event.recycle();
    }
}
