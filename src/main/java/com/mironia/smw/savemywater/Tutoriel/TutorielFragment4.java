/*
 * Fourth tutorial page: a fragment that only inflates R.layout.tutoriel_fragment4. newInstance
 * calls the public empty constructor, which the system also needs to re-create it.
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
 * Page 4 du tutoriel.
 */
public class TutorielFragment4 extends Fragment {

    public static TutorielFragment4 newInstance() {
        return new TutorielFragment4();
    }

    public TutorielFragment4() {
        // Constructor vide et public
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutoriel_fragment4, container, false);
    }
}
