/*
 * Opens the settings screen with a logged-in user and stored credentials, and checks that the
 * display, notifications and help buttons each open their screen. It then disconnects, which must
 * start HomeActivity, return result code 13, finish the screen, clear the user from Global and
 * blank the three stored credential keys.
 */
package com.mironia.smw.savemywater.Parameters;

import com.mironia.smw.savemywater.Help.HelpActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.HomeActivity;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ParametersActivityTest extends ScreenTestBase {

    @Test
    public void opensTheSettingsAndDisconnects() {
        // The user is put straight into Global and the three session keys are stored, so the
        // disconnect has something to clear.
        Global.getInstance().setUser(new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 60));
        preferences().edit().putString("authorization", "Basic bWFyaWU6eA==").putString("user_email", "marie@mail.fr")
                .putString("user_token", "t").commit();
        ParametersActivity screen = Robolectric.buildActivity(ParametersActivity.class).setup().get();

        screen.findViewById(R.id.buttonAffichage).performClick();
        waitForStarted(screen, ParamAffichageActivity.class);
        screen.findViewById(R.id.buttonNotifications).performClick();
        waitForStarted(screen, NotificationsActivity.class);
        screen.findViewById(R.id.buttonHelp).performClick();
        waitForStarted(screen, HelpActivity.class);

        screen.findViewById(R.id.buttonDisconnect).performClick();
        waitForStarted(screen, HomeActivity.class);
        assertEquals(13, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertNull(Global.getInstance().getUser());
        // A null default lets the check tell an emptied key from a removed one.
        for (String key : new String[] {"authorization", "user_email", "user_token"})
            assertEquals("", preferences().getString(key, null));
    }
}
