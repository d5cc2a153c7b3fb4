/*
 * Static helpers for the navigation drawer that hold no state. connected fills the header with the
 * user's name and photo. onNavigation closes the drawer, then starts the chosen screen for a
 * result or logs out. It returns whether the tapped item should be shown as checked.
 */
package com.mironia.smw.savemywater.Menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Parameters.ParametersActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Ranking.RankingActivity;
import com.mironia.smw.savemywater.Session.HomeActivity;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Tribu.MyTribuActivity;

/**
 * Menu latéral (drawer) partagé par les écrans.
 */
public class NavMenu {

    // Remplit l'en-tête du menu : prénom, nom et photo de l'utilisateur
    public static void connected(Activity activity, NavigationView navigationView, Global global) {
        User user = global.getUser();
        // With no user, the header keeps its layout defaults.
        if (user == null)
            return;
        // Header 0 is the first header view of the NavigationView.
        View headerView = navigationView.getHeaderView(0);
        TextView textViewNavName = headerView.findViewById(R.id.textViewUser);
        textViewNavName.setText(user.getFirstname() + " " + user.getName());
        if (user.getPicture() != null) {
            ImageView imageViewNavProfile = headerView.findViewById(R.id.imageViewUser);
            imageViewNavProfile.setImageBitmap(user.getPicture());
        }
    }

    // Menu de l'écran principal
    public static boolean onNavigationMain(Activity activity, MenuItem item, Global global, SharedPreferences preferences) {
        // The main screen passes "" as current, so every item opens its screen and stays checked.
        return onNavigation(activity, item, "", global, preferences);
    }

    // current : l'écran qui affiche le menu ("Consommation", "Classement", "myTribu")
    public static boolean onNavigation(Activity activity, MenuItem item, String current, Global global, SharedPreferences preferences) {
        closeDrawer(activity);
        // les écrans secondaires ne décochent au retour que "parameter" : on ne coche pas les autres
        boolean check = true;
        switch (item.getItemId()) {
            case R.id.myTribu:
                // Tapping the item of the screen already shown opens nothing and leaves check
                // true.
                if (!current.equals("myTribu")) {
                    activity.startActivityForResult(new Intent(activity, MyTribuActivity.class), Constants.TRIBU);
                    // True only from the main screen: from "Classement", opening myTribu returns
                    // false, so that item is not left checked.
                    check = current.isEmpty();
                }
                break;
            case R.id.classement:
                if (!current.equals("Classement")) {
                    activity.startActivityForResult(new Intent(activity, RankingActivity.class), Constants.RANKS);
                    check = current.isEmpty();
                }
                break;
            case R.id.parameter:
                // Opened from any screen, with check left true.
                activity.startActivityForResult(new Intent(activity, ParametersActivity.class), Constants.PARAMS);
                break;
            case R.id.disconnect:
                // Clears the session and opens HomeActivity. It then reports RESULT_DISCONNECT to
                // the activity that started this one for a result, and finishes.
                ParametersActivity.deconnexion(global, preferences);
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.setResult(Constants.RESULT_DISCONNECT);
                activity.finish();
                break;
        }
        // Unknown item ids do nothing and return true.
        return check;
    }

    private static void closeDrawer(Activity activity) {
        // Screens without a drawer_layout skip the close.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.closeDrawer(GravityCompat.START);
    }
}
