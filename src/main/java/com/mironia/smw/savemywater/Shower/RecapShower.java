/*
 * Shows the result of one shower passed in the launching intent under "Shower": whether it beat
 * the user's goal, and its price, duration and quantity in the unit and currency chosen in
 * preferences. SendShower posts the shower as JSON to the server through the RoboSpice manager,
 * which is started in onStart and stopped in onStop. The inner listener closes the progress dialog
 * on every outcome. On a 201 reply it also stores the server id on the shower, adds the shower to
 * the global user's list and closes the screen. SendShower relies on the shower, preferences and
 * dialog that onCreate sets up.
 */
package com.mironia.smw.savemywater.Shower;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Menu.NavMenu;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
import com.mironia.smw.savemywater.Request.SpiceRequestPost;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecapShower extends SmwCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Shower shower;
    private SharedPreferences preferences;
    private ProgressDialog progressDialog ;
    /**
     * Bound to the JacksonGoogleHttpClientSpiceService request service; RoboSpice processes
     * requests only while the manager is started.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. If offline, it opens SplashScreen and calls finish(), but
        // finish() does not return from this method, so the setup below still runs on the
        // finishing activity.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap_shower);

        //Customisation de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.shower));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        // Applies the Roboto font asset to the whole title, from index 0 to its length.
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Affichage avec 1 chiffre après la virgule
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        // Pads minutes and seconds to two digits, so 5 displays as 05.
        DecimalFormat twoDigitFormat = new DecimalFormat("00");

        //Récupération de la douche
        Intent intent = getIntent();
        // shower is used below without a null check, so the launching intent must carry a Shower
        // under this key.
        shower = intent.getParcelableExtra("Shower");
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // These choices are stored as strings, so each one is parsed, and a non-numeric value
        // throws NumberFormatException; both default to 0 before being passed to the global
        // helpers.
        int devise = Integer.parseInt(preferences.getString("affichage_devise", "0"));
        int unite = Integer.parseInt(preferences.getString("affichage_unite", "0"));
        float quantite = global.getQuantite(shower.getConsommation(), unite);

        //Récupération des infos pour l'affichage du prix
        float prixParM3 = Float.parseFloat(preferences.getString("affichage_prixeau", "3.2"));
        int objectif = global.getUser().getObjectif();

        //Conversion du temps de la douche
        int minutes = shower.getDuration().getMinutes();
        int secondes = shower.getDuration().getSeconds();

        // Consumption strictly below the goal takes the congratulation branch, and equal or above
        // takes the other; both show the absolute gap. With a goal of 60 and 45.5 consumed, the
        // content shows 14.5 through the #0.0 pattern.
        if(shower.getConsommation()  < objectif){
            TextView t = findViewById(R.id.tvTitle);
            t.setText(String.format(getString(R.string.bravo), global.getUser().getFirstname()));
            t = findViewById(R.id.tvContent);
            t.setText(String.format(getString(R.string.congrat), decimalFormat.format(objectif - shower.getConsommation())));
        }else{
            TextView t = findViewById(R.id.tvTitle);
            t.setText(String.format(getString(R.string.mince), global.getUser().getFirstname()));
            t = findViewById(R.id.tvContent);
            t.setText(String.format(getString(R.string.minceStats), decimalFormat.format(shower.getConsommation() - objectif)));
        }

        TextView textViewPrice = findViewById(R.id.textViewPrice);
        textViewPrice.setText(decimalFormat.format(shower.getPrice(prixParM3)));

        TextView textViewDevise = findViewById(R.id.textViewDevise);
        textViewDevise.setText(global.getDevise(devise));

        TextView textViewMin = findViewById(R.id.textViewMinutes);
        textViewMin.setText(twoDigitFormat.format(minutes));

        TextView textViewSec = findViewById(R.id.textViewSecondes);
        textViewSec.setText(twoDigitFormat.format(secondes));

        TextView textViewConso = findViewById(R.id.textViewConso);
        textViewConso.setText(decimalFormat.format(quantite));

        TextView textViewUnite = findViewById(R.id.textViewUniteLabel);
        textViewUnite.setText(global.getUnite(unite));

        // Created here and shown by SendShower; only the listener callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.myTheme);
    }

    @Override
    protected void onStart() {
        // Must be started for the execute call in SendShower to be processed; shouldStop in onStop
        // releases it.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against a missing ConnectivityManager, and a network that is still connecting
        // counts as online.
        NetworkInfo networkInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        if(!isOnline()){
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }

    /**
     * Shows a spinner that cannot be cancelled by touch or back, so it stays until a listener
     * callback dismisses it. The request body is then built by hand.
     */
    public void SendShower(View view){
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRENCH);
        // %s on the float consumption uses its toString form with a dot decimal; dates use
        // day/month/year with a 24-hour clock in the French locale.
        String body = String.format("{\n" +
                "\"id_user\": %s,\n" +
                "\"consommation\": %s,\n" +
                "\"debut\": \"%s\",\n" +
                "\"fin\": \"%s\"\n" +
                "}", global.getUser().getId(),shower.getConsommation(), sdf.format(shower.getStart()), sdf.format(shower.getEnd()));
        // Without a cookie_fb, the stored authorization preference is sent as it is, and it is
        // empty when unset. With a cookie_fb, a Basic header is built from id_fb and cookie_fb
        // joined by a colon; id_fb 42 and cookie abc encode the text 42:abc. NO_WRAP keeps the
        // Base64 output free of line breaks, which a header value needs.
        String authentification = (global.getUser().getCookie_fb().equals("")) ?
                preferences.getString("authorization", "")
                :
                "Basic " + Base64.encodeToString((global.getUser().getId_fb()+ ":" + global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
        final SpiceRequestPost spiceRequestPost = new SpiceRequestPost(authentification, "https://www.datas.example:3000/smw/shower", body);
        // The request class name serves as the cache key, with the request's own cache duration.
        spiceManager.execute(spiceRequestPost, spiceRequestPost.getClass().getName(), spiceRequestPost.getCacheDuration(), new SpiceRequestAddShowerListener(this));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return NavMenu.onNavigationMain(this, item, global, preferences);
    }

    /**
     * Dismisses the progress dialog on every path, so the non-cancellable spinner does not stay on
     * screen.
     */
    private class SpiceRequestAddShowerListener  extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestAddShowerListener(Context context) {
            super(context);
        }

        /**
         * Only dismisses the dialog: the activity stays open and the shower is not added to the
         * user.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * getString also turns a numeric statusCode into text, so 201 matches whether it arrives
         * as a number or a string. Only on 201 is insertId read from the nested json object,
         * copied to the shower, and the shower added to the global user before the screen closes.
         * Any other status, or malformed JSON, just dismisses the dialog.
         */
        @Override
        public void onRequestSuccess(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String statusCode = jsonObject.getString("statusCode");
                Log.i("statusCode", statusCode);
                if(statusCode.equals("201")){
                    jsonObject = jsonObject.getJSONObject("json");
                    shower.setId(jsonObject.getInt("insertId"));
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    global.getUser().addShower(shower);
                    RecapShower.this.finish();
                }else{
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }
}
