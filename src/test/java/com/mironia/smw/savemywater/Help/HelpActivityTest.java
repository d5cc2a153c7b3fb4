/*
 * Opens the help screen and checks its toolbar title and help text against the string resources.
 * It then presses the toolbar's navigation button and expects the screen to finish.
 */
package com.mironia.smw.savemywater.Help;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class HelpActivityTest extends ScreenTestBase {

    @Test
    public void showsTheHelpAndGoesBack() {
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(string(R.string.help), toolbar.getTitle().toString());
        assertEquals(string(R.string.helpText), ((TextView) screen.findViewById(R.id.textViewHelp)).getText().toString());
        // The navigation button is reached as the ImageButton among the toolbar's children;
        // clicking it must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(screen.isFinishing());
    }
}
