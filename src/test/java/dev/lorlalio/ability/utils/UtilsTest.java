/*
 * Tests the two pure helpers directly, without a server: minute and second formatting, and
 * whole-number parsing.
 */
package dev.lorlalio.ability.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {

    @Test
    void formatLongMinShowsWholeMinutesAndSeconds() {
        assertEquals("01:05", Utils.formatLongMin(65000));
        // 59999 ms is 59 whole seconds; the leftover 999 ms are dropped.
        assertEquals("00:59", Utils.formatLongMin(59999));
        assertEquals("00:00", Utils.formatLongMin(0));
        // Minutes are not carried into hours: 5400000 ms is 90 minutes.
        assertEquals("90:00", Utils.formatLongMin(5400000));
    }

    @Test
    void intsAcceptOnlyWholeNumbers() {
        assertEquals(Integer.valueOf(12), Ints.tryParse("12"));
        assertEquals(Integer.valueOf(-3), Ints.tryParse("-3"));
        assertNull(Ints.tryParse("x"));
        assertNull(Ints.tryParse("1.5"));
        assertNull(Ints.tryParse(""));
        // One more than Integer.MAX_VALUE is out of int range, so the result is null.
        assertNull(Ints.tryParse("2147483648"));
        assertTrue(Ints.isInteger("10"));
        assertFalse(Ints.isInteger("ten"));
    }
}
