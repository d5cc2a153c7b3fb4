/*
 * Robolectric test of MyTribuActivity's navigation. Its own drawer item starts checked, and three
 * other items open their screens; go()'s answer is compared with each activity class name.
 * Choosing its own item starts nothing, and the home button closes the screen with result code 8.
 */
package com.mironia.smw.savemywater.Tribu;

import android.support.design.widget.NavigationView;

import com.mironia.smw.savemywater.Consommation.ConsommationActivity;
import com.mironia.smw.savemywater.Friend.FriendsActivity;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Parameters.ParametersActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.mironia.smw.savemywater.MainActivityTest.go;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTribuActivityTest extends ScreenTestBase {

    @Test
    public void opensCheckedNavigatesAndHomeReturns8() {
        Global.getInstance().setUser(new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 60));
        MyTribuActivity tribu = Robolectric.buildActivity(MyTribuActivity.class).setup().get();
        NavigationView drawer = tribu.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.myTribu).isChecked());

        assertEquals(ConsommationActivity.class.getName(), go(tribu, R.id.navigation_conso));
        assertEquals(FriendsActivity.class.getName(), go(tribu, R.id.navigation_friends));
        assertEquals(ParametersActivity.class.getName(), go(tribu, R.id.parameter));
        // Choosing the screen's own item must not start another copy of it.
        drawer.getMenu().performIdentifierAction(R.id.myTribu, 0);
        assertNull(shadowOf(tribu).getNextStartedActivity());

        tribu.findViewById(R.id.navigation_home).performClick();
        // The caller receives 8 as the result code when this screen finishes.
        assertEquals(8, shadowOf(tribu).getResultCode());
        assertTrue(tribu.isFinishing());
    }
}
