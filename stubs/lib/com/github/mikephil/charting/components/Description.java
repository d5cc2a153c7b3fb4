// Stand-in for MPAndroidChart's Description, which no registry serves here: the chart's caption,
// which the app only switches off; it is never drawn here.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
