/*
 * Ranking tab fragment that only inflates R.layout.ranking_tribu and keeps no state or arguments.
 * newInstance just calls the public no-argument constructor, which the fragment manager also uses
 * to re-create it.
 */
package com.mironia.smw.savemywater.Ranking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mironia.smw.savemywater.R;

/**
 * Onglet "défis" du classement.
 */
public class RankingTribu extends Fragment {

    public static RankingTribu newInstance() {
        return new RankingTribu();
    }

    public RankingTribu() {
        // Constructor vide et public
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_tribu, container, false);
    }
}
