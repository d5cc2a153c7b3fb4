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
 * Montre le diagramme batton de ce mois
 */
public class MoisFragment extends Fragment {
    private BarChart mChart;
    private ArrayList<Float> realised;
    /**
     * Number of days in the current month, 28 to 31. It sets both the bar count and the label
     * count.
     */
    private int max;

    public MoisFragment() {
        // Required empty public constructor
    }

    public static MoisFragment newInstance() {
        return new MoisFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate la mise en page pour ce fragment
        View rootView = inflater.inflate(R.layout.mois_fragment, container, false);

        Global global = Global.getInstance();

        // Nombre de jour dans le mois
        Calendar c = Calendar.getInstance();
        // Read from the current date before c is reused in the loop below. A 30-day month gives
        // 30.
        max = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Conserver la consommation pour chaque jour
        HashMap<String, Float> realisedByDay = new HashMap<>();
        // Keys "0" to "max-1" start at 0. Days without a shower still get a bar, and get() below
        // finds an entry for every day of this month.
        for (int i = 0; i < max; i++) {
            realisedByDay.put(String.valueOf(i), 0f);
        }

        // Préférences utilisateurs
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Preferences are stored as strings. A non-numeric value makes parseInt or parseFloat
        // throw. If no water price is set, 3.2 is used.
        int devise = Integer.parseInt(preferences.getString("affichage_devise", "0"));
        int unite = Integer.parseInt(preferences.getString("affichage_unite", "0"));
        float prix = Float.parseFloat(preferences.getString("affichage_prixeau", "3.2"));

        // Conserver le prix total et la consommation totale
        float price = 0;
        float conso = 0;

        // Parcourir les douches de ce mois
        for (Shower shower : global.getUser().getShowersOfMonth()) {
            // c is overwritten with each shower's end date from here on.
            c.setTime(shower.getEnd());
            // Day of month 1..31 becomes key 0..30, so a shower ending on the 15th lands in "14".
            // Every shower must end in the current month; otherwise get() returns null and
            // unboxing fails.
            String key = String.valueOf(c.get(Calendar.DAY_OF_MONTH) - 1);

            // The bill is summed per shower from the unit price in preferences.
            price += shower.getPrice(prix);
            conso += shower.getConsommation();

            realisedByDay.put(key, realisedByDay.get(key) + shower.getConsommation());
        }

        // Moyenne par douche
        float avg = global.getUser().getShowersOfMonth().size() > 0 ?
                conso / global.getUser().getShowersOfMonth().size() : 0;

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
        // Copies the map in day order, so list index i is the bar at x i.
        for (int i = 0; i < max; i++) {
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
        mChart.setMaxVisibleValueCount(max);
        // Pincer le diagramme d'utilisation
        mChart.setPinchZoom(false);
        // Montrer ou non la grille intérieur du diagramme
        mChart.setDrawGridBackground(false);
        // Désactiver toute les actions sur le diagramme
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);

        // Labels only every fifth day so that up to 31 bars stay readable.
        DayMonthAxisValueFormatter axisFormatter = new DayMonthAxisValueFormatter();

        // Axe X
        XAxis xAxis = mChart.getXAxis();
        // Afficher en bas
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Afficher ou non la grille du graphe
        xAxis.setDrawGridLines(false);
        // Intervalle minimal
        xAxis.setGranularity(1f);
        // Nombre d'étiquette
        xAxis.setLabelCount(max);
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

        for (int i = 0; i < realised.size(); i++) {
            // Bar x = i, so day 1 sits at x 0. DayMonthAxisValueFormatter adds 1 back.
            entries.add(new BarEntry(i, realised.get(i)));
        }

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
