/*
 * Second tutorial page: a stateless fragment that inflates R.layout.tutoriel_fragment2 without
 * attaching it. newInstance calls the public empty constructor, which the system also needs to
 * re-create it.
 */
package com.mironia.smw.savemywater.Tutoriel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mironia.smw.savemywater.R;

/**
 * Page 2 du tutoriel.
 */
public class TutorielFragment2 extends Fragment {

    public static TutorielFragment2 newInstance() {
        return new TutorielFragment2();
    }

    public TutorielFragment2() {
        // Constructor vide et public
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutoriel_fragment2, container, false);
    }
}
