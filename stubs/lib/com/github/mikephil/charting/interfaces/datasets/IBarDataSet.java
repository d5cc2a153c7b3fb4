// Stand-in for MPAndroidChart's IBarDataSet, which no registry serves here: what BarChart reads
// from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour the bars of this set are filled with. */
    int getColor();

    /** The name the legend shows for this set. */
    String getLabel();
}
