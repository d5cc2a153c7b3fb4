/*
 * Plays Facebook's side of the sign-in that buttonFb starts on the log-in and sign-up screens. The
 * helper answers the LoginManager intent with Paul's token, id, names, e-mail and an optional
 * picture URL, then expects MainActivity and result code 12. A known Facebook id logs the existing
 * user in with his showers. A new one creates the user and copies the Facebook picture into the
 * FTP folder. A silent FTP server must neither hold the screen nor leave a URL pointing at a
 * missing picture.
 */
package com.mironia.smw.savemywater.Session;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.login.LoginManager;
import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

import stubserver.Backend;
import stubserver.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "buttonFb" of the log-in and sign-up screens, Facebook played by the test. */
public class FacebookSignInTest extends ScreenTestBase {

    /** Clicks buttonFb, answers the sign-in as Facebook with Paul's account, waits for MainActivity. */
    private void signInAsPaul(Activity screen, String picture) {
        screen.findViewById(R.id.buttonFb).performClick();
        // The button starts an intent instead of contacting Facebook, so the test reads that
        // intent back and answers it as the login result.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_ID, "555")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Paul").putExtra(LoginManager.EXTRA_LAST_NAME, "Martin")
                .putExtra(LoginManager.EXTRA_EMAIL, "paul@mail.fr").putExtra(LoginManager.EXTRA_PICTURE, picture));
        waitForStarted(screen, MainActivity.class);
        assertEquals(12, shadowOf(screen).getResultCode());
    }

    @Test
    public void logInLoadsTheExistingFacebookUser() {
        Backend.User paul = backend.addUser("paul@mail.fr", null, "Martin", "Paul");
        // Giving the stored user the id "555" that the answer carries makes the log-in match him
        // instead of creating a second account.
        paul.idFb = "555";
        backend.addShower(paul.id, 42f, LocalDateTime.now().minusMinutes(10), LocalDateTime.now().minusMinutes(5));

        signInAsPaul(Robolectric.buildActivity(LoginActivity.class).setup().get(), null);
        assertEquals(1, backend.users().size());
        assertEquals(paul.id, Global.getInstance().getUser().getId());
        assertEquals(1, Global.getInstance().getUser().getShowers().size());
        // The authorization preference holds the Basic header built from the Facebook id and the
        // token joined by a colon.
        assertEquals("Basic " + Base64.encodeToString("555:fb-token".getBytes(), Base64.NO_WRAP),
                preferences().getString("authorization", ""));
    }

    @Test
    public void signUpCreatesTheUserAndUploadsTheFacebookPicture() throws Exception {
        // The Facebook picture, a 20 x 20 turned JPEG, is placed in the FTP folder before the
        // sign-in. The uploaded copy must then appear under the service's own android_user_ URL.
        File picture = Servers.ftpFolder().resolve("fb.jpg").toFile();
        Pictures.install();
        Pictures.writeTurnedJpeg(picture, 20, 20);

        signInAsPaul(Robolectric.buildActivity(CreateAccountActivity.class).setup().get(), "http://img.example/img/fb.jpg");
        Backend.User paul = backend.userByEmail("paul@mail.fr");
        assertEquals("555", paul.idFb);
        assertEquals("Martin", paul.nom);
        assertEquals("Paul", paul.prenom);
        String url = paul.urlPhoto;
        assertTrue(url, url.startsWith("http://www.service.example/img/android_user_"));
        File uploaded = Servers.ftpFolder().resolve(url.substring(url.lastIndexOf('/') + 1)).toFile();
        // A non-empty file under the URL's last segment shows the upload finished.
        assertTrue(uploaded.length() > 0);
        assertEquals(paul.id, Global.getInstance().getUser().getId());
    }

    /** A new Facebook user signs up while the FTP server says nothing: the screen keeps going and the server gets no picture. */
    private void signUpWithASilentFtpServer(Activity screen) throws Exception {
        Pictures.install();
        Pictures.writeTurnedJpeg(Servers.ftpFolder().resolve("fb.jpg").toFile(), 20, 20);
        Servers.ftp().silentFor(4000);
        signInAsPaul(screen, "http://img.example/img/fb.jpg");
        // The message reports longestStep, read from the base class, as how long the screen stood
        // still. Both screens must stay under 2000 ms although the server is silent for 4000.
        assertTrue("the screen stood still for " + longestStep + " ms", longestStep < 2000);
        assertEquals("", backend.userByEmail("paul@mail.fr").urlPhoto);
    }

    @Test
    public void logInOfANewUserDoesNotWaitForTheFtpServer() throws Exception {
        signUpWithASilentFtpServer(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void signUpDoesNotWaitForTheFtpServer() throws Exception {
        signUpWithASilentFtpServer(Robolectric.buildActivity(CreateAccountActivity.class).setup().get());
    }
}
