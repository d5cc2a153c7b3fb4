/*
 * Shows a tutorial of four swipeable fragment pages with a circle indicator under them, after
 * redirecting to SplashScreen when there is no network. The skip button stores "tutorial" as true
 * in the default shared preferences, opens HomeActivity and finishes this screen.
 */
package com.mironia.smw.savemywater.Tutoriel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.HomeActivity;
import com.mironia.smw.savemywater.Session.SplashScreen;

import me.relex.circleindicator.CircleIndicator;

public class TutorielActivity extends SmwCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; if offline it opens SplashScreen and finishes, yet the
        // remaining setup in onCreate still runs.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoriel);

        // Declared final so the anonymous click listener below can capture it.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Button tuto = findViewById(R.id.buttonSkip);
        tuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("tutorial", true);
                // apply() saves the flag in the background, so HomeActivity starts without waiting
                // for the write to disk.
                editor.apply();
                Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(myIntent);
                finish();
            }
        });
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        ViewPager vpPager = findViewById(R.id.vpPager);
        vpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        CircleIndicator mIndicator = findViewById(R.id.indicator);

        // The indicator draws one dot per page of the pager's adapter, so it is attached only
        // after the adapter has been set.
        mIndicator.setViewPager(vpPager);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(cm != null)
        {
            networkInfo = cm.getActiveNetworkInfo();
        }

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


    /**
     * Declared static so the adapter holds no reference to the activity; it builds each page
     * fragment when the pager asks for that position.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the number of cases in getItem: getCount limits positions to 0–3, which is
         * why the null default is never reached.
         */
        private static int NUM_ITEMS = 4;

        MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TutorielFragment1.newInstance();
                case 1:
                    return TutorielFragment2.newInstance();
                case 2:
                    return TutorielFragment3.newInstance();
                case 3:
                    return TutorielFragment4.newInstance();
                default:
                    return null;
            }
        }
    }
}
