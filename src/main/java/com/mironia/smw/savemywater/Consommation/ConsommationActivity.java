/*
 * Shows the user's water consumption screen and links it to the rest of the app's navigation.
 * Before the layout is built, and again each time a child activity returns, it checks connectivity
 * and sends the user to the splash screen if the phone is offline. The screen has a toolbar title
 * in a custom font, a side drawer handled by NavMenu, and two tabs fed by a pager adapter (this
 * week, then this month). A bottom bar either ends this activity with a result or starts another
 * screen and finishes. A disconnect result coming back from a child activity is passed on to this
 * activity's caller.
 */
package com.mironia.smw.savemywater.Consommation;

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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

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

public class ConsommationActivity extends SmwCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned at the end of onCreate and handed to NavMenu on every drawer selection.
     */
    private SharedPreferences preferences;
    /**
     * Kept as a field so onActivityResult can uncheck the parameter item after the settings screen
     * closes.
     */
    private NavigationView navigationView;

    /**
     * Being a static nested class, it holds no implicit reference to the activity; the given
     * context is used only to resolve tab titles.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem and getPageTitle; any position from 2 up would get a
         * null fragment and a null title.
         */
        private static int NUM_ITEMS = 2;
        private Context context;

        MyPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the week fragment and position 1 the month fragment, so the tabs
            // appear in that order.
            switch (position) {
                case 0:
                    return SemaineFragment.newInstance();
                case 1:
                    return MoisFragment.newInstance();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.thisWeek);
                case 1:
                    return context.getString(R.string.thisMonth);
            }

            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate. If the phone is offline, finish() is called, but the
        // rest of onCreate still runs and builds the layout.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consommation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.myConsumption));
        Typeface font = Typeface.createFromAsset( getAssets(), "font_name/Roboto-Regular.ttf");
        // The span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE means text
        // inserted at either edge would not take the font.
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);

        // Menu lateral
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        // ViewPager
        ViewPager vpPager = findViewById(R.id.vpPager);
        MyPagerAdapter adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        vpPager.setAdapter(adapterViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(vpPager);

        // Menu lateral
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        NavMenu.connected(this, navigationView, global);

        // Menu en bas
        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.navigationBottom);
        bottomNavigationViewEx.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Index 1 is checked to mark this screen as the current one; the index depends on the
        // order of items in the menu resource.
        bottomNavigationViewEx.getMenu().getItem(1).setChecked(true);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
        // Sets the icon of the item at index 2 to 40 by 40.
        bottomNavigationViewEx.setIconSizeAt(2, 40, 40);

        // Icone de profil
        RoundedBitmapDrawable roundedUser = RoundedBitmapDrawableFactory.create(getResources(), global.getUser().getPicture());
        roundedUser.setCircular(true);
        // The circular user picture goes on the item at index getMaxItemCount() - 1.
        bottomNavigationViewEx.getMenu().getItem(bottomNavigationViewEx.getMaxItemCount() - 1).setIcon(roundedUser);

        // Préférences
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Transmettre le code de retour 13 et fermer l'activité
        if (resultCode == Constants.RESULT_DISCONNECT) {
            setResult(Constants.RESULT_DISCONNECT);
            finish();
        }

        // Connectivity is checked again on every return from a child activity.
        alertNotOnline();

        switch (requestCode) {
            // Si les paramètres sont fermés
            case Constants.PARAMS:
                // Fermer le menu paramètre
                navigationView.getMenu().findItem(R.id.parameter).setChecked(false);
                break;

            case Constants.HOME:
                // When the HOME request returns, this activity finishes whatever the result code
                // was.
                finish();
                break;
        }
    }

    // Vérifier si le téléphone est connecté à Internet ou non
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager leaves netInfo null, which counts as offline.
        NetworkInfo netInfo = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
        // A network that is still connecting counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    // Alerte si le téléphone n'est pas connecté à Internet
    public void alertNotOnline() {
        if (!isOnline()) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The "Consommation" string tells NavMenu which screen made the call.
        return NavMenu.onNavigation(this, item, "Consommation", global, preferences);
    }

    // Menu en bas de l'application
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Only the home item sets a result (RESULT_FINISH). The other items start a
                    // new activity and finish without setting one.
                    setResult(Constants.RESULT_FINISH);
                    finish(); // Terminer l'activité
                    break;
                case R.id.navigation_profile:
                    Intent iProfile = new Intent(ConsommationActivity.this, MyProfilActivity.class);
                    startActivity(iProfile);
                    finish(); // Terminer l'activité
                    break;
                case R.id.navigation_friends:
                    Intent iFriend = new Intent(ConsommationActivity.this, FriendsActivity.class);
                    startActivity(iFriend);
                    finish(); // Terminer l'activité
                    break;
                case R.id.navigation_shower:
                    Intent iShower = new Intent(ConsommationActivity.this, TakeShower.class);
                    startActivity(iShower);
                    finish(); // Terminer l'activité
                    break;
            }
            // Returning false tells the bottom bar not to show the tapped item as selected.
            return false;
        }
    };
}
