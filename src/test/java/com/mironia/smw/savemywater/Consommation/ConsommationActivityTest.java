/*
 * Robolectric test of ConsommationActivity. It gives the global user two showers today and one a
 * year back, sets the display preferences and builds the activity. It then checks both tab titles
 * and each tab's summary texts and bars. Finally it checks that the drawer and bottom navigation
 * items open the expected screens and that the activity ends up finishing.
 */
package com.mironia.smw.savemywater.Consommation;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.mironia.smw.savemywater.MainActivityTest;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Ranking.RankingActivity;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Session.MyProfilActivity;
import com.mironia.smw.savemywater.Shower.TakeShower;
import com.mironia.smw.savemywater.Tribu.MyTribuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsommationActivityTest extends ScreenTestBase {

    private static Shower shower(float litres, Date end) {
        Shower s = new Shower(0, litres);
        s.setEnd(end);
        return s;
    }

    private static String text(Fragment f, int id) {
        // Commas become dots so the expected texts hold under a locale with a decimal comma.
        return ((TextView) f.getView().findViewById(id)).getText().toString().replace(',', '.');
    }

    private static void assertTab(Fragment f, int bars, int today) {
        // Only today's 30 + 50 L count: 80 L is 0.08 m³, which over two showers is 0.04 m³ each;
        // 0.40 matches 0.08 × 5 from affichage_prixeau.
        assertEquals("0.08 m³ consommés", text(f, R.id.consoCurrent));
        assertEquals("0.04 m³ par douche", text(f, R.id.consoMoyenne));
        assertEquals("0.40$", text(f, R.id.factureEstimee));
        IBarDataSet set = ((BarChart) f.getView().findViewById(R.id.chart1)).getData().getDataSets().get(0);
        assertEquals(bars, set.getEntryCount());
        // Today's bar holds 80 and every other bar 0.
        for (int i = 0; i < bars; i++) assertEquals(i == today ? 80f : 0f, set.getEntryForIndex(i).getY(), 0);
    }

    @Test
    public void showsWeekAndMonthThenNavigates() {
        User u = new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 60);
        Global.getInstance().setUser(u);
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        u.addShower(shower(30f, now));
        u.addShower(shower(50f, now));
        // A year back keeps the 70 L shower out of both the week and the month.
        c.add(Calendar.YEAR, -1);
        u.addShower(shower(70f, c.getTime()));
        // Set before the activity is built, so it reads them during setup.
        preferences().edit().putString("affichage_unite", "1").putString("affichage_devise", "1")
                .putString("affichage_prixeau", "5").apply();

        ConsommationActivity conso = Robolectric.buildActivity(ConsommationActivity.class).setup().get();
        TabLayout tabs = conso.findViewById(R.id.tabs);
        assertEquals(string(R.string.thisWeek), tabs.getTabAt(0).getText());
        assertEquals(string(R.string.thisMonth), tabs.getTabAt(1).getText());
        c.setTime(now);
        Fragment week = null, month = null;
        // The month fragment is taken before its tab is selected, so it must already be attached.
        for (Fragment f : conso.getSupportFragmentManager().getFragments()) {
            if (f instanceof SemaineFragment) week = f;
            if (f instanceof MoisFragment) month = f;
        }
        // (DAY_OF_WEEK + 5) % 7 puts Monday (2) at 0 and Sunday (1) at 6, so the bars run Monday
        // to Sunday.
        assertTab(week, 7, (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        tabs.getTabAt(1).select();
        // One bar per day of the current month; on the 15th, for example, today is index 14.
        assertTab(month, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);

        assertEquals(MyTribuActivity.class.getName(), MainActivityTest.go(conso, R.id.myTribu));
        assertEquals(RankingActivity.class.getName(), MainActivityTest.go(conso, R.id.classement));
        assertEquals(TakeShower.class.getName(), MainActivityTest.go(conso, R.id.navigation_shower));
        assertEquals(MyProfilActivity.class.getName(), MainActivityTest.go(conso, R.id.navigation_profile));
        assertTrue(conso.isFinishing());
    }
}
