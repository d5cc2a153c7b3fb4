/*
 * start() loops. Each intent is resolved to its class by activityClass and brought up with
 * Robolectric, and the intent that screen started, if any, becomes the next one. The loop ends on
 * the first screen that starts nothing. The action bar title, or else the activity title, is then
 * printed, and print() walks the view tree depth-first in child order, printing non-empty texts.
 */
package com.mironia.smw.savemywater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): with the server replacements up, opens the
 * launcher activity of the manifest as Android would, follows the screens it opens, and prints the
 * one the user then sees: its title and visible texts.
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity screen = null;
        // At least one pass runs, since the launcher intent was checked to be non-null, so screen
        // is set before it is read below.
        while (intent != null) {
            Class<? extends Activity> type = activityClass(intent);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            waitFor("the screen to settle", () -> true);
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("\n=== " + screen.getClass().getSimpleName() + " ===");
        CharSequence title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("Title: " + title);
        print(screen.getWindow().getDecorView());
        System.out.println();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an intent with an explicit component; a class that cannot be found fails the
            // run as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view) {
        // A hidden or off-screen view returns before its children are visited, so nothing inside
        // it is printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
