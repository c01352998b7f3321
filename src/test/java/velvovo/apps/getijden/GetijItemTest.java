/*
 * Checks how GetijItem turns a yyyyMMddHHmm stamp into the time, minutes since midnight, date,
 * file date and Dutch weekday.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GetijItemTest {

    @Test
    public void tijdStempelGeeftTijdMinutenDatumEnWeekdag() {
        GetijItem item = new GetijItem(123, "HW", "202606151435");
        assertEquals("14:35", item.tijdStamp);
        // 14:35 gives 14 * 60 + 35 = 875 minutes since midnight.
        assertEquals(14 * 60 + 35, item.total);
        assertEquals("15-06-2026", item.datumStamp);
        assertEquals("20260615", item.fileDate);
        assertEquals("ma.", item.dowS);
        // A stamp one digit short leaves the earlier time and date as they were.
        item.SetTijdStamp("20260616143");
        assertEquals("14:35", item.tijdStamp);
        assertEquals("15-06-2026", item.datumStamp);
    }
}
