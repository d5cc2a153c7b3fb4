/*
 * Entry screen that opens either account creation or login, each started for a result so that a
 * child returning Constants.RESULT_FINISH also closes this screen. When no network is active at
 * creation, SplashScreen is started first.
 */
package com.mironia.smw.savemywater.Session;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.SmwActivity;
import com.mironia.smw.savemywater.R;

public class HomeActivity extends SmwActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.buttonInscription).setOnClickListener(this);
        findViewById(R.id.buttonLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.buttonInscription:
                intent = new Intent(this, CreateAccountActivity.class);

                startActivityForResult(intent, 1);
                break;
            case R.id.buttonLogin:
                intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is never checked and only the result code decides, so both children
        // share request code 1.
        if (resultCode == Constants.RESULT_FINISH)
        {
            finish();
        }
    }

    /**
     * Offline means no connectivity service, no active network, or an active network that is
     * neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;
        if (cm != null)
        {
            netInfo = cm.getActiveNetworkInfo();
        }

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        // The intent is started before super.onCreate, and this screen is still created and stays
        // underneath.
        if (!isOnline()) {
            startActivity(new Intent(this, SplashScreen.class));
        }
    }
}
