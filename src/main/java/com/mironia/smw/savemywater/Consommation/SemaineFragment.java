package com.mironia.smw.savemywater.Consommation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Montre le diagramme batton de cette semaine
 */
public class SemaineFragment extends Fragment {
    private BarChart mChart;
    private ArrayList<Float> realised;

    public SemaineFragment() {
    }

    public static SemaineFragment newInstance() {
        return new SemaineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate la mise en page pour ce fragment
        View rootView = inflater.inflate(R.layout.semaine_fragment, container, false);

        Global global = Global.getInstance();
        Calendar c = Calendar.getInstance();

        // Conserver la consommation pour chaque jour
        HashMap<String, Float> realisedByDay = new HashMap<>();
        // Seven keys, 0 for Monday through 6 for Sunday, start at 0. Every weekday gets a bar, and
        // get() in the loop always finds an entry.
        realisedByDay.put("0", 0f);
        realisedByDay.put("1", 0f);
        realisedByDay.put("2", 0f);
        realisedByDay.put("3", 0f);
        realisedByDay.put("4", 0f);
        realisedByDay.put("5", 0f);
        realisedByDay.put("6", 0f);


        // Préférences utilisateurs
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // String preferences are parsed as in MoisFragment. A non-numeric value throws. If no
        // water price is set, 3.2 is used.
        int devise = Integer.parseInt(preferences.getString("affichage_devise", "0"));
        int unite = Integer.parseInt(preferences.getString("affichage_unite", "0"));
        float prix = Float.parseFloat(preferences.getString("affichage_prixeau", "3.2"));

        // Conserver le prix total et la consommation totale
        float price = 0;
        float conso = 0;

        // Parcourir les douches de cette semaine (lundi = 0, dimanche = 6)
        for (Shower shower : global.getUser().getShowersOfWeek()) {
            c.setTime(shower.getEnd());
            // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 2 gives
            // Monday 0 through Saturday 5 and Sunday -1, which is moved to 6. Wednesday (4)
            // becomes "2".
            String key = String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 2);
            if (key.equals("-1"))
                key = "6";

            // The bill is summed per shower from the unit price in preferences.
            price += shower.getPrice(prix);

            conso += shower.getConsommation();

            // After the Sunday remap the key is always 0..6, so get() never misses.
            realisedByDay.put(key, realisedByDay.get(key) + shower.getConsommation());
        }

        // Moyenne par douche
        float avg = global.getUser().getShowersOfWeek().size() > 0 ?
                conso / global.getUser().getShowersOfWeek().size() : 0;

        // Afficher dans les Textview
        NumberFormat df = new DecimalFormat("#0.00");
        ((TextView) rootView.findViewById(R.id.consoCurrent)).setText(
                df.format(global.getQuantite(conso, unite)) + " " + global.getUnite(unite) + " " + getString(R.string.used));
        ((TextView) rootView.findViewById(R.id.consoMoyenne)).setText(
                df.format(global.getQuantite(avg, unite)) + " " + global.getUnite(unite) + " " + getString(R.string.perShower));
        ((TextView) rootView.findViewById(R.id.factureEstimee)).setText(
                df.format(price) + global.getDevise(devise));

        // The chart must be found before setCombined, which configures it.
        mChart = rootView.findViewById(R.id.chart1);

        realised = new ArrayList<>();
        // The map always holds 7 keys, so the list runs Monday to Sunday at indexes 0..6.
        for (int i = 0; i < realisedByDay.size(); i++) {
            realised.add(realisedByDay.get(String.valueOf(i)));
        }

        setCombined();

        return rootView;
    }

    /**
     * Needs mChart and realised to be set first. Data is applied last, after the axes, legend and
     * marker.
     */
    public void setCombined() {
        // Montrer ou non les ombres de barres
        mChart.setDrawBarShadow(false);
        // Afficher ou non les valeurs au-dessus des barres
        mChart.setDrawValueAboveBar(false);
        // Masquer la description
        mChart.getDescription().setEnabled(false);
        // Nombre maximal de valeurs affichées
        mChart.setMaxVisibleValueCount(7);
        // Pincer le diagramme d'utilisation
        mChart.setPinchZoom(false);
        // Montrer ou non la grille intérieur du diagramme
        mChart.setDrawGridBackground(false);
        // Désactiver toute les actions sur le diagramme
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);

        // The formatter reads entries 0, 2, 4 and 6 of this array, so it needs at least 7 entries.
        String[] weekdays = getResources().getStringArray(R.array.semaine);

        // Only x 1, 3, 5 and 7 get a label, to keep the axis uncluttered.
        DayAxisValueFormatter axisFormatter = new DayAxisValueFormatter(weekdays);

        // Axe X
        XAxis xAxis = mChart.getXAxis();
        // Afficher en bas
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Afficher ou non la grille du graphe
        xAxis.setDrawGridLines(false);
        // Intervalle minimal
        xAxis.setGranularity(1f);
        // Nombre d'étiquette
        xAxis.setLabelCount(7);
        // Taille de texte
        xAxis.setTextSize(12);
        // Texte formaté
        xAxis.setValueFormatter(axisFormatter);

        // Axe Y
        YAxis leftAxis = mChart.getAxisLeft();
        // Afficher ou non la grille du graphe
        leftAxis.setDrawGridLines(false);
        // Nombre d'étiquette
        leftAxis.setLabelCount(5, false);
        // Position des valeurs
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Espace supérieur
        leftAxis.setSpaceTop(20f);
        // Valeur minimal
        leftAxis.setAxisMinimum(0f);

        // Afficher ou non l'axe Y à droite
        mChart.getAxisRight().setEnabled(false);

        // Légende sur le diagramme
        Legend l = mChart.getLegend();
        // Alignement vertical
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        // Alignement horizontal
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        // Orientation horizontale
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // Légende dans le diagramme
        l.setDrawInside(false);
        // Forme
        l.setForm(Legend.LegendForm.SQUARE);
        // Taille de la forme
        l.setFormSize(9f);
        // Taille de texte
        l.setTextSize(12f);

        // Marqueur affiché quand on sélecte une valeur
        XYMarkerView mv = new XYMarkerView(getContext());
        // The marker needs the chart to place itself inside the chart bounds.
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        // Data goes in after all the settings, so the first draw uses them.
        setData();
    }

    /**
     * Injecter les consommations de chaque jour dans le diagramme
     */
    private void setData() {
        ArrayList<BarEntry> entries = new ArrayList<>();

        // Bars are placed at x 1..7, not 0..6, because DayAxisValueFormatter looks up pos - 1.
        // Monday's total is at x 1.
        entries.add(new BarEntry(1, realised.get(0)));
        entries.add(new BarEntry(2, realised.get(1)));
        entries.add(new BarEntry(3, realised.get(2)));
        entries.add(new BarEntry(4, realised.get(3)));
        entries.add(new BarEntry(5, realised.get(4)));
        entries.add(new BarEntry(6, realised.get(5)));
        entries.add(new BarEntry(7, realised.get(6)));

        BarDataSet set1 = new BarDataSet(entries, getString(R.string.realised));
        set1.setDrawIcons(false);
        set1.setColor(getResources().getColor(R.color.colorPrimary));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(12f);
        // Bars are one unit apart, so a width of 0.9 leaves a 0.1 gap between them.
        data.setBarWidth(0.9f);

        mChart.setData(data);
    }
}
