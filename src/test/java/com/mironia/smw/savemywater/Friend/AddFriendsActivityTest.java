/*
 * Drives the friend search screen against the stub back end. It covers a first-visit help popin
 * that stays closed once dismissed, an empty search refused with a toast, and a search that lists
 * only users who are neither the searcher nor already her friends. It then checks that a friend
 * request reaches both the back end and a push message. A second test stops the servers before the
 * request is sent and expects the failure toast.
 */
package com.mironia.smw.savemywater.Friend;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import stubserver.Backend;
import stubserver.Servers;

import static org.junit.Assert.*;

public class AddFriendsActivityTest extends ScreenTestBase {

    @Test
    public void findsStrangersAndSendsThemARequest() {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        Backend.User paul = backend.addUser("paul@mail.fr", "secret34", "Martin", "Paul");
        Backend.User anne = backend.addUser("anne@mail.fr", "secret56", "Martel", "Anne");
        anne.tokenFcm = "tok-anne";
        // Paul is made a friend only on the local User, not on the back end; the search below must
        // still leave him out.
        logIn(marie).addFriends(new Personne(paul.id, "Martin", "Paul"));

        AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        View popin = screen.findViewById(R.id.popin);
        assertEquals(View.VISIBLE, popin.getVisibility());
        screen.findViewById(R.id.imageButtonClose).performClick();
        assertEquals(View.GONE, popin.getVisibility());
        // Closing the popin stores add_friend as true in the default preferences, and the screen
        // opened again at the end depends on that flag.
        assertTrue(preferences().getBoolean("add_friend", false));

        screen.findViewById(R.id.buttonSearch).performClick();
        // Searching with the field left empty is refused at once with this toast.
        assertEquals("La recherche ne peut pas être vide.", waitForToast());
        // Cleared so that the next waitForToast does not return this earlier toast at once.
        ShadowToast.reset();

        // "mar" matches Marie herself, her friend Paul Martin and Anne Martel: only Anne is listed
        ((EditText) screen.findViewById(R.id.editTextRecherche)).setText("mar");
        screen.findViewById(R.id.buttonSearch).performClick();
        ListView list = screen.findViewById(R.id.listViewFriendSearch);
        // The search runs off the main thread; waitFor keeps idling the main looper until the list
        // has an adapter.
        waitFor("the search result", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Martel Anne", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());

        row.findViewById(R.id.imageButtonAdd).performClick();
        assertEquals(string(R.string.demande_ok), waitForToast());
        assertEquals(1, backend.friendRequests().size());
        assertEquals(marie.id, backend.friendRequests().get(0).demandeur);
        assertEquals(anne.id, backend.friendRequests().get(0).demande);
        // The push message is addressed to Anne's tokenFcm followed by the suffix shown.
        assertEquals("tok-anne@gcm.googleapis.com", FirebaseMessaging.getSentMessages().get(0).getTo());
        // Once the request is sent, Anne is dropped from the result list, which is now empty.
        assertEquals(0, list.getAdapter().getCount());

        // A fresh screen reads the stored flag and starts with the popin hidden.
        screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.popin).getVisibility());
    }

    @Test
    public void aRequestThatCannotBeSentIsToldSo() {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        backend.addUser("anne@mail.fr", "secret56", "Martel", "Anne");
        logIn(marie);
        AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextRecherche)).setText("Anne");
        screen.findViewById(R.id.buttonSearch).performClick();
        ListView list = screen.findViewById(R.id.listViewFriendSearch);
        waitFor("the search result", () -> list.getAdapter() != null);

        Servers.stop(); // the network goes; the next test starts the servers again
        // The row still comes from the earlier result, so the click sends its request to stopped
        // servers and must end in the demande_ko toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonAdd).performClick();
        assertEquals(string(R.string.demande_ko), waitForToast());
    }
}
