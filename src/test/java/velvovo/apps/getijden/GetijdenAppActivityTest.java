/*
 * Drives the launcher activity against GetijServer through the helpers in StartApp. The tests
 * check the page html, the charts in the cache folder, the error pages, the cache clean-up, the
 * date flipper, long presses and the logo link. Each test starts from the fixed date and the
 * running server that AppMetServer sets up; some tests stop or restart that server partway through
 * to make the app use its cache or the text export.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velvovo.apps.getijden.StartApp.pagina;
import static velvovo.apps.getijden.StartApp.startApp;
import static velvovo.apps.getijden.StartApp.wachtOpPagina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetijdenAppActivityTest extends AppMetServer {

    /** Checks that each chart of the page exists and holds the orange curve; returns their number. */
    static int grafieken(String pagina) {
        int aantal = 0;
        Matcher m = Pattern.compile("file://([^']*\\.jpg)").matcher(pagina);
        while (m.find()) {
            Bitmap beeld = BitmapFactory.decodeFile(m.group(1));
            int oranje = 0;
            for (int x = 0; x < beeld.getWidth(); x++) {
                for (int y = 0; y < beeld.getHeight(); y++) {
                    // Each pixel whose red exceeds its blue by more than 60 counts; a chart needs
                    // over 200 of these to pass.
                    if (oranje(beeld.getPixel(x, y)) > 60) oranje++; // the grid is grey, the curve orange
                }
            }
            assertTrue(m.group(1), oranje > 200);
            aantal++;
        }
        return aantal;
    }

    /** How orange a pixel is: red less blue. */
    static int oranje(int p) {
        // The mask takes the red byte and the low blue byte and ignores alpha. Orange 0xFFFF6600
        // gives 255 - 0 = 255; grey 0xFF999999 gives 0.
        return (p >> 16 & 0xff) - (p & 0xff);
    }

    /** The row of the most orange pixel of column x. */
    static int oranjeRij(Bitmap beeld, int x) {
        // The search starts at 60, so only clearly orange pixels count and a column without any
        // returns -1; the strict > keeps the topmost of equal values.
        int rij = -1, best = 60;
        for (int y = 0; y < beeld.getHeight(); y++) {
            int o = oranje(beeld.getPixel(x, y));
            if (o > best) { best = o; rij = y; }
        }
        return rij;
    }

    @Test
    public void grafiekTekentDeWaardenOpHunPlaats() {
        // 72 samples at 240 and then 72 at -120, so the left half of the curve is high and the
        // right half low.
        Vector<String> data = new Vector<>(Collections.nCopies(72, "240"));
        data.addAll(Collections.nCopies(72, "-120"));
        Bitmap beeld = GetijdenAppActivity.quicky_XY(Bitmap.createBitmap(250, 200, Bitmap.Config.ARGB_8888), data);
        // x 32..248 holds 144 samples; y 25..198 spans +360..-360
        assertEquals(25 + 120 * 173 / 720.0, oranjeRij(beeld, 60), 1);
        assertEquals(25 + 480 * 173 / 720.0, oranjeRij(beeld, 200), 1);
    }

    @Test
    public void startToontDePlaatsenMetDeVoorkeurGekozen() {
        voorkeur().putString("VoorkeurLocatie", "VLISSGN").commit();
        GetijdenAppActivity app = startApp();
        // The spinner is expected to hold 82 places, with the stored preference selected.
        assertEquals(82, app.locatie.getCount());
        assertEquals("VLISSGN", ((LocatieItem) app.locatie.getSelectedItem()).xmlID);
    }

    @Test
    public void getijdenVanAchtDagenMetZonMaanEnGrafieken() {
        String pagina = pagina(startApp());
        // The orange style is expected once for each of the eight days, 15-06 through 22-06.
        assertEquals(8, tel(pagina, "color:#FF6600"));
        assertTrue(pagina.contains("15-06-2026 (ma.)") && pagina.contains("22-06-2026 (ma.)"));
        // A table row with an hh:mm time, a level that may be negative, and HW or LW in small
        // italics.
        assertTrue(Pattern.compile("<td[^>]*>\\d\\d:\\d\\d</td><td[^>]*>-?\\d+</td><td[^>]*><small><i>\\((HW|LW)\\)").matcher(pagina).find());
        assertTrue(pagina.contains("color:#999999"));
        assertEquals(8, tel(pagina, "zonsopkomst.png"));
        assertEquals(8, grafieken(pagina));
    }

    @Test
    public void grafiekenUitDeExportZonderGraphInDeFeed() throws IOException {
        server.stop();
        // The restarted server sends no graph in the feed, yet eight charts must still appear,
        // drawn from the text export.
        server = StartApp.startServer(false);
        assertEquals(8, grafieken(pagina(startApp())));
    }

    @Test
    public void foutpaginaZonderServer() {
        server.stop();
        // With the server stopped before start, the download fails and the WebView gets the error
        // page.
        assertTrue(pagina(startApp()).contains("Kan de server niet bereiken!"));
    }

    @Test
    public void foutpaginaAlleenWifiZonderWifi() {
        // With the wifi-only setting on and no wifi, the error page shows both messages even
        // though the server runs.
        voorkeur().putBoolean("alleenWifi", true).commit();
        String pagina = pagina(startApp());
        assertTrue(pagina.contains("Internettoegang via uw apparaat was niet mogelijk!"));
        assertTrue(pagina.contains("Alleen Wifi setting is ingeschakeld!"));
    }

    @Test
    public void cacheBewaartFeedEnExportEnRuimtOudeBestandenOp() throws IOException {
        server.stop();
        server = StartApp.startServer(false);
        GetijdenAppActivity app = startApp();
        // Cache names: date_7-place.xml for the feed, .txt for the export, and place plus date
        // .jpg for the chart.
        File xml = new File(app.cacheFolder, "20260615_7-BAALHK.xml");
        File txt = new File(app.cacheFolder, "20260615_7-BAALHK.txt");
        File jpg = new File(app.cacheFolder, "BAALHK20260615.jpg");
        assertTrue(xml.exists() && txt.exists() && jpg.exists());

        // without the server, the page and its charts come from the cache
        server.stop();
        // With the server down and the chart deleted, the eight charts can only come from the
        // cached feed and export, so the jpg must be drawn again.
        jpg.delete();
        app.LoadLocationData();
        wachtOpPagina(app);
        assertEquals(8, grafieken(pagina(app)));

        server = StartApp.startServer(false);
        // DatePicker months are 0-based, so 5 is June. Loading 16-06 removes this place's 15-06
        // files and caches the new date.
        app.datum.updateDate(2026, 5, 16);
        app.LoadLocationData();
        wachtOpPagina(app);
        assertFalse(xml.exists() || txt.exists() || jpg.exists());
        assertTrue(new File(app.cacheFolder, "20260616_7-BAALHK.xml").exists());
    }

    @Test
    public void locatieNaamUitDeFeed() {
        // The name comes from the feed, and the server looks it up in the app's place list.
        assertEquals("Vlissingen", startApp().DownloadLocatieNaam("VLISSGN"));
    }

    @Test
    public void anderePlaatsLaadtDieGetijden() {
        GetijdenAppActivity app = startApp();
        // Changing the selection starts a load by itself; the place at position 1 is expected to
        // be BATH.
        app.locatie.setSelection(1);
        wachtOpPagina(app);
        assertTrue(pagina(app).contains("BATH20260615.jpg"));
    }

    @Test
    public void andereDatumMetHintEnTerug() {
        GetijdenAppActivity app = startApp();
        Button knop = (Button) app.findViewById(R.id.button3);
        ViewFlipper flipper = (ViewFlipper) app.findViewById(R.id.vf_home);
        knop.performClick();
        assertEquals(app.datum, flipper.getCurrentView());
        assertEquals("Terug naar de getijden", knop.getText().toString());

        // Month 6 is July. Two quick date changes still give only one toast.
        app.datum.updateDate(2026, 6, 1);
        app.datum.updateDate(2026, 6, 2);
        assertEquals(1, ShadowToast.shownToastCount()); // at most once every 10 seconds
        assertEquals("Houdt de vinger lang op het scherm om de nieuwe getijden te downloaden!", ShadowToast.getTextOfLatestToast());

        knop.performClick();
        wachtOpPagina(app);
        assertEquals(R.id.labelText, flipper.getCurrentView().getId());
        assertEquals("Datum aanpassen", knop.getText().toString());
        // Going back loads the chosen date, 02-07-2026, a Thursday.
        assertTrue(pagina(app).contains("02-07-2026 (do.)"));
    }

    /**
     * Presses at (50, y), holds by advancing the main looper one second so that a long press can
     * fire, releases at the same point, then waits for any reload.
     */
    static void drukLang(GetijdenAppActivity app, float y) {
        long t = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
        wachtOpPagina(app);
    }

    @Test
    public void langDrukkenBovenHetPaneelTriltEnLaadtOpnieuw() {
        GetijdenAppActivity app = startApp();
        Vibrator trilling = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        File grafiek = new File(app.cacheFolder, "BAALHK20260615.jpg");
        // getLocationOnScreen fills x and y, so paneel[1] is the panel's top edge. Five pixels
        // below lies on the panel, five above lies on the page.
        int[] paneel = new int[2];
        app.bottomPanel.getLocationOnScreen(paneel);
        grafiek.delete();

        drukLang(app, paneel[1] + 5);
        // A long press on the panel neither vibrates nor reloads, so the deleted chart stays gone.
        assertNull(shadowOf(trilling).getPattern());
        assertFalse(grafiek.exists());

        drukLang(app, paneel[1] - 5);
        // A long press above the panel vibrates with this pattern and reloads, which writes the
        // chart again.
        assertArrayEquals(new long[] { 0, 100, 100 }, shadowOf(trilling).getPattern());
        assertTrue(grafiek.exists());
    }

    @Test
    public void logoOpentDeWebsite() {
        GetijdenAppActivity app = startApp();
        ((ViewGroup) app.findViewById(R.id.lbl_Titel).getParent()).getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The logo, first child beside the title, starts an ACTION_VIEW intent for the site.
        assertEquals("http://www.tides-host.example", intent.getDataString());
    }
}
