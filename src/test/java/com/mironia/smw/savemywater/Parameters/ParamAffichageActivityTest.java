/*
 * Checks the display settings screen: its currency and unit choices, the defaults it writes when
 * opened, and that editing the goal through the preference dialog updates the back end, the local
 * User and the preferences. A second test checks that once the screen is destroyed, changing the
 * stored goal no longer updates the User or opens a dialog.
 */
package com.mironia.smw.savemywater.Parameters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ParamAffichageActivityTest extends ScreenTestBase {

    @Test
    public void showsTheDisplayChoicesAndSendsANewGoal() {
        Backend.User marie = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        User user = logIn(marie);

        ParamAffichageActivity screen = Robolectric.buildActivity(ParamAffichageActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragmentAffichage);
        ListPreference devise = (ListPreference) fragment.findPreference("affichage_devise");
        ListPreference unite = (ListPreference) fragment.findPreference("affichage_unite");
        assertEquals("[€, $, £] [0, 1, 2]", Arrays.toString(devise.getEntries()) + " " + Arrays.toString(devise.getEntryValues()));
        assertEquals("[L, m³] [0, 1]", Arrays.toString(unite.getEntries()) + " " + Arrays.toString(unite.getEntryValues()));
        // Defaults written when the screen opens: currency index 0, water price 3.2, goal 60 and
        // unit index 0.
        assertEquals("0 3.2 60 0", preferences().getString("affichage_devise", "") + " " + preferences().getString("affichage_prixeau", "")
                + " " + preferences().getString("affichage_objectif", "") + " " + preferences().getString("affichage_unite", ""));

        // The user taps the goal, types 45 and presses OK
        ListView list = fragment.getView().findViewById(android.R.id.list);
        EditTextPreference goal = (EditTextPreference) fragment.findPreference("affichage_objectif");
        // The goal preference is found by its position in the fragment's list and clicked there,
        // which opens its edit dialog.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == goal) shadowOf(list).performItemClick(i);
        goal.getEditText().setText("45");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new goal is sent off the main thread; waiting for the back-end value makes sure the
        // request has ended before the User is checked.
        waitFor("the goal on the back end", () -> backend.user(marie.id).objectif == 45);
        assertEquals(45, user.getObjectif());
        assertEquals("45", preferences().getString("affichage_objectif", ""));
    }

    @Test
    public void aClosedScreenNoLongerActsOnTheGoal() {
        User user = logIn(backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie"));
        // The screen goes through its whole lifecycle, up to destroy, before the preference is
        // changed.
        Robolectric.buildActivity(ParamAffichageActivity.class).setup().pause().stop().destroy();

        preferences().edit().putString("affichage_objectif", "45").commit();
        // The goal keeps the back end's default and no dialog appears, so the stored change has no
        // effect.
        assertEquals(Backend.DEFAULT_OBJECTIF, user.getObjectif());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
