/*
 * Opens the notifications settings screen. It checks that the preference fragment shows a list and
 * that opening the screen stores the defaults: goal and ringtone alerts on, vibration off, and the
 * system alarm sound as ringtone.
 */
package com.mironia.smw.savemywater.Parameters;

import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class NotificationsActivityTest extends ScreenTestBase {

    /** The screen's switches store, under the keys TakeShower reads, the defaults TakeShower assumes. */
    @Test
    public void storesTheAlertDefaultsTakeShowerReads() {
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertNotNull(screen.getFragmentManager().findFragmentById(R.id.fragmentNotifications)
                .getView().findViewById(android.R.id.list));
        // Each fallback is the opposite of the expected value, so each assertion proves that the
        // key was written.
        assertTrue(preferences().getBoolean("notification_objectif", false));
        assertTrue(preferences().getBoolean("notification_sonnerie", false));
        assertFalse(preferences().getBoolean("notification_vibreur", true));
        assertEquals("content://settings/system/alarm_alert", preferences().getString("notification_ringtone", null));
    }
}
