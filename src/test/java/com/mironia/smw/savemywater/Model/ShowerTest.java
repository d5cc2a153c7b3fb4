/*
 * Unit checks of Shower: the price of its volume, how calcul turns flow samples into added
 * consumption, and that writing to a Parcel and reading back keeps the id, sensor, consumption and
 * both dates.
 */
package com.mironia.smw.savemywater.Model;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShowerTest {

    @Test
    public void priceIsLitresTimesPricePerCubicMetre() {
        // 50 litres is 0.05 m³; at 3.2 per m³ that gives 0.16.
        assertEquals(0.16, new Shower(1, 50).getPrice(3.2f), 1e-6);
    }

    @Test
    public void calculAddsTheMeanFlowOverOneSecond() {
        Shower shower = new Shower(1, 2);
        // The samples average 5400; dividing by 3600 adds 1.5 to the starting 2, which gives 3.5.
        shower.calcul(new ArrayList<>(Arrays.asList(3600, 7200)));
        assertEquals(3.5f, shower.getConsommation(), 1e-6);
        // An empty sample list adds nothing to the consumption.
        shower.calcul(new ArrayList<Integer>());
        assertEquals(3.5f, shower.getConsommation(), 1e-6);
    }

    @Test
    public void parcelRoundTripKeepsTheShower() {
        Shower shower = new Shower(7, 3, 42.5f);
        shower.setStart(new Date(1_000_000L));
        shower.setEnd(new Date(1_300_000L));
        Parcel parcel = Parcel.obtain();
        shower.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before the
        // read.
        parcel.setDataPosition(0);
        Shower copy = Shower.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getId());
        assertEquals(3, copy.getIdSensor());
        assertEquals(42.5f, copy.getConsommation(), 0);
        assertEquals(shower.getStart(), copy.getStart());
        assertEquals(shower.getEnd(), copy.getEnd());
    }
}
