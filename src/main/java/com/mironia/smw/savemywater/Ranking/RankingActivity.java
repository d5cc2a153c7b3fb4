/*
 * Shows the ranking screen: a toolbar with a drawer toggle, a bottom navigation bar, a navigation
 * drawer and a two-tab pager. The tabs hold the friends ranking and the challenge ranking.
 * Bottom-bar choices either return Constants.HOME or start another section for a result and finish
 * this screen. Drawer choices are delegated to NavMenu with the label "Classement", the shared
 * Global and the default preferences. onActivityResult passes RESULT_DISCONNECT up the chain and
 * unchecks the parameter drawer item after a PARAMS request. As in the other screens, onCreate
 * starts with an offline check that can redirect to SplashScreen.
 */
package com.mironia.smw.savemywater.Ranking;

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
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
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

public class RankingActivity extends SmwCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read from the default preferences at the end of onCreate and passed to NavMenu on each
     * drawer selection.
     */
    private SharedPreferences preferences;
    /**
     * Kept as a field because connected() and onActivityResult both need the drawer menu after
     * onCreate.
     */
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When offline this requests SplashScreen and finish(), but the rest of onCreate still
        // runs, including the reads from global.getUser().
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        Toolbar toolbar = findViewById(R.id.toolbar);

        //FONT
        SpannableString s = new SpannableString(getResources().getString(R.string.classement));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer, and syncState() makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Shifting is turned off for the whole bar and its items, then item 2 gets a 40x40 icon
        // and its own shifting setting.
        BottomNavigationViewEx bottomNavigationView = findViewById(R.id.navigationBottom);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setIconSizeAt(2, 40, 40);
        bottomNavigationView.enableShiftingMode(2, true);

        // Shown only when a profile picture is loaded: the last bottom-bar item's icon is swapped
        // for a circular version of that bitmap.
        if(global.getUser().getPicture()!=null){
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(getResources(), global.getUser().getPicture());
            circularBitmapDrawable.setCircular(true);
            circularBitmapDrawable.setTargetDensity(10);

            // getMaxItemCount() returns the bar's item limit (five in the support library), so
            // this index is 4, the same slot that is resized to 30x30 below.
            MenuItem itemProfile = bottomNavigationView.getMenu().getItem(bottomNavigationView.getMaxItemCount() - 1);

            itemProfile.setIcon(circularBitmapDrawable);
        }
        // Runs whether or not the picture replaced the icon, so the profile slot is always 30x30.
        bottomNavigationView.setIconSizeAt(4, 30, 30);

        //GET THE PAGERS
        ViewPager vpPager = findViewById(R.id.vpPager);

        // The application context is kept only to look up the tab titles in getPageTitle.
        MyPagerAdapter adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        vpPager.setAdapter(adapterViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are built from the adapter's page titles and stay in step with the pager's
        // swipes.
        tabLayout.setupWithViewPager(vpPager);

        //NAV MENU
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks "classement" as the current section in the drawer.
        navigationView.getMenu().findItem(R.id.classement).setChecked(true);
        // Has to come after navigationView is assigned, since NavMenu.connected receives it.
        connected();

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    /**
     * Back first closes an open drawer; only a second press, with the drawer shut, finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * The two checks are independent. A RESULT_DISCONNECT from any child makes this screen return
     * the same result and finish, so logout unwinds every screen below it. Any request made with
     * code PARAMS unchecks the drawer's "parameter" item once that child returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Constants.RESULT_DISCONNECT) //DECONNEXION
        {
            setResult(Constants.RESULT_DISCONNECT);
            finish();
        }
        if(requestCode == Constants.PARAMS){ //PARAMETRES
            navigationView.getMenu().findItem(R.id.parameter).setChecked(false);
        }
    }

    /**
     * Home finishes with result HOME. Each other item starts its section with a matching request
     * code and then finishes this activity right away, so the ranking screen does not stay under
     * the new one.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    setResult(Constants.HOME);
                    finish();
                    break;
                case R.id.navigation_shower:

                    Intent intentShower = new Intent(RankingActivity.this, TakeShower.class);
                    startActivityForResult(intentShower, Constants.SHOWER);
                    finish();

                    break;
                case R.id.navigation_conso:

                    Intent intent = new Intent(RankingActivity.this, ConsommationActivity.class);
                    startActivityForResult(intent, Constants.CONSUMPTION);
                    finish();
                    break;

                case R.id.navigation_friends:
                    Intent intentFriend = new Intent(RankingActivity.this, FriendsActivity.class);
                    startActivityForResult(intentFriend, Constants.FRIENDS);
                    finish();
                    break;

                case R.id.navigation_profile:

                    Intent intentProfile = new Intent(RankingActivity.this, MyProfilActivity.class);
                    startActivityForResult(intentProfile, Constants.PROFIL);
                    finish();
                    break;
                default:
                    return false;
            }
            // Returning false after a handled item tells the bar not to show it as selected.
            return false;
        }
    };


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void alertNotOnline(){
        if (!isOnline()) {
            startActivity(new Intent(RankingActivity.this, SplashScreen.class));
            finish();
        }
    }

    /**
     * Hands the drawer and the shared Global to NavMenu, which updates the drawer for the
     * connected user.
     */
    public void connected(){
        NavMenu.connected(this, navigationView, global);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer clicks are handled by NavMenu; "Classement" names the current screen, and
        // preferences must already be set, which the end of onCreate ensures.
        return NavMenu.onNavigation(this, item, "Classement", global, preferences);
    }

    /********************* ADAPTER: for Fragments **********************************************************/
    private static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Used only to load the tab title strings.
         */
        private Context context;
        /**
         * Two pages: position 0 is RankingFriend and 1 is RankingTribu; getItem returns null for
         * any other position.
         */
        private static int NUM_ITEMS = 2;

        MyPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context=context;
        }
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return RankingFriend.newInstance();
                case 1:
                    return RankingTribu.newInstance();
                default:
                    return null;
            }
        }

        /**
         * Position 0 gets the "friend" title, and every other position falls to the "defis" title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0)
                return context.getString(R.string.friend);
            else
                return context.getString(R.string.defis);
        }
    }

}
