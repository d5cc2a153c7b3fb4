/*
 * Hosts the display settings screen and pushes the user's goal to the server when it changes.
 * While the activity is started, it listens to the default shared preferences and keeps its
 * RoboSpice manager running. When the "affichage_objectif" key gets a non-empty value, it updates
 * the in-memory user's goal and builds a JSON body plus an authorization header. It then shows a
 * blocking spinner and runs a PUT request whose listener receives that same dialog. Like the other
 * settings screens, onCreate first sends the user to SplashScreen and finishes when offline.
 */
package com.mironia.smw.savemywater.Parameters;

import android.app.ProgressDialog;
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
import android.util.Base64;
import android.view.View;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.SpiceRequestListenerPost;
import com.mironia.smw.savemywater.Request.SpiceRequestPut;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.octo.android.robospice.SpiceManager;

public class ParamAffichageActivity extends SmwCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    //Dialog shown while the goal is sent
    private ProgressDialog progressDialog;

    /**
     * RoboSpice manager bound to the Jackson HTTP service; it can only execute requests between
     * start() in onStart and shouldStop() in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paramaffichage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.param_titreReglage));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamAffichageActivity.this.finish();
            }
        });

        // Created once and reused for every goal update; the request listener is handed this same
        // instance.
        progressDialog = new ProgressDialog(this, R.style.myTheme);
    }
    /**
     * The spice manager starts before the listener is registered, so any preference change seen
     * after this point can run its request at once.
     */
    @Override
    protected void onStart() {
        spiceManager.start(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        super.onStart();
    }

    /**
     * Steps run in reverse order from onStart: the listener goes first so no new request is fired
     * while the spice manager is stopping.
     */
    @Override
    protected void onStop() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Unlike NotificationsActivity, this version guards against a null ConnectivityManager and
     * then treats that case as offline.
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
            startActivity(new Intent(ParamAffichageActivity.this, SplashScreen.class));
            finish();
        }
    }

    /**
     * Called for every key changed in the default preferences while started; only
     * "affichage_objectif" is acted on, and an empty value is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("affichage_objectif")) {
            String valeur = sharedPreferences.getString(key, "");
            if(!valeur.equals(""))
            {
                // The stored string must hold a whole number here; any other text makes parseInt
                // throw NumberFormatException.
                int objectif = Integer.parseInt(valeur);
                global.getUser().setObjectif(objectif);

                // The raw string goes into the body unquoted, so a value of "120" yields
                // {"objectif": 120} and is sent as a JSON number.
                String json_body = String.format("{\n" +
                        " \"objectif\": %s\n" +
                        "}", valeur);

                // The user id is appended as the last path segment of the goal endpoint.
                String url = String.format("https://www.waterdata.example:3000/smw/user/objectif/%s", global.getUser().getId());
                String authorization;
                // A non-empty Facebook cookie selects Basic auth built from "id_fb:cookie_fb",
                // Base64-encoded with NO_WRAP so the header has no line breaks; otherwise the
                // previously stored "authorization" preference is reused.
                if(!global.getUser().getCookie_fb().equals("")) {
                    byte[] data = (global.getUser().getId_fb() + ":" + global.getUser().getCookie_fb()).getBytes();
                    authorization = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
                }
                else{
                    authorization = sharedPreferences.getString("authorization", "");
                }

                // The dialog cannot be dismissed by touch or back, so it stays until something
                // closes it; only SpiceRequestListenerPost, which receives it below, is handed the
                // dialog.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                SpiceRequestPut request = new SpiceRequestPut(authorization, url, json_body);
                // The cache key is the request class name, so every goal update shares one cache
                // entry, kept for the request's own cache duration.
                spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestListenerPost(this, progressDialog));
            }
        }
    }
}
