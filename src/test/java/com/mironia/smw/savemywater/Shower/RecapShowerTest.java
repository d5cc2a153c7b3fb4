/*
 * Robolectric test of the screen that sums up a finished shower. recap() builds a RecapShower from
 * an intent carrying a Shower, and the test reads its text views under two display preferences,
 * then presses send. Preferences are written before each recap() call, so each screen is built
 * with them already in place. Sending is checked on both sides: the backend's stored shower and
 * the logged-in user's own list.
 */
package com.mironia.smw.savemywater.Shower;

import android.content.Intent;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.sql.Time;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecapShowerTest extends ScreenTestBase {

    /**
     * A duration of 0 h 4 min 7 s is 247 seconds, the same span as the 247_000 ms between start
     * and end, so the three timing fields agree.
     */
    private RecapShower recap(float litres) {
        Shower s = new Shower(0, litres);
        s.setDuration(new Time(0, 4, 7));
        s.setStart(new Date(System.currentTimeMillis() - 247_000));
        s.setEnd(new Date());
        Intent i = new Intent(app, RecapShower.class).putExtra("Shower", s);
        return Robolectric.buildActivity(RecapShower.class, i).setup().get();
    }

    /**
     * Commas become dots, so the decimal checks pass whatever separator the locale formats with.
     */
    private static String text(RecapShower r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString().replace(',', '.');
    }

    @Test
    public void showsTheSummaryThenSendsTheShower() {
        stubserver.Backend.User b = backend.addUser("marie@mail.fr", "secret12", "Durand", "Marie");
        User u = logIn(b);
        preferences().edit().putString("affichage_unite", "1").putString("affichage_devise", "2").apply();

        RecapShower over = recap(1500f);
        assertEquals("4.8", text(over, R.id.textViewPrice));
        assertEquals("£", text(over, R.id.textViewDevise));
        assertEquals("04", text(over, R.id.textViewMinutes));
        assertEquals("07", text(over, R.id.textViewSecondes));
        // With affichage_unite at "1", the 1500 litres read 1.5 beside the m³ label.
        assertEquals("1.5", text(over, R.id.textViewConso));
        assertEquals("m³", text(over, R.id.textViewUniteLabel));
        assertEquals(string(R.string.mince, "Marie"), text(over, R.id.tvTitle));

        preferences().edit().putString("affichage_unite", "0").apply();
        RecapShower under = recap(42.5f);
        assertEquals(string(R.string.bravo, "Marie"), text(under, R.id.tvTitle));
        assertEquals("42.5", text(under, R.id.textViewConso));

        under.findViewById(R.id.buttonSend).performClick();
        waitFor("the shower to be sent", under::isFinishing);
        // The backend must hold the amount exactly, and the id it gave must be the one stored in
        // the user's list.
        assertEquals(42.5f, backend.showers(b.id).get(0).consommation, 0);
        assertEquals(1, u.getShowers().size());
        assertEquals(backend.showers(b.id).get(0).id, u.getShowers().get(0).getId());
    }
}
