/*
 * Builds a screen with a drawer and a bottom navigation bar, after first checking connectivity and
 * sending the user to SplashScreen when offline. Bottom-bar taps either finish this activity with
 * the HOME result or open another screen for a result, using request codes from Constants.
 * onActivityResult passes a RESULT_DISCONNECT from any child on to this activity's own caller.
 * Drawer taps go to NavMenu.onNavigation with the "myTribu" tag, global and preferences.
 * preferences is only assigned at the end of onCreate, so the drawer handler depends on onCreate
 * having finished.
 */
package com.mironia.smw.savemywater.Tribu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.mironia.smw.savemywater.Consommation.ConsommationActivity;
import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Friend.FriendsActivity;
import com.mironia.smw.savemywater.Menu.NavMenu;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.MyProfilActivity;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.mironia.smw.savemywater.Shower.TakeShower;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MyTribuActivity extends SmwCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Bottom-bar handler: HOME closes this screen and hands the HOME code back to the caller;
     * every other known item opens its screen with a matching request code, so results come back
     * through onActivityResult.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Intent intent;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    setResult(Constants.HOME);
                    finish();
                    break;
                case R.id.navigation_profile:
                    intent = new Intent(MyTribuActivity.this, MyProfilActivity.class);
                    MyTribuActivity.this.startActivityForResult(intent, Constants.PROFIL);
                    break;
                case R.id.navigation_friends:
                    intent = new Intent(MyTribuActivity.this, FriendsActivity.class);
                    MyTribuActivity.this.startActivityForResult(intent, Constants.FRIENDS);
                    break;
                case R.id.navigation_shower:
                    intent = new Intent(MyTribuActivity.this, TakeShower.class);
                    MyTribuActivity.this.startActivityForResult(intent, Constants.SHOWER);
                    break;
                case R.id.navigation_conso:
                    intent = new Intent(MyTribuActivity.this, ConsommationActivity.class);
                    MyTribuActivity.this.startActivityForResult(intent, Constants.CONSUMPTION);
                    break;
            }
            // Returning false tells BottomNavigationView not to show the tapped item as selected,
            // so the bar's highlight stays unchanged after a tap.
            return false;
        }
    };
    private NavigationView navigationView;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; when offline it starts SplashScreen and calls finish, but
        // finish does not return early, so the rest of onCreate still runs.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytribu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.myTribu));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf" );
        // The span covers index 0 to s.length(), so the whole title is drawn in the Roboto font
        // loaded just above.
        s.setSpan (new CustomTypeFaceSpan("", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer icon with whether the drawer is currently open.
        toggle.syncState();

        BottomNavigationViewEx navigation = findViewById(R.id.navigationBottom);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Shifting mode is first turned off for all items and then turned back on for index 2
        // only; index 2 also gets the larger 40x40 icon set just above.
        navigation.enableShiftingMode(false);
        navigation.enableItemShiftingMode(false);
        navigation.setIconSizeAt(2, 40, 40);

        navigation.enableShiftingMode(2, true);
        // When the user has a picture, it replaces the icon of the last item (getMaxItemCount()-1)
        // and is clipped to a circle; otherwise that item keeps its menu icon.
        if(global.getUser().getPicture() != null) {
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), global.getUser().getPicture());
            roundedDrawable.setCircular(true);
            roundedDrawable.setTargetDensity(10);
            navigation.getMenu().getItem(navigation.getMaxItemCount()-1).setIcon(roundedDrawable);
        }
        navigation.setIconSizeAt(4, 30, 30);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.myTribu).setChecked(true);
        // Needs navigationView, which is assigned two lines above, because NavMenu.connected works
        // on that view's menu.
        connected();

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishing with the same code passes a disconnect down the stack, so each screen that
        // launched this one for a result also receives it.
        if (resultCode == Constants.RESULT_DISCONNECT){
            setResult(Constants.RESULT_DISCONNECT);
            finish();
        }
        // Checked separately from the result code, so the parameter item in the drawer is
        // unchecked after any return from the PARAMS request, whatever the outcome.
        if(requestCode == Constants.PARAMS)
            navigationView.getMenu().findItem(R.id.parameter).setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press, with the drawer closed, finishes
        // the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(cm != null)
        {
            networkInfo = cm.getActiveNetworkInfo();
        }

        // A missing ConnectivityManager or no active network counts as offline; a network that is
        // still connecting counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        if(!this.isOnline())
        {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
        }
    }

    public void connected() {
        NavMenu.connected(this, navigationView, global);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return NavMenu.onNavigation(this, item, "myTribu", global, preferences);
    }
}
