/*
 * Checks the home screen's two buttons and how it reacts to their results: buttonInscription opens
 * CreateAccountActivity and buttonLogin opens LoginActivity.
 */
package com.mironia.smw.savemywater.Session;

import android.app.Activity;
import android.content.Intent;

import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends ScreenTestBase {

    @Test
    public void opensSignUpAndLogInAndClosesOnResult12() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonInscription).performClick();
        Intent signUp = waitForStarted(home, CreateAccountActivity.class);
        home.findViewById(R.id.buttonLogin).performClick();
        Intent login = waitForStarted(home, LoginActivity.class);

        // A cancelled sign-up leaves home open, while result code 12 from the log-in, the code the
        // session screens end with, closes it.
        shadowOf(home).receiveResult(signUp, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(login, 12, null);
        assertTrue(home.isFinishing());
    }
}
