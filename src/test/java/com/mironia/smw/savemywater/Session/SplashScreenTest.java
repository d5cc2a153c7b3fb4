/*
 * Checks which screen the splash opens and when. startsNext builds a fresh splash each time and
 * waits for the expected next screen, so one test can change the state between runs. With no
 * tutorial flag it opens the tutorial, with the flag it opens home, and with a user in Global it
 * opens MainActivity. Without a network the splash stays and shows a warning until a connectivity
 * broadcast reports the network back.
 */
package com.mironia.smw.savemywater.Session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Tutoriel.TutorielActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends ScreenTestBase {

    private SplashScreen startsNext(Class<? extends Activity> next) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStarted(splash, next);
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void opensTutorialFirstThenHomeOrMainForAUser() {
        startsNext(TutorielActivity.class);
        // The steps build on each other: the tutorial flag is still set when the user is added.
        preferences().edit().putBoolean("tutorial", true).commit();
        startsNext(HomeActivity.class);
        Global.getInstance().setUser(new User(1L, "Marie", "Durand", "marie@mail.fr", "token", 60));
        startsNext(MainActivity.class);
    }

    @Test
    public void offlineStaysAndWarnsUntilTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        TextView warning = splash.findViewById(R.id.textViewVerifConnexion);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(string(R.string.verifconnexion), warning.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is restored, then CONNECTIVITY_ACTION tells the splash; since this test sets
        // no tutorial flag, it goes on to the tutorial.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForStarted(splash, TutorielActivity.class);
    }
}
