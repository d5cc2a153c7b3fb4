/*
 * Checks the ranking screen, built from the local user and her friends. Rows are sorted by average
 * litres per shower, smallest first, with a zero average put last, and only rank 1 shows the
 * congratulation image. It also checks that the popin stays dismissed once closed and that the
 * second tab shows the challenges text.
 */
package com.mironia.smw.savemywater.Ranking;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static org.junit.Assert.*;

public class RankingActivityTest extends ScreenTestBase {

    @Test
    public void ranksTheUserAndFriendsByLitresPerShowerZeroLast() {
        User marie = new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 60);
        // Marie's two showers of 35 and 45 litres average 40, which places her between Paul at 30
        // and Anne at 50.
        for (float litres : new float[] {35, 45}) {
            Shower s = new Shower(0, litres);
            s.setEnd(new Date());
            marie.addShower(s);
        }
        // Zoé's consumption of 0 would come first by value, but she is expected last.
        marie.addFriends(new Personne(2, "Roux", "Zoé", "", "0"));
        marie.addFriends(new Personne(3, "Petit", "Anne", "", "50"));
        marie.addFriends(new Personne(4, "Martin", "Paul", "", "30"));
        Global.getInstance().setUser(marie);

        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewRanking);
        String[] order = {"Paul", "Marie", "Anne", "Zoé"};
        assertEquals(order.length, list.getAdapter().getCount());
        for (int i = 0; i < order.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(order[i], ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
            // Ranks start at 1 and follow the row order.
            assertEquals("" + (i + 1), ((TextView) row.findViewById(R.id.textViewRank)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imageViewFelicitation).getVisibility());
        }
        assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textViewConso))
                .getText().toString().matches("40[.,]00 L/douche"));

        screen.findViewById(R.id.imageButtonClose).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.popin).getVisibility());
        // Closing the popin stores rank_friend, so the screen opened again at the end starts with
        // the popin hidden.
        assertTrue(preferences().getBoolean("rank_friend", false));

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(string(R.string.defis), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the tab moves the pager; waitFor idles the looper until the pager reaches page
        // 1.
        waitFor("the challenges page", () -> ((ViewPager) screen.findViewById(R.id.vpPager)).getCurrentItem() == 1);
        assertEquals(string(R.string.defisText), ((TextView) screen.findViewById(R.id.textViewDefis)).getText().toString());

        RankingActivity again = Robolectric.buildActivity(RankingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.popin).getVisibility());
    }
}
