/*
 * Shows the help layout under a toolbar whose title is drawn in the Roboto asset font through a
 * CustomTypeFaceSpan. The toolbar's back arrow finishes the activity.
 */
package com.mironia.smw.savemywater.Help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;

/**
 * Page d'aide, ouverte depuis les paramètres.
 */
public class HelpActivity extends SmwCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.help));
        // Loaded from assets on each onCreate; the path must match the file shipped in assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);

        //Listener quand on clique sur la flèche
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the screen that opened help.
                finish();
            }
        });
    }
}
