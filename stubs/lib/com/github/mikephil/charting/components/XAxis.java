// Stand-in for MPAndroidChart's XAxis, which no registry serves here: the axis under the bars,
// labelled by its value formatter.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
