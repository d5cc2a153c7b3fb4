package com.mironia.smw.savemywater.Consommation;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Affiche des jours de la semaine sous les batons dans le graphique en fonction de l'index de chacun
 */
class DayAxisValueFormatter implements IAxisValueFormatter {
    private String[] semaines;

    DayAxisValueFormatter(String[] semaines) {
        this.semaines = semaines;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Week bars sit at x 1..7. Only odd positions get a name, semaines[pos - 1], so x 3 shows
        // entry 2. Even positions stay blank.
        int pos = (int) value;
        if (pos % 2 == 1)
            return semaines[pos - 1];

        return "";
    }
}
