/*
 * Checks that Maanfase counts one day more for each calendar day from December 2023 into 2026,
 * across the 2024 leap day and the year ends, and that known dates name new and full moons.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class MaanfaseTest {

    @Test
    public void elkeDagTeltEenMeerOokOverSchrikkeldagEnJaarwisseling() {
        Maanfase m = new Maanfase(1, 1, 2024);
        Calendar c = new GregorianCalendar(2023, Calendar.DECEMBER, 1);
        long vorige = m.TotaalAantalDagen(2023, 12, 1);
        // The last step checked runs from 31-12-2025 to 1-1-2026, after which the loop ends.
        while (c.get(Calendar.YEAR) < 2026) {
            c.add(Calendar.DATE, 1);
            // Calendar months are 0-based, while TotaalAantalDagen takes 1 to 12.
            long dagen = m.TotaalAantalDagen(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(c.getTime().toString(), vorige + 1, dagen);
            vorige = dagen;
        }
    }

    @Test
    public void bekendeNieuweEnVolleManen() {
        assertEquals("Nieuwe Maan", new Maanfase(11, 1, 2024).toString()); // schrikkeljaar, voor februari
        assertEquals("Volle Maan", new Maanfase(22, 6, 2024).toString());
        assertEquals("Nieuwe Maan", new Maanfase(30, 12, 2024).toString());
    }
}
