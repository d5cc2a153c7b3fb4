/*
 * Measures a ListViewMaxHeight given a maxHeight attribute of 100 px: an exact height of 500 is
 * cut down to 100, while an exact 80, below the cap, is kept.
 */
package com.mironia.smw.savemywater.Model;

import android.view.View.MeasureSpec;

import com.mironia.smw.savemywater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListViewMaxHeightTest {

    @Test
    public void heightStopsAtTheMaximum() {
        ListViewMaxHeight list = new ListViewMaxHeight(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build());
        // With exact specs, the list would take the given height; any smaller result can only come
        // from the cap.
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(100, list.getMeasuredHeight());
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
        assertEquals(80, list.getMeasuredHeight());
    }
}
