/*
 * Robolectric tests of the screen that times a shower. The first walks one shower through. It
 * checks the currency and progress maximum shown at start, flips the three notification buttons
 * and starts timing. It then lets 65 seconds of main-looper time pass, compares litres and price,
 * stops, and reads the Shower handed to RecapShower. The second checks only that, with
 * affichage_objectif at "0", starting plays the default alarm sound through a MediaPlayer.
 * number() reads a displayed figure whatever the locale's decimal separator.
 */
package com.mironia.smw.savemywater.Shower;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.ScreenTestBase;
import com.mironia.smw.savemywater.Session.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TakeShowerTest extends ScreenTestBase {

    private static float number(TextView t) {
        return Float.parseFloat(t.getText().toString().replace(',', '.'));
    }

    @Test
    public void timesTheShowerThenOpensItsSummary() {
        // The user's last constructor argument, 45, comes back below as the progress bar's
        // maximum.
        Global.getInstance().setUser(new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 45));
        preferences().edit().putString("affichage_prixeau", "5000").putString("affichage_devise", "1").apply();
        TakeShower shower = Robolectric.buildActivity(TakeShower.class).setup().get();
        TextView litres = shower.findViewById(R.id.textViewConso);
        TextView price = shower.findViewById(R.id.textViewPrice);
        assertEquals("$", ((TextView) shower.findViewById(R.id.textViewDevise)).getText().toString());
        assertEquals(45, ((ProgressBar) shower.findViewById(R.id.progressBar)).getMax());

        // Each default passed to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the check.
        shower.findViewById(R.id.imageButtonVibre).performClick();
        assertTrue(preferences().getBoolean("notification_vibreur", false));
        shower.findViewById(R.id.imageButtonMusic).performClick();
        assertFalse(preferences().getBoolean("notification_sonnerie", true));
        shower.findViewById(R.id.imageButtonMute).performClick();
        assertFalse(preferences().getBoolean("notification_objectif", true));

        // Robolectric's window manager never tells the window it is shown: the chronometer only ticks then
        shower.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shower.findViewById(R.id.buttonStop).performClick();
        assertEquals(string(R.string.clean), ((TextView) shower.findViewById(R.id.buttonStop)).getText().toString());
        // The first click started timing and relabelled the button. idleFor moves the main
        // looper's clock 65 s, so the chronometer reads about 01:05, and the prefix check accepts
        // any second from 00 to 09.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        String time = ((Chronometer) shower.findViewById(R.id.chronometer)).getText().toString();
        assertTrue(time, time.startsWith("01:0"));
        waitFor("litres to flow", () -> number(litres) >= 0.4f);
        float shown = number(litres);
        // The price must be five times the litres shown; the 0.011 margin covers rounding of the
        // two displayed figures.
        assertEquals(shown * 5, number(price), 0.011);

        // The second click stops timing. The Shower in the started intent must match the
        // chronometer text, and the litres shown exactly.
        shower.findViewById(R.id.buttonStop).performClick();
        Intent recap = waitForStarted(shower, RecapShower.class);
        Shower sent = recap.getParcelableExtra("Shower");
        assertEquals(time, String.format("%02d:%02d", sent.getDuration().getMinutes(), sent.getDuration().getSeconds()));
        assertEquals(shown, sent.getConsommation(), 0);
        assertTrue(shower.isFinishing());
    }

    @Test
    public void theAlertPastTheGoalRingsTheAlarmSoundWhenNoRingtoneWasChosen() {
        Global.getInstance().setUser(new User(1L, "Durand", "Marie", "marie@mail.fr", "t", 45));
        preferences().edit().putString("affichage_objectif", "0").apply();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Robolectric's MediaPlayer needs media info registered for each data source it is given:
        // here the default alarm sound, 1000 ms long with no preparation delay. The create
        // listener collects every player the screen makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<TakeShower> screen = Robolectric.buildActivity(TakeShower.class).setup();

        screen.get().findViewById(R.id.buttonStop).performClick();
        waitFor("the alarm", () -> !players.isEmpty() && players.get(0).isPlaying());
        screen.pause().stop().destroy();
    }
}
