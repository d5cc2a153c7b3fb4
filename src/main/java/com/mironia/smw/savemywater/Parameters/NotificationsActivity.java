/*
 * Shows the notifications settings screen with a titled toolbar whose back arrow closes it. Before
 * anything else, onCreate checks connectivity. When no network is active or connecting, it opens
 * SplashScreen and finishes this activity. Because finish() only schedules the close, the rest of
 * onCreate still runs, so the layout and toolbar are set up either way.
 */
package com.mironia.smw.savemywater.Parameters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.SplashScreen;

public class NotificationsActivity extends SmwCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the redirect is requested before the layout exists;
        // onCreate then continues normally.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);

        //PANEL DE TITRE
        //FONT
        SpannableString s = new SpannableString(getResources().getString(R.string.notifications));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        // The span covers the whole title, from index 0 to its length, so every character is drawn
        // with the Roboto font loaded from assets.
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);

        // The toolbar's navigation icon simply finishes the activity, which returns to whatever
        // screen is beneath it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsActivity.this.finish();
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports connected or connecting; with no
     * active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline(){
        if (!isOnline()) {
            startActivity(new Intent(NotificationsActivity.this, SplashScreen.class));
            finish();
        }
    }
}
