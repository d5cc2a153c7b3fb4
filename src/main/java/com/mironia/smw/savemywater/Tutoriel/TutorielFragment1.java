/*
 * First tutorial page: a fragment with no state or arguments that inflates
 * R.layout.tutoriel_fragment1. newInstance calls the public empty constructor, which the system
 * also needs to re-create it.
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
 * Page 1 du tutoriel.
 */
public class TutorielFragment1 extends Fragment {

    public static TutorielFragment1 newInstance() {
        return new TutorielFragment1();
    }

    public TutorielFragment1() {
        // Constructor vide et public
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutoriel_fragment1, container, false);
    }
}
