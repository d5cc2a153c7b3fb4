/*
 * Robolectric test of the tutorial. It swipes the pager through its four pages, checking the page
 * index and the fragment shown at each, then presses skip. It expects HomeActivity to start, the
 * "tutorial" preference to be set and the screen to finish. swipeLeft() drives the pager with
 * touch events instead of setting the page directly.
 */
package com.mironia.smw.savemywater.Tutoriel;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorielActivityTest extends ScreenTestBase {

    @Test
    public void swipesFourPagesThenSkipOpensHome() {
        TutorielActivity tuto = Robolectric.buildActivity(TutorielActivity.class).setup().get();
        ViewPager pager = tuto.findViewById(R.id.vpPager);
        assertEquals(4, ((ViewGroup) tuto.findViewById(R.id.indicator)).getChildCount());
        for (int page = 0; page < 4; page++) {
            if (page > 0) swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
            // This tag form is the one FragmentPagerAdapter gives its fragments: pager id, then
            // position.
            Object shown = tuto.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page);
            // Only the final character of the class name is a '1', so page 2 gives '1' + 2 = '3'
            // and expects TutorielFragment3.
            assertEquals(TutorielFragment1.class.getName().replace('1', (char) ('1' + page)),
                    shown.getClass().getName());
        }

        tuto.findViewById(R.id.buttonSkip).performClick();
        waitForStarted(tuto, HomeActivity.class);
        assertTrue(preferences().getBoolean("tutorial", false));
        assertTrue(tuto.isFinishing());
    }

    /** A finger dragged from the right edge to the left one. */
    private static void swipeLeft(ViewPager pager) {
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Seven events 20 ms apart: down at 90% of the width, five moves of 13% each, and up
            // at 12%, a drag of 78% over 120 ms.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, w * (0.9f - 0.13f * i), y, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs what the drag posted to the main looper before the test reads the current item.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
