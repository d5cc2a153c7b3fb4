/*
 * Acts as the settings hub. Four buttons lead to display settings, notifications and help, or log
 * the user out. Logging out goes through the static deconnexion. It clears the in-memory user and
 * lists, ends the Facebook session when one is recorded, and blanks the stored credentials. The
 * activity then opens HomeActivity and returns RESULT_DISCONNECT so a calling screen can close as
 * well. Pressing back returns Constants.PARAMS as the result code.
 */
package com.mironia.smw.savemywater.Parameters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Help.HelpActivity;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.HomeActivity;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

public class ParametersActivity extends SmwCompatActivity implements View.OnClickListener {

    /**
     * Default shared preferences, read in onCreate and handed to deconnexion on logout.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; when offline it requests SplashScreen and finish(), yet
        // the rest of onCreate still runs.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameters);
        Toolbar toolbar = findViewById(R.id.toolbar);

        //PANEL DE TITRE
        SpannableString s = new SpannableString(getResources().getString(R.string.parametres));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParametersActivity.this.finish();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // All four buttons share this activity as listener, and onClick dispatches on the view id.
        findViewById(R.id.buttonAffichage).setOnClickListener(this);
        findViewById(R.id.buttonNotifications).setOnClickListener(this);
        findViewById(R.id.buttonHelp).setOnClickListener(this);
        findViewById(R.id.buttonDisconnect).setOnClickListener(this);
   }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // would not receive it.
        setResult(Constants.PARAMS);
        super.onBackPressed();
    }

    /**
     * Resets the session in two places: the Global singleton loses its user, ONG list and partner
     * list, and the preferences lose their identity fields. apply() writes the preferences
     * asynchronously, so the method returns before they reach disk.
     */
    public static void deconnexion(Global global, SharedPreferences preferences) {

        global.setUser(null);
        global.setOngs(new ArrayList<>());
        global.setPartenaires(new ArrayList<>());

        // -1 is the "no Facebook id" default, and the Facebook logout happens only when a real id
        // was stored. This check has to run before the editor below overwrites user_idfb with -1.
        if(preferences.getLong("user_idfb",-1) != -1)
            LoginManager.getInstance().logOut();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("user_idfb", -1);
        editor.putString("cookie_fb","");
        editor.putString("user_email", "");
        editor.putString("authorization","");
        editor.putString("user_token","");
        editor.apply();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.buttonAffichage:
                startActivity(new Intent(this, ParamAffichageActivity.class));
                break;
            case R.id.buttonNotifications:
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.buttonHelp:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            // Clears the session, opens HomeActivity and returns RESULT_DISCONNECT. A caller such
            // as RankingActivity reacts to that result by setting the same result and finishing,
            // so the chain of screens closes.
            case R.id.buttonDisconnect:
                ParametersActivity.deconnexion(global,preferences);
                startActivity(new Intent(ParametersActivity.this, HomeActivity.class));
                setResult(Constants.RESULT_DISCONNECT);
                finish();
                break;

        }

    }

    /**
     * A null ConnectivityManager or a null active network both count as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private void alertNotOnline(){
        if (!isOnline()) {
            startActivity(new Intent(ParametersActivity.this, SplashScreen.class));
            finish();
        }
    }
}
