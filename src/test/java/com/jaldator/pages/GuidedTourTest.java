/*
 * Exercises the guided tour's eight-slide pager: the dot row that marks the current slide, the
 * skip button, and the swipe off the last slide. Each test gets a freshly built tour from the
 * field initialisers. A skip, or a left swipe on the last slide, must start the main screen with
 * isGuided set. When the fromDrawer preference is true, a skip only closes the tour.
 */
package com.jaldator.pages;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.guidedtour.GuidedTourActivity;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidedTourTest {
    static {
        StubServer.start();
    }

    /**
     * JUnit makes a new instance for each test, so these initialisers give every test a new tour
     * that starts on slide 0.
     */
    private final GuidedTourActivity activity = Robolectric.buildActivity(GuidedTourActivity.class).setup().get();
    private final ViewPager pager = activity.findViewById(R.id.pager_introduction);

    /** The index of the one selected dot; fails when more than one is. */
    private int selectedDot() {
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        // Because the dot count is asserted here, each call also checks that the row holds one dot
        // per slide.
        assertEquals(8, dots.getChildCount());
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A dot counts as selected by the drawable resource it was created from. -1 marks
            // "none found yet", so a second selected dot trips the assertion.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.selecteditem_dot) {
                assertEquals("one selected dot", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private void assertStartsMainGuided() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGuided", false));
    }

    /**
     * Sends a down, three moves at quarter steps and an up, 10 ms apart and all at y 300. For 500
     * to 100 the moves land at x 400, 300 and 200, which reads as a left swipe.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void eightSlidesWithDotsAndSkipStartsMainGuided() {
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(0, selectedDot());
        // The dots are redrawn on the page change, so the main looper is idled before they are
        // read.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, selectedDot());

        activity.findViewById(R.id.btnSkip).performClick();
        assertStartsMainGuided();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipFromBottomBarOnlyCloses() {
        // With fromDrawer stored as true, a skip must finish the tour without starting anything.
        RuntimeEnvironment.getApplication().getSharedPreferences("thedailystar", 0).edit()
                .putBoolean("fromDrawer", true).commit();
        activity.findViewById(R.id.btnSkip).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftSwipeOnLastSlideStartsMainGuided() {
        // The pager keeps only nearby slides as children, in no fixed order, so the last slide's
        // view is found by its title text and not by its index.
        pager.setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.textView2);
            if ("You are almost there".contentEquals(title.getText())) last = pager.getChildAt(i);
        }
        // A right swipe (100 to 500) on the last slide must start nothing. Only the left swipe
        // moves on.
        swipe(last, 100, 500);
        assertNull("a right swipe does nothing", shadowOf(activity).getNextStartedActivity());
        swipe(last, 500, 100);
        assertStartsMainGuided();
    }
}
