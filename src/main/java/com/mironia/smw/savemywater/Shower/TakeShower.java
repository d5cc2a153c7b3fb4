/*
 * Times a shower, estimates water use and cost every second, and alerts by sound or vibration once
 * use passes a goal. onCreate reads prices, currency, goal, ringtone and alert choices from the
 * default shared preferences and wires up the views. StartOrStop switches between startChronometer
 * and stopChronometer. Starting launches two background threads that share the seconds, conso,
 * price and notif fields and stop when the volatile running flag turns false. Stopping builds a
 * Shower from the shown consumption and chronometer text and passes it to RecapShower. onClick
 * toggles the alert flags, writes them back to preferences and redraws the buttons through
 * setBulle.
 */
package com.mironia.smw.savemywater.Shower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.SplashScreen;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class TakeShower extends SmwCompatActivity implements View.OnClickListener {
    /**
     * startChronometer sets the start date; stopChronometer adds consumption, duration and end
     * date, then sends the object to RecapShower as an intent extra.
     */
    private Shower shower = new Shower();

    private ProgressBar progressBar;

    private SharedPreferences sharedPreferences;

    private TextView textViewConsommation;
    private TextView textViewPrice;

    private NumberFormat formatter;

    /**
     * The three alert flags. After onCreate, mute is true if neither music nor vibre is on. The
     * alert thread reads music and vibre when it fires, so a toggle made during the shower applies
     * to later alerts.
     */
    private boolean mute = false;
    private boolean music = false;
    private boolean vibre = false;

    private Vibrator vibrator;


    private ImageButton imageButtonMusic;
    private ImageButton imageButtonVibre;
    private ImageButton imageButtonMute;
    private Chronometer chronometer;

    private Uri ringthone;

    /**
     * Decides whether StartOrStop starts or stops. It is never reset, because stopping finishes
     * the activity.
     */
    private boolean is_started = false;

    /**
     * Price applied per 1000 units of conso. onCreate replaces the 3.2 default with the preference
     * value.
     */
    private float prixEau = 3.2f;
    /**
     * Written by the counter thread and read on the UI thread and by the alert thread, with no
     * locking.
     */
    private float conso = 0;
    private float price = 0;
    private int seconds = 0;
    /**
     * Alert threshold compared with conso. It comes from the preference, not from the user's goal
     * that sets the progress bar maximum.
     */
    private int objectif = 60;

    /**
     * Volatile so that both worker threads see the false written on the UI thread by onDestroy or
     * stopChronometer. Each thread leaves its loop after the sleep in progress.
     */
    private volatile boolean running = true;

    /**
     * Counts alerts already fired. It is incremented on the UI thread and checked against 10 by
     * the alert thread.
     */
    private int notif = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. When offline it starts SplashScreen and calls finish(), but
        // the rest of onCreate still runs.
        alertNotOnline();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shower);

        //Toolbar Title - Font
        final Toolbar myToolbar = findViewById(R.id.toolbar);
        // The title gets a trailing space, and the Roboto span covers the whole string including
        // that space.
        SpannableString s = new SpannableString(getResources().getString(R.string.shower) + " ");
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myToolbar.setTitle(s);

        setSupportActionBar(myToolbar);

        //Toolbar navigateUp - Finish
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Recuperation données dans les préférences & Application
        Context context = getBaseContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Preference values are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException. The defaults are "0", "3.2" and "60".
        int currency = Integer.parseInt(sharedPreferences.getString("affichage_devise", "0"));
        prixEau = Float.parseFloat(sharedPreferences.getString("affichage_prixeau", "3.2"));
        objectif = Integer.parseInt(sharedPreferences.getString("affichage_objectif", "60"));

        //Recuperation de l'alarme
        String ringthonePreference = sharedPreferences.getString("notification_ringtone", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        // If no ringtone has been chosen, the system default alarm sound URI is used.
        ringthone = Uri.parse(ringthonePreference);

        TextView deviseTextView = findViewById(R.id.textViewDevise);
        deviseTextView.setText(global.getDevise(currency));

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        /* pour empecher l'arret du telephonne d'utilisation */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imageButtonMute = findViewById(R.id.imageButtonMute);
        imageButtonMute.setOnClickListener(this);
        imageButtonVibre = findViewById(R.id.imageButtonVibre);
        imageButtonVibre.setOnClickListener(this);
        imageButtonMusic = findViewById(R.id.imageButtonMusic);
        imageButtonMusic.setOnClickListener(this);

        //On recupere l'image de l'utilisateur
        if (global.getUser().getPicture() != null){
            CircleImageView circleImageView = findViewById(R.id.circleImageViewUser);
            circleImageView.setImageBitmap(global.getUser().getPicture());
        }


        chronometer = findViewById(R.id.chronometer);

        textViewConsommation = findViewById(R.id.textViewConso);
        textViewPrice = findViewById(R.id.textViewPrice);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // The maximum comes from the user object, while the progress is fed with the truncated
        // conso in the counter thread.
        progressBar.setMax(global.getUser().getObjectif());


        // Verifier la preference
        mute = !sharedPreferences.getBoolean("notification_objectif", true);
        music = sharedPreferences.getBoolean("notification_sonnerie", true);
        vibre = sharedPreferences.getBoolean("notification_vibreur", false);

        // A disabled goal alert overrides both channels.
        if (mute){
            music = false;
            vibre = false;
        }
        // With no channel on, the mute button is shown as active, which keeps the three buttons
        // consistent.
        if (!(music || vibre)){
            mute = true;
        }

        // Two decimals, so 2.4 becomes "2.40". The separator follows the locale and may be a
        // comma, which stopChronometer replaces.
        formatter = new DecimalFormat("#0.00");

        // Draws the starting state of the three alert buttons.
        setBulle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ends both worker threads, so they do not keep posting to a destroyed activity.
        running = false;
    }

    /**
     * Returns false when there is no connectivity service or no active network. A connecting
     * network counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        if (!this.isOnline()) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }

    /**
     * Restarts the visible chronometer from now and relabels the stop button. Calling it again
     * would start two more threads, so is_started must be set here.
     */
    public void startChronometer(){
        ((Chronometer)findViewById(R.id.chronometer)).setBase(SystemClock.elapsedRealtime());
        ((Chronometer)findViewById(R.id.chronometer)).start();
        ((TextView)findViewById(R.id.buttonStop)).setText(R.string.clean);
        is_started = true;
        shower.setStart(new Date());

        // Counter thread. Every second it advances seconds, recomputes conso and price, and posts
        // the view update. For example, after 30 s conso = 30*12/60 = 6.0, and with prixEau 3.2
        // price = 6/1000*3.2 = 0.0192, shown as "0.02".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(running) {
                        Thread.sleep(1000);
                        seconds++;
                        // The 60f makes this float division, giving 0.2 per second instead of a
                        // truncated integer.
                        conso = seconds * 12 / 60f; //donne consommation

                        price = (conso / 1000) * prixEau;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Do something in the GUI
                                textViewConsommation.setText(formatter.format(conso));
                                textViewPrice.setText(formatter.format(price));
                                // The cast drops the fraction, so the bar moves one step every 5
                                // seconds.
                                progressBar.setProgress((int) conso);
                            }
                        });
                    }
                }
                catch (InterruptedException e) {
                    // if we get here, someone interrupted our sleep, and
                    // has therefore sent us an interrupt(); time to shut down
                    e.printStackTrace();
                }
                // otherwise, our thread ends normally

            }
        }).start();

        // Alert thread. It checks once a second, and after posting an alert it sleeps 2 more
        // seconds, so alerts come roughly 3 seconds apart. With objectif 60, conso first exceeds
        // 60 at 301 seconds (60.2), since 300 seconds gives exactly 60.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(running) {
                        Thread.sleep(1000);
                        if (conso>objectif && notif <10){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Incremented on the UI thread, inside the posted runnable.
                                    // The check above can run before the increment lands.
                                    notif ++;
                                    if (music){
                                        playSound(TakeShower.this,ringthone);
                                    }
                                    if (vibre){
                                        vibre();
                                    }
                                }
                            });
                            Thread.sleep(2000);
                        }
                    }
                }
                catch (InterruptedException e) {
                    // if we get here, someone interrupted our sleep, and
                    // has therefore sent us an interrupt(); time to shut down
                    e.printStackTrace();
                }
                // otherwise, our thread ends normally

            }
        }).start();
    }

    /**
     * Creates a new player on each call and releases it from the completion listener. An
     * IOException from the data source is only printed.
     */
    private void playSound(Context context, Uri alert) {
        MediaPlayer mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            // Plays on the alarm stream, and only when that stream's volume is non-zero, so ringer
            // and media volume have no effect here.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        } catch (IOException e) {
            System.out.println("OOPS");
        }
    }

    /**
     * Vibrates for 500 ms. It uses VibrationEffect from API 26 and the older vibrate(long) below
     * that.
     */
    private void vibre(){
        if(Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Sets running to false first so both threads end before the activity finishes.
     */
    private void stopChronometer(){
        ((Chronometer) findViewById(R.id.chronometer)).stop();
        running = false;
        // Consumption is read back from the shown text, so it is rounded to two decimals. The
        // comma is replaced so Float.valueOf accepts locale output such as "6,00".
        shower.setConsommation(Float.valueOf(textViewConsommation.getText().toString().replace(",",".")));
        // The chronometer shows "MM:SS", or "H:MM:SS" once it passes an hour. For example, "05:07"
        // gives Time(0, 5, 7), and "1:02:03" gives Time(1, 2, 3).
        String[] time = chronometer.getText().toString().split(":");
        if (time.length == 3){
            Integer hours = Integer.valueOf(time[0]);
            Integer min =  Integer.valueOf(time[1]);
            Integer secs =  Integer.valueOf(time[2]);

            Time t= new Time(hours, min, secs);
            shower.setDuration(t);
        }
        else {
            Integer min = Integer.valueOf(time[0]);
            Integer secs = Integer.valueOf(time[1]);
            Time t= new Time(0, min, secs);
            shower.setDuration(t);
        }
        shower.setEnd(new Date());

        Intent intent = new Intent(this,RecapShower.class);
        intent.putExtra("Shower",shower);
        startActivity(intent);
        // Finishing means Back from the recap does not return to a stopped timer.
        finish();
    }

    /**
     * A single toggle: the first call starts the timer, the second stops it and leaves the
     * activity.
     */
    public void StartOrStop(View v){
        if (is_started){
            stopChronometer();
        }
        else {
            startChronometer();
        }
    }

    @Override
    public void onClick(View v) {
        // One editor per click. Each case applies its own changes.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (v.getId()){
            case R.id.imageButtonMute:
                // Unmuting restores music and vibre from the values saved when muting. Muting
                // saves the current choices before clearing them, so the next unmute can bring
                // them back.
                if (mute) {
                    mute = false;
                    music = sharedPreferences.getBoolean("notification_sonnerie", true);
                    vibre = sharedPreferences.getBoolean("notification_vibreur", false);
                    editor.putBoolean("notification_objectif", true);
                    editor.apply();
                    setBulle();
                }
                else {
                    mute = true;
                    editor.putBoolean("notification_sonnerie",music);
                    editor.putBoolean("notification_vibreur",vibre);
                    editor.putBoolean("notification_objectif",false);
                    editor.apply();
                    music = false;
                    vibre = false;
                    setBulle();
                }
                setBulle();
                break;
            case R.id.imageButtonMusic:
                // Turning off the last active channel switches mute on. Any other result switches
                // mute off and enables the goal alert.
                music = !music;
                if (!mute && !music && !vibre) {
                    mute = true;
                    editor.putBoolean("notification_objectif",false);
                }
                else {
                    mute = false;
                    editor.putBoolean("notification_objectif", true);
                }
                editor.putBoolean("notification_sonnerie",music);
                editor.apply();
                setBulle();

                break;
            case R.id.imageButtonVibre:
                // Same rule as the music button, applied to vibration.
                vibre = !vibre;
                if (!mute && !music && !vibre) {
                    mute = true;
                    editor.putBoolean("notification_objectif",false);
                }
                else {
                    mute = false;
                    editor.putBoolean("notification_objectif", true);
                }
                editor.putBoolean("notification_vibreur",vibre);
                editor.apply();
                setBulle();
                break;
        }
    }

    /**
     * An active option gets the blue-bordered background and white icon, and an inactive one gets
     * the plain border and normal icon. From Lollipop it uses Context.getDrawable, and before that
     * Resources.getDrawable(int).
     */
    private void setBulle(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mute){
                imageButtonMute.setBackground(getDrawable(R.drawable.roundedbluebordergray));
                imageButtonMute.setImageDrawable(getDrawable(R.drawable.ic_speaker_mute_white));
            }else{
                imageButtonMute.setBackground(getDrawable(R.drawable.roundedbordergray));
                imageButtonMute.setImageDrawable(getDrawable(R.drawable.ic_speaker_mute));
            }

            if (vibre){
                imageButtonVibre.setBackground(getDrawable(R.drawable.roundedbluebordergray));
                imageButtonVibre.setImageDrawable(getDrawable(R.drawable.ic_smartphone_white));
            }else{
                imageButtonVibre.setBackground(getDrawable(R.drawable.roundedbordergray));
                imageButtonVibre.setImageDrawable(getDrawable(R.drawable.ic_smartphone));
            }

            if (music){
                imageButtonMusic.setBackground(getDrawable(R.drawable.roundedbluebordergray));
                imageButtonMusic.setImageDrawable(getDrawable(R.drawable.ic_music_white));
            }else{
                imageButtonMusic.setBackground(getDrawable(R.drawable.roundedbordergray));
                imageButtonMusic.setImageDrawable(getDrawable(R.drawable.ic_music));
            }
        }
        else{
            if (mute){
                imageButtonMute.setBackground(getResources().getDrawable(R.drawable.roundedbluebordergray));
                imageButtonMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_mute_white));
            }else{
                imageButtonMute.setBackground(getResources().getDrawable(R.drawable.roundedbordergray));
                imageButtonMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_mute));
            }

            if (vibre){
                imageButtonVibre.setBackground(getResources().getDrawable(R.drawable.roundedbluebordergray));
                imageButtonVibre.setImageDrawable(getResources().getDrawable(R.drawable.ic_smartphone_white));
            }else{
                imageButtonVibre.setBackground(getResources().getDrawable(R.drawable.roundedbordergray));
                imageButtonVibre.setImageDrawable(getResources().getDrawable(R.drawable.ic_smartphone));
            }

            if (music){
                imageButtonMusic.setBackground(getResources().getDrawable(R.drawable.roundedbluebordergray));
                imageButtonMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_white));
            }else{
                imageButtonMusic.setBackground(getResources().getDrawable(R.drawable.roundedbordergray));
                imageButtonMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
            }
        }
    }
}
