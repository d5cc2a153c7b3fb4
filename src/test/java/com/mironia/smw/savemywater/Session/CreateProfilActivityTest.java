/*
 * Checks the screen that completes a new account. The two name fields gate the save button, the
 * chosen picture is uploaded to the stub FTP folder with its URL stored on the backend user, and
 * saving sends the names before opening MainActivity. Each test logs a backend user in first and
 * installs Pictures so the gallery and camera have a media store to use. A silent FTP server must
 * not freeze the click and must leave the stored URL empty.
 */
package com.mironia.smw.savemywater.Session;

import android.widget.Button;
import android.widget.EditText;

import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubserver.Backend;
import stubserver.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateProfilActivityTest extends ScreenTestBase {

    @Test
    public void savesNameFirstNameAndGalleryPictureThenOpensMain() throws Exception {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "", "");
        User user = logIn(marie);
        Pictures.install();

        CreateProfilActivity profil = Robolectric.buildActivity(CreateProfilActivity.class).setup().get();
        Button save = profil.findViewById(R.id.buttonInscription);
        EditText name = profil.findViewById(R.id.editTextName);
        ((EditText) profil.findViewById(R.id.editTextFirstName)).setText("Marie");
        // Only the first name is filled, so save stays off; it turns on once both names are set
        // and off again when the name is emptied.
        assertFalse(save.isEnabled());
        name.setText("Durand");
        assertTrue(save.isEnabled());
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("Durand");

        // The gallery gives a 40 x 20 JPEG whose EXIF asks for a 90-degree turn; turned, it is 20
        // x 40, and the screen keeps it as 500 x 1000, the same 1:2 shape.
        Pictures.choose(profil, R.id.buttonPicture, true, 40, 20);
        assertEquals(string(R.string.modificationsuccess), waitForToast());
        String url = marie.urlPhoto;
        assertTrue(url, url.startsWith("http://site.example/img/android_user_"));
        // The last segment of the URL names the file that the FTP upload wrote.
        assertTrue(Files.exists(Servers.ftpFolder().resolve(url.substring(url.lastIndexOf('/') + 1))));
        assertEquals(500, user.getPicture().getWidth());
        assertEquals(1000, user.getPicture().getHeight());

        save.performClick();
        waitForStarted(profil, MainActivity.class);
        assertEquals("Durand", marie.nom);
        assertEquals("Marie", marie.prenom);
        assertEquals("Marie", user.getFirstname());
    }

    @Test
    public void cameraStartedOnceTheStoragePermissionIsGrantedGivesThePicture() throws Exception {
        User user = logIn(backend.addUser("marie@mail.fr", "secret12", "", ""));
        Pictures.install();
        CreateProfilActivity profil = Robolectric.buildActivity(CreateProfilActivity.class).setup().get();

        Pictures.cameraAfterPermission(profil, R.id.buttonPicture, 40, 20);
        assertEquals(string(R.string.modificationsuccess), waitForToast());
        assertEquals(1000, user.getPicture().getHeight());
    }

    @Test
    public void aSilentFtpServerNeitherHoldsTheScreenNorGivesTheServerAMissingPicture() throws Exception {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "", "");
        logIn(marie);
        Pictures.install();
        CreateProfilActivity profil = Robolectric.buildActivity(CreateProfilActivity.class).setup().get();

        // The FTP server stays silent for 4000 ms, so a click that returns within 2000 ms shows
        // the upload does not run on the click's thread.
        Servers.ftp().silentFor(4000);
        long start = System.currentTimeMillis();
        Pictures.choose(profil, R.id.buttonPicture, true, 40, 20);
        assertTrue(System.currentTimeMillis() - start < 2000);
        waitFor("the failure", () -> string(R.string.modificationfailed).equals(ShadowToast.getTextOfLatestToast()));
        // The backend user keeps the empty URL he was created with.
        assertEquals("", marie.urlPhoto);
    }
}
