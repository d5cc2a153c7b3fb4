package com.mironia.smw.savemywater.Consommation;

import android.content.Context;
import android.widget.TextView;

import com.mironia.smw.savemywater.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Vue de marqueur personnalisé qui crée une étiquette simple pour afficher la valeur Y
 *
 */
public class XYMarkerView extends MarkerView {
    private TextView tvContent;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);

        // Trouver le textview du marker
        tvContent =  findViewById(R.id.tvContent);
    }

    // Récupérer l'entry sélectionné
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Montrer l'ordonner de l'entry
        int y =  (int) e.getY();
        // The value is cut toward zero before display, so 12.9 shows "12".
        tvContent.setText(String.valueOf(y));

        // Changer l'étiquette du marqueur en fonction de l'entry séléctionné
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally on the touched point and places it entirely above that
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
