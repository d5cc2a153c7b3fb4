/*
 * Drives the sign-up screen through its form and checks both the stub backend and the app state it
 * leaves behind. A successful sign-up stores the account, logs the user in through Global,
 * remembers the e-mail in preferences and opens the profile screen. Invalid input and a taken
 * address leave the backend's record and Global's user untouched.
 */
package com.mironia.smw.savemywater.Session;

import android.widget.EditText;

import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateAccountActivityTest extends ScreenTestBase {

    private CreateAccountActivity screen;
    private EditText email, password;

    /**
     * Builds the screen on the first call only, so later calls in one test refill the same fields;
     * both errors are cleared first so each assertion sees only the errors raised by this click.
     */
    private void signUp(String mail, String pass) {
        if (screen == null) {
            screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
            email = screen.findViewById(R.id.editTextLogin);
            password = screen.findViewById(R.id.editTextPass);
        }
        email.setError(null);
        password.setError(null);
        email.setText(mail);
        password.setText(pass);
        screen.findViewById(R.id.buttonInscription).performClick();
    }

    @Test
    public void createsTheAccountLogsInThenOpensTheProfile() {
        // Sixteen characters, the longest password the second test lets through.
        signUp("marie@mail.fr", "secret12secret12");
        waitForStarted(screen, CreateProfilActivity.class);

        stubserver.Backend.User stored = backend.userByEmail("marie@mail.fr");
        assertEquals("secret12secret12", stored.password);
        User user = Global.getInstance().getUser();
        assertEquals(stored.id, (long) user.getId());
        assertEquals(stored.token, user.getToken());
        // 12 is the result code that HomeActivityTest shows closing the home screen.
        assertEquals(12, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("marie@mail.fr", preferences().getString("user_email", ""));
    }

    @Test
    public void refusesBadEmailOrPasswordLengthThenATakenEmail() {
        // Seven characters and a domain with no dot give both fields an error. The test pins
        // accepted lengths to 8 through 16: "secret1" (7) and "secret12secret123" (17) fail, while
        // "secret12" and the 16-character password pass.
        signUp("marie@mail", "secret1");
        assertNotNull(email.getError());
        assertEquals(string(R.string.passwordInvalid), password.getError().toString());
        signUp("marie@mail.fr", "secret12secret123");
        assertNull(email.getError());
        assertEquals(string(R.string.passwordInvalid), password.getError().toString());
        assertTrue(backend.users().isEmpty());

        // The address is taken with another password before signing up, so the stored password
        // must still be "other123" afterwards.
        backend.addUser("marie@mail.fr", "other123", "", "");
        signUp("marie@mail.fr", "secret12");
        assertEquals("Cette adresse e-mail est déjà utilisée", waitForToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("other123", backend.userByEmail("marie@mail.fr").password);
        assertNull(Global.getInstance().getUser());
    }
}
