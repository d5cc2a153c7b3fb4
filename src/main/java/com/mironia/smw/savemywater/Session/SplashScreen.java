/*
 * Launch screen that picks the next screen once the device is online. onStart either continues at
 * once, or shows a connection message and registers a connectivity receiver that continues when
 * the network comes back. suite unregisters, opens the tutorial, the main screen or the login
 * home, and finishes. receiverRegistered pairs each registration with exactly one
 * unregisterReceiver, from onStop or suite.
 */
package com.mironia.smw.savemywater.Session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.SmwActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Tutoriel.TutorielActivity;

/**
 * Écran de lancement : oriente vers le tutoriel (premier lancement), l'accueil de l'utilisateur
 * connecté ou l'écran de connexion. Sans réseau, il reste affiché et attend le retour du réseau.
 */
public class SplashScreen extends SmwActivity {

    /**
     * unregisterReceiver throws for a receiver that is not registered, hence this flag.
     */
    private boolean receiverRegistered = false;

    // Prévenu quand la connexion change : on repart dès que le réseau est revenu
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast also fires on disconnection, so only an online state continues.
            if (isOnline())
                suite();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every onStart, so coming back to the screen retries.
        if (isOnline()) {
            suite();
        } else {
            findViewById(R.id.textViewVerifConnexion).setVisibility(View.VISIBLE);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        unregister();
        super.onStop();
    }

    private void unregister() {
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    // Ouvre l'écran suivant et ferme le splash
    private void suite() {
        // Unregistering first stops a later broadcast from starting a second screen.
        unregister();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Intent intent;
        // The tutorial flag is checked first and defaults to false, so a first launch shows the
        // tutorial even with a logged-in user.
        if (!preferences.getBoolean("tutorial", false))
            intent = new Intent(this, TutorielActivity.class);
        else if (global.getUser() != null)
            intent = new Intent(this, MainActivity.class);
        else
            intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
