/*
 * Covers the home screen: its chart of the latest showers, navigation through the bottom bar,
 * buttons and drawer, and the disconnect path that clears the session. It also covers the redirect
 * to the splash screen when nobody is logged in, and the form that completes a profile whose name
 * is empty. The go helper clicks a view when the id names one on screen, falls back to the drawer
 * menu otherwise, and then reports which activity was started.
 */
package com.mironia.smw.savemywater;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.mironia.smw.savemywater.Consommation.ConsommationActivity;
import com.mironia.smw.savemywater.Friend.AddFriendsActivity;
import com.mironia.smw.savemywater.Friend.FriendsActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.Parameters.ParametersActivity;
import com.mironia.smw.savemywater.Ranking.RankingActivity;
import com.mironia.smw.savemywater.Session.HomeActivity;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Session.MyProfilActivity;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.mironia.smw.savemywater.Shower.TakeShower;
import com.mironia.smw.savemywater.Tribu.MyTribuActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTestBase {

    /**
     * Logs in a new back-end user with the given last name, so that a test can start with an empty
     * name.
     */
    private User logIn(String nom) {
        return logIn(backend.addUser("marie@mail.fr", "secret12", nom, "Marie"));
    }

    /** Clicks a bottom-bar item (its view) or, when no such view, the drawer item; returns the screen started. */
    public static String go(Activity a, int item) {
        View v = a.findViewById(item);
        // When the id is not a view in the layout, it is taken as a drawer menu item and triggered
        // through the NavigationView's menu.
        if (v != null) v.performClick();
        else ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity takes the intent off the queue, so each call of go sees only what
        // its own click started; if nothing started, getComponent is called on null and throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheTenLatestShowersAndNavigates() {
        User u = logIn("Durand");
        // Twelve showers of 10, 20 and so on up to 120 litres, each ending one day after the
        // previous one, so there are more showers than the chart shows.
        for (int i = 1; i <= 12; i++) {
            Shower s = new Shower(i, i * 10f);
            s.setEnd(new Date(1_700_000_000_000L + i * 86_400_000L));
            u.addShower(s);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Accueil", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString().trim());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayoutNoShower).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutContinue).getVisibility());
        IBarDataSet bars = ((BarChart) main.findViewById(R.id.chart1)).getData().getDataSets().get(0);
        assertEquals(10, bars.getEntryCount());
        // Only the ten latest are charted, oldest first: entry 0 is shower 3 at 30 litres and
        // entry 9 is shower 12 at 120.
        for (int i = 0; i < 10; i++) assertEquals((i + 3) * 10f, bars.getEntryForIndex(i).getY(), 0);

        assertEquals(ConsommationActivity.class.getName(), go(main, R.id.navigation_conso));
        assertEquals(FriendsActivity.class.getName(), go(main, R.id.navigation_friends));
        assertEquals(TakeShower.class.getName(), go(main, R.id.navigation_shower));
        assertEquals(MyProfilActivity.class.getName(), go(main, R.id.navigation_profile));
        assertEquals(AddFriendsActivity.class.getName(), go(main, R.id.buttonAddFriend));
        assertEquals(MyTribuActivity.class.getName(), go(main, R.id.buttonTribe));
        assertEquals(MyTribuActivity.class.getName(), go(main, R.id.myTribu));
        assertEquals(RankingActivity.class.getName(), go(main, R.id.classement));
        assertEquals(ParametersActivity.class.getName(), go(main, R.id.parameter));
        assertEquals(HomeActivity.class.getName(), go(main, R.id.disconnect));
        // Disconnecting hands result code 13 back to whatever started the screen, then finishes
        // it.
        assertEquals(13, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
        assertNull(Global.getInstance().getUser());
        // The default x shows the key is still there but set to an empty string, not removed.
        assertEquals("", preferences().getString("authorization", "x"));
    }

    @Test
    public void noUserNoShowerAndFinishingTheProfile() {
        MainActivity none = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user in Global, the screen sends the app to the splash screen.
        assertEquals(SplashScreen.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        // An empty last name makes the screen show the no-shower and finish-your-profile layouts.
        User u = logIn("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutNoShower).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutContinue).getVisibility());

        EditText nom = main.findViewById(R.id.editTextNom);
        main.findViewById(R.id.textViewButtonFinish).performClick();
        // Submitting while the last name is still empty puts the nameRequired error on that field.
        assertEquals(string(R.string.nameRequired), nom.getError().toString());

        nom.setText("Durand");
        ((EditText) main.findViewById(R.id.editTextPrenom)).setText("Marie");
        main.findViewById(R.id.textViewButtonFinish).performClick();
        // The update goes to the back end; the confirmation layout appearing marks its answer.
        waitFor("confirmation", () -> main.findViewById(R.id.relativeLayoutConfirmation).getVisibility() == View.VISIBLE);
        assertEquals("Durand", backend.user(u.getId()).nom);
        // The modif button closes the form, and the local User holds the new name as well.
        main.findViewById(R.id.textViewButtonModif).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutContinue).getVisibility());
        assertEquals("Durand", u.getName());
    }
}
