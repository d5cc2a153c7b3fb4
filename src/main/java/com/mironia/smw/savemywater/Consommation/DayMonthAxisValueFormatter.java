package com.mironia.smw.savemywater.Consommation;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Affiche les numéros de certains jours sous les batons dans le graphique en fonction de l'index de chacun
 */
class DayMonthAxisValueFormatter implements IAxisValueFormatter {

    DayMonthAxisValueFormatter() {

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Month bars start at x 0, so day = x + 1. Only every fifth day is labelled, so x 4 shows
        // "5".
        int pos = (int) value + 1;
        if (pos % 5 == 0) {
            return String.valueOf(pos);
        }

        return "";
    }
}
