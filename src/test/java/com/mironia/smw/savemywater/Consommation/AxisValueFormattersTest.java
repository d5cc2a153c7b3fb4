/*
 * Unit tests for the chart axis formatters, called with a null axis. For the week, value 1 expects
 * names[0], 3 expects names[2], 7 expects names[6] and 2 a blank. For the month, value 4 expects
 * "5", 29 expects "30" and 5 a blank.
 */
package com.mironia.smw.savemywater.Consommation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AxisValueFormattersTest {

    @Test
    public void weekAxisNamesOddDays() {
        DayAxisValueFormatter formatter = new DayAxisValueFormatter(new String[]{"Lu", "Ma", "Me", "Je", "Ve", "Sa", "Di"});
        assertEquals("Lu", formatter.getFormattedValue(1, null));
        assertEquals("", formatter.getFormattedValue(2, null));
        assertEquals("Me", formatter.getFormattedValue(3, null));
        assertEquals("Di", formatter.getFormattedValue(7, null));
    }

    @Test
    public void monthAxisLabelsEveryFifthDay() {
        DayMonthAxisValueFormatter formatter = new DayMonthAxisValueFormatter();
        assertEquals("5", formatter.getFormattedValue(4, null));
        assertEquals("", formatter.getFormattedValue(5, null));
        assertEquals("30", formatter.getFormattedValue(29, null));
    }
}
