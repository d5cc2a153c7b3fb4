/*
 * Checks Global's display helpers: quantity index 0 keeps litres and index 1 divides by 1000 for
 * cubic metres (1500 becomes 1.5), plus the unit and currency labels picked by each index.
 */
package com.mironia.smw.savemywater.Model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GlobalTest {

    @Test
    public void quantityUnitAndCurrencyFollowTheChosenIndex() {
        Global global = Global.getInstance();
        assertEquals(1500f, global.getQuantite(1500, 0), 0);
        assertEquals(1.5f, global.getQuantite(1500, 1), 1e-6);
        assertEquals("L", global.getUnite(0));
        assertEquals("m³", global.getUnite(1));
        assertEquals("€", global.getDevise(0));
        assertEquals("$", global.getDevise(1));
        assertEquals("£", global.getDevise(2));
    }
}
