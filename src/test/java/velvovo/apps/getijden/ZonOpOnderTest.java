/*
 * Checks ZonOpOnder's sunrise and sunset for Amsterdam in June and December within two minutes,
 * the start and end of summer time on the last Sundays of March and October 2026, and that its
 * weekday matches Calendar for every day from 1999 to 2029.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ZonOpOnderTest {
    /**
     * Degrees north and east.
     */
    static final double LAT = 52.37, LON = 4.90; // Amsterdam

    static void binnenTweeMinuten(int uur, int minuut, ZonOpOnder.TijdStip tijd) {
        // Total must be within 2 minutes. Uur must equal total / 60 with integer division, so 318
        // gives 5.
        assertEquals(tijd.toString(), uur * 60 + minuut, tijd.total, 2);
        assertEquals(tijd.total / 60, tijd.uur);
    }

    @Test
    public void zonOpEnOnderInZomerEnWinter() {
        ZonOpOnder zomer = new ZonOpOnder(21, 6, 2026, LAT, LON, true);
        binnenTweeMinuten(5, 18, zomer.ZonOp);
        binnenTweeMinuten(22, 6, zomer.ZonOnder);
        ZonOpOnder winter = new ZonOpOnder(21, 12, 2026, LAT, LON, true);
        binnenTweeMinuten(8, 48, winter.ZonOp);
        binnenTweeMinuten(16, 29, winter.ZonOnder);
    }

    @Test
    public void zomertijdBeginEnEindOpDeLaatsteZondagen() {
        ZonOpOnder z = new ZonOpOnder(1, 1, 2026, LAT, LON, true);
        // In 2026 the last Sundays are 29-3 and 25-10, so 29-3 through 24-10 count and the days
        // either side don't.
        assertFalse(z.IsZomerWinterTijd(28, 3, 2026));
        assertTrue(z.IsZomerWinterTijd(29, 3, 2026));
        assertTrue(z.IsZomerWinterTijd(24, 10, 2026));
        assertFalse(z.IsZomerWinterTijd(25, 10, 2026));
        assertFalse(z.IsZomerWinterTijd(15, 2, 2026));
    }

    @Test
    public void dagVanDeWeekVolgtDeKalender() {
        ZonOpOnder z = new ZonOpOnder(1, 1, 2026, LAT, LON, true);
        Calendar c = new GregorianCalendar(1999, Calendar.JANUARY, 1);
        while (c.get(Calendar.YEAR) < 2030) {
            int dag = c.get(Calendar.DAY_OF_MONTH), maand = c.get(Calendar.MONTH) + 1, jaar = c.get(Calendar.YEAR);
            // DagVanDeWeek gives 0 for Sunday to 6 for Saturday, that is Calendar's DAY_OF_WEEK
            // less one.
            assertEquals(dag + "-" + maand + "-" + jaar, c.get(Calendar.DAY_OF_WEEK) - 1, z.DagVanDeWeek(dag, maand, jaar));
            c.add(Calendar.DATE, 1);
        }
    }
}
