/*
 * Unit tests of User's shower statistics, run on showers built with chosen end dates: the ten
 * latest, the month and week filters, the bill and the mean per shower.
 */
package com.mironia.smw.savemywater.Session.Model;

import com.mironia.smw.savemywater.Model.Shower;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class UserTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private static Shower shower(long id, float litres, Date end) {
        Shower shower = new Shower(id, litres);
        shower.setEnd(end);
        return shower;
    }

    @Test
    public void tenLastShowersAreTheLatestOldestFirst() {
        User user = new User();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            // Shower i ends 12 - i days ago, so id 0 is the oldest, 12 days back, and id 11 is the
            // newest, one day back.
            user.addShower(shower(i, 10, new Date(now - (12 - i) * DAY)));
        }
        ArrayList<Shower> last = user.getTenLastShowers();
        assertEquals(10, last.size());
        for (int i = 0; i < 10; i++) {
            // The two oldest, ids 0 and 1, fall out, and the rest come oldest first, so position i
            // holds id i + 2.
            assertEquals(i + 2, last.get(i).getId());
        }
    }

    @Test
    public void monthTotalAndBillCountOnlyThisMonthOfThisYear() {
        User user = new User();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        user.addShower(shower(1, 40, new Date()));
        user.addShower(shower(2, 100, lastYear.getTime()));
        assertEquals(1, user.getShowersOfMonth().size());
        assertEquals(40f, user.getTotalConsommation(), 0);
        // The expected 0.128 is 40 / 1000 × 3.2, using only this month's 40 litres; last year's
        // 100 litres count in neither the total nor the bill.
        assertEquals(0.128, user.getFacture(3.2f), 1e-6);
    }

    @Test
    public void weekKeepsTodayAndDropsLastWeek() {
        User user = new User();
        user.addShower(shower(1, 40, new Date()));
        user.addShower(shower(2, 40, new Date(System.currentTimeMillis() - 8 * DAY)));
        assertEquals(1, user.getShowersOfWeek().size());
        assertEquals(1, user.getShowersOfWeek().get(0).getId());
    }

    @Test
    public void consoPerShowerIsTheMeanOfRecentShowers() {
        User user = new User();
        // With no showers the mean is 0.
        user.consoPerShower();
        assertEquals(0f, user.getConsoPerShower(), 0);
        user.addShower(shower(1, 40, new Date()));
        user.addShower(shower(2, 20, new Date()));
        user.addShower(shower(3, 100, new Date(System.currentTimeMillis() - 30 * DAY)));
        user.consoPerShower();
        // (40 + 20) / 2 = 30, because the 100-litre shower from 30 days back is left out.
        assertEquals(30f, user.getConsoPerShower(), 1e-6);
    }
}
