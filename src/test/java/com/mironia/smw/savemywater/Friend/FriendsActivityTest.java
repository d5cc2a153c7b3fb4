/*
 * Runs the friends screen for a user who has one friend and two pending requests, set up alike on
 * the stub back end and in the local User. It accepts one request, refuses the other and removes
 * the original friend. After each step it waits until the local lists change, then checks the back
 * end and the rebuilt rows. Last, it checks that the add-friend button opens the search screen.
 */
package com.mironia.smw.savemywater.Friend;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;


import stubserver.Backend;

import static org.junit.Assert.*;

public class FriendsActivityTest extends ScreenTestBase {

    @Test
    public void acceptsRefusesAndRemovesFriends() {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        Backend.User paul = backend.addUser("paul@mail.fr", "secret34", "Martin", "Paul");
        Backend.User anne = backend.addUser("anne@mail.fr", "secret56", "Petit", "Anne");
        Backend.User zoe = backend.addUser("zoe@mail.fr", "secret78", "Roux", "Zoé");
        backend.addFriends(marie.id, paul.id);
        backend.addFriendRequest(anne.id, marie.id);
        backend.addFriendRequest(zoe.id, marie.id);
        User user = logIn(marie);
        // The fifth argument, 42.5, is the friend's consumption, which the friends row shows per
        // shower.
        user.addFriends(new Personne(paul.id, "Martin", "Paul", "", "42.5"));
        user.addDemandes_amis(new Personne(anne.id, "Petit", "Anne"));
        user.addDemandes_amis(new Personne(zoe.id, "Roux", "Zoé"));

        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView requests = screen.findViewById(R.id.listViewDemandes);
        ListView friends = screen.findViewById(R.id.listViewFriends);
        assertEquals("Anne Petit", text(requests, 0, R.id.textViewName));
        assertEquals(2, requests.getAdapter().getCount());
        // The pattern accepts a dot or a comma because the decimal separator depends on the
        // locale; the value is shown with two decimals.
        assertTrue(text(friends, 0, R.id.textViewConso).matches("42[.,]50 L/douche"));

        click(requests, 0, R.id.imageButtonAccept);
        // Accepting moves Anne from the requests into the friends, so the friend count going from
        // 1 to 2 marks the end of the request.
        waitFor("Anne accepted", () -> user.getFriends().size() == 2);
        assertTrue(backend.areFriends(marie.id, anne.id));
        // Zoé moves up to the first row once Anne's request is gone.
        assertEquals("Zoé Roux", text(requests, 0, R.id.textViewName));

        click(requests, 0, R.id.imageButtonRefuse);
        waitFor("Zoé refused", () -> user.getDemandes_amis().isEmpty());
        assertTrue(backend.friendRequests().isEmpty());
        assertFalse(backend.areFriends(marie.id, zoe.id));
        // With no request left, the requests heading is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.textViewDemandes).getVisibility());

        click(friends, 0, R.id.imageButtonDelete);
        waitFor("Paul removed", () -> user.getFriends().size() == 1);
        assertFalse(backend.areFriends(marie.id, paul.id));
        // After Paul goes, Anne is the only friend and heads the list.
        assertEquals("Anne Petit", text(friends, 0, R.id.textViewName));

        screen.findViewById(R.id.buttonAddFriend).performClick();
        waitForStarted(screen, AddFriendsActivity.class);
    }

    /**
     * Builds the row at the given position from the adapter, passing no view to reuse, and returns
     * the text of the TextView with the given id.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Builds the row the same way and clicks the view with the given id in it.
     */
    private static void click(ListView list, int row, int id) {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }
}
