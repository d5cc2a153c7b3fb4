/*
 * Logs in through the e-mail and password form against the stub backend and checks what the screen
 * loads and stores. A successful log-in fills Global's user with showers, friends and friend
 * requests, and writes the e-mail, goal and authorization preferences. It then ends with result
 * code 12 and opens MainActivity. A wrong password shows the server's own message without logging
 * in. The forgotten-password link needs an e-mail and mails only known addresses.
 */
package com.mironia.smw.savemywater.Session;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void logsInAndLoadsTheUserThenOpensMain() {
        // Marie has one shower, Paul as a friend and a pending request from Anne, so each list the
        // log-in loads has exactly one entry to check.
        stubserver.Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        stubserver.Backend.User paul = backend.addUser("paul@mail.fr", "secret34", "Martin", "Paul");
        stubserver.Backend.User anne = backend.addUser("anne@mail.fr", "secret56", "Petit", "Anne");
        backend.addShower(marie.id, 42f, LocalDateTime.now().minusMinutes(10), LocalDateTime.now().minusMinutes(5));
        backend.addFriends(marie.id, paul.id);
        backend.addFriendRequest(anne.id, marie.id);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.editTextLogin);
        EditText password = login.findViewById(R.id.editTextPass);
        Button connect = login.findViewById(R.id.buttonConnect);

        email.setText("marie@mail.fr");
        // The connect button needs both fields: it stays off with only the e-mail and turns on
        // once the password is typed.
        assertFalse(connect.isEnabled());
        password.setText("secret12");
        assertTrue(connect.isEnabled());
        assertEquals(View.VISIBLE, ((TextView) login.findViewById(R.id.textViewMdpPlaceHolder)).getVisibility());

        connect.performClick();
        waitForStarted(login, MainActivity.class);

        assertEquals(12, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        User user = Global.getInstance().getUser();
        assertEquals("Marie", user.getFirstname());
        assertEquals(1, user.getShowers().size());
        assertEquals("Paul", user.getFriends().get(0).getFirstname());
        assertEquals("Anne", user.getDemandes_amis().get(0).getFirstname());
        assertEquals("marie@mail.fr", preferences().getString("user_email", ""));
        // The goal preference reads "60" after the log-in, although the test set nothing for it.
        assertEquals("60", preferences().getString("affichage_objectif", ""));
        assertTrue(preferences().getString("authorization", "").startsWith("Basic "));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLogin)).setText("marie@mail.fr");
        ((EditText) login.findViewById(R.id.editTextPass)).setText("wrong");
        login.findViewById(R.id.buttonConnect).performClick();

        String message = waitForToast();
        assertFalse(message.isEmpty());
        // The toast must carry the backend's own text, which is neither empty nor the generic
        // "Erreur".
        assertNotEquals("Erreur", message);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, Global.getInstance().getUser());
    }

    @Test
    public void forgottenPasswordNeedsAnEmailThenMailsKnownOnesOnly() {
        backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.editTextLogin);
        View forget = login.findViewById(R.id.textViewIdForget);

        // With the e-mail field empty, the click puts an error on that field and sends nothing.
        forget.performClick();
        assertEquals(string(R.string.needLogin), email.getError().toString());
        email.setText("marie@mail.fr");
        forget.performClick();
        assertEquals(string(R.string.sendMail), waitForToast());
        // Clearing the recorded toasts makes the next wait see only the answer for the unknown
        // address, not the earlier sendMail toast.
        ShadowToast.reset();
        email.setText("nobody@mail.fr");
        forget.performClick();
        assertEquals(string(R.string.incorectEmail), waitForToast());
    }
}
