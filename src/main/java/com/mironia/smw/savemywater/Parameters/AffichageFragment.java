/*
 * Shows a preference screen whose entries come from the preferences_affichage XML resource, with
 * edited values stored in shared preferences by the framework.
 */
package com.mironia.smw.savemywater.Parameters;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mironia.smw.savemywater.R;

public class AffichageFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_affichage);
    }
}
