/*
 * Checks the profile screen of a logged-in user: the figures it shows, the edit mode that saves
 * e-mail and name to the backend, and the picture taken with the camera or chosen in the gallery.
 * Showers, a friend and the display preferences are set before the screen is built, and the screen
 * shows them at once. A saved picture's URL is loaded back through ImageLoader. A silent FTP
 * server must not hold the click and must leave the backend's URL empty.
 */
package com.mironia.smw.savemywater.Session;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Date;

import stubserver.Backend;
import stubserver.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfilActivityTest extends ScreenTestBase {

    private MyProfilActivity profil;

    private String text(int id) {
        return ((TextView) profil.findViewById(id)).getText().toString();
    }

    /**
     * Each shower ends daysAgo whole days before now, and its id is always 0.
     */
    private static Shower shower(float litres, long daysAgo) {
        Shower s = new Shower(0, litres);
        s.setEnd(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        return s;
    }

    @Test
    public void showsTheProfileAndSavesItsChanges() throws Exception {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "durand", "marie");
        User user = logIn(marie);
        // 1000 + 500 litres end today; the 700 litres from 366 days ago fall outside the total
        // shown.
        user.addShower(shower(1000, 0));
        user.addShower(shower(500, 0));
        user.addShower(shower(700, 366));
        user.addFriends(new Personne(9, "Martin", "Paul"));
        preferences().edit().putString("affichage_unite", "1").putString("affichage_devise", "1")
                .putString("affichage_prixeau", "4").apply();
        Pictures.install();

        profil = Robolectric.buildActivity(MyProfilActivity.class).setup().get();
        // The stored lower-case "durand" is shown capitalised.
        assertEquals("Durand", text(R.id.textViewName));
        assertEquals("1", text(R.id.textViewFriendsCount));
        // With unit "1", the 1500 litres read as 1.5 in m³; with currency "1" and water price "4",
        // the cost is 1.5 × 4 = 6.0 in dollars.
        assertEquals("1.5", text(R.id.textViewTotalQuantite));
        assertEquals("m³", text(R.id.textViewUniteLabel));
        assertEquals("6.0$", text(R.id.textViewTotalConso));

        View modify = profil.findViewById(R.id.buttonModify);
        EditText email = profil.findViewById(R.id.editTextEmail);
        // The first click opens the edit fields. The second, with an address lacking a dotted
        // domain, is refused and the fields stay open.
        modify.performClick();
        email.setText("marie@mail");
        modify.performClick();
        assertNotNull(email.getError());
        assertEquals(View.VISIBLE, profil.findViewById(R.id.linearLayoutModify).getVisibility());

        email.setText("marie.d@mail.fr");
        ((EditText) profil.findViewById(R.id.editTextName)).setText("Dupont");
        modify.performClick();
        waitFor("the changed user", () -> "Dupont".equals(marie.nom));
        assertEquals("marie.d@mail.fr", marie.email);
        // Only the edited fields change: the first name stays as stored, in lower case.
        assertEquals("marie", marie.prenom);
        assertEquals("Dupont", text(R.id.textViewName));

        Pictures.choose(profil, R.id.imageButtonPicture, false, 40, 20);
        assertEquals(string(R.string.modificationsuccess), waitForToast());
        // 9 is the result code the screen sets once its picture has changed.
        assertEquals(9, shadowOf(profil).getResultCode());
        String url = marie.urlPhoto;
        assertTrue(url, url.startsWith("https://images.example/img/android_user_"));
        assertTrue(Files.exists(Servers.ftpFolder().resolve(url.substring(url.lastIndexOf('/') + 1))));
        // The camera picture is 40 x 20 with a 90-degree EXIF turn, so 20 x 40 upright; the screen
        // keeps it at 500 x 1000.
        assertEquals(500, user.getPicture().getWidth());
        assertEquals(1000, user.getPicture().getHeight());

        // The next log-in loads the stored address back (https for a camera picture).
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(profil));
        // ImageLoader is set up only if nothing has done so yet. The file downloaded from the
        // stored URL must keep the upright 1:2 shape.
        Bitmap back = ImageLoader.getInstance().loadImageSync(url);
        assertNotNull(url, back);
        assertEquals(2 * back.getWidth(), back.getHeight());
    }

    @Test
    public void cameraStartedOnceTheStoragePermissionIsGrantedGivesThePicture() throws Exception {
        User user = logIn(backend.addUser("marie@mail.fr", "secret12", "durand", "marie"));
        Pictures.install();
        profil = Robolectric.buildActivity(MyProfilActivity.class).setup().get();
        profil.findViewById(R.id.buttonModify).performClick();

        Pictures.cameraAfterPermission(profil, R.id.imageButtonPicture, 40, 20);
        assertEquals(string(R.string.modificationsuccess), waitForToast());
        assertEquals(1000, user.getPicture().getHeight());
    }

    @Test
    public void aSilentFtpServerNeitherHoldsTheScreenNorGivesTheServerAMissingPicture() throws Exception {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "durand", "marie");
        logIn(marie);
        Pictures.install();
        profil = Robolectric.buildActivity(MyProfilActivity.class).setup().get();
        profil.findViewById(R.id.buttonModify).performClick();

        // The server stays silent for 4000 ms, so a click that returns within 2000 ms shows the
        // upload does not run on the click's thread.
        Servers.ftp().silentFor(4000);
        long start = System.currentTimeMillis();
        Pictures.choose(profil, R.id.imageButtonPicture, true, 40, 20);
        assertTrue(System.currentTimeMillis() - start < 2000);
        waitFor("the failure", () -> string(R.string.modificationfailed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", marie.urlPhoto);
    }
}
