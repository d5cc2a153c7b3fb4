package com.mironia.smw.savemywater;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the server replacements of stubs/ running and empty, no user in Global,
 * and Android's part of binding RoboSpice's service, which Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected Application app;
    protected Backend backend;
    /** The longest run of the main looper seen by waitFor: how long the screen stood still. */
    protected static long longestStep;

    @Before
    public void startServers() {
        Servers.start();
        Servers.reset();
        backend = Servers.backend();
        longestStep = 0;
        app = RuntimeEnvironment.getApplication();
        Global.getInstance().setUser(null);
        FirebaseMessaging.getSentMessages().clear();
        JacksonGoogleHttpClientSpiceService service = Robolectric.setupService(JacksonGoogleHttpClientSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JacksonGoogleHttpClientSpiceService.class), service.onBind(null));
    }

    /** The back end's user, logged in as LoginActivity leaves it: in Global, and its authorization stored. */
    protected User logIn(Backend.User b) {
        User user = new User(b.id, b.nom, b.prenom, b.email, b.token, b.objectif);
        Global.getInstance().setUser(user);
        preferences().edit().putString("authorization", "Basic "
                + Base64.getEncoder().encodeToString((b.email + ":" + b.password).getBytes())).commit();
        return user;
    }

    /** Runs the main looper, giving requests on other threads time, until the condition holds (30 s at most; a failed request is tried again for about 8 s). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            longestStep = Math.max(longestStep, System.currentTimeMillis() - start);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, checks its class and returns the intent. */
    protected static Intent waitForStarted(Activity activity, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start",
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected android.content.SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }
}
