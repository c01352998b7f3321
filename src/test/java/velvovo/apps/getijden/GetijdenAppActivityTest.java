package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velvovo.apps.getijden.StartApp.pagina;
import static velvovo.apps.getijden.StartApp.startApp;
import static velvovo.apps.getijden.StartApp.wachtOpPagina;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetijdenAppActivityTest {
    static final long DATUM = 1781524800000L; // 15-6-2026 12:00 UTC

    GetijServer server;

    @Before
    public void start() throws IOException {
        SystemClock.setCurrentTimeMillis(DATUM);
        server = StartApp.startServer(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    static SharedPreferences.Editor voorkeur() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static int tel(String tekst, String deel) {
        return tekst.split(Pattern.quote(deel), -1).length - 1;
    }

    /** Checks that each chart of the page exists and holds the orange curve; returns their number. */
    static int grafieken(String pagina) {
        int aantal = 0;
        Matcher m = Pattern.compile("file://([^']*\\.jpg)").matcher(pagina);
        while (m.find()) {
            Bitmap beeld = BitmapFactory.decodeFile(m.group(1));
            int oranje = 0;
            for (int x = 0; x < beeld.getWidth(); x++) {
                for (int y = 0; y < beeld.getHeight(); y++) {
                    int p = beeld.getPixel(x, y);
                    if ((p >> 16 & 0xff) - (p & 0xff) > 60) oranje++; // the grid is grey, the curve orange
                }
            }
            assertTrue(m.group(1), oranje > 200);
            aantal++;
        }
        return aantal;
    }

    @Test
    public void startToontDePlaatsenMetDeVoorkeurGekozen() {
        voorkeur().putString("VoorkeurLocatie", "VLISSGN").commit();
        GetijdenAppActivity app = startApp();
        assertEquals(82, app.locatie.getCount());
        assertEquals("VLISSGN", ((LocatieItem) app.locatie.getSelectedItem()).xmlID);
    }

    @Test
    public void getijdenVanAchtDagenMetZonMaanEnGrafieken() {
        String pagina = pagina(startApp());
        assertEquals(8, tel(pagina, "color:#FF6600"));
        assertTrue(pagina.contains("15-06-2026 (ma.)") && pagina.contains("22-06-2026 (ma.)"));
        assertTrue(Pattern.compile("<td[^>]*>\\d\\d:\\d\\d</td><td[^>]*>-?\\d+</td><td[^>]*><small><i>\\((HW|LW)\\)").matcher(pagina).find());
        assertTrue(pagina.contains("color:#999999"));
        assertEquals(8, tel(pagina, "zonsopkomst.png"));
        assertEquals(8, grafieken(pagina));
    }

    @Test
    public void grafiekenUitDeExportZonderGraphInDeFeed() throws IOException {
        server.stop();
        server = StartApp.startServer(false);
        assertEquals(8, grafieken(pagina(startApp())));
    }

    @Test
    public void foutpaginaZonderServer() {
        server.stop();
        assertTrue(pagina(startApp()).contains("Kan de server niet bereiken!"));
    }

    @Test
    public void foutpaginaAlleenWifiZonderWifi() {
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
        File xml = new File(app.cacheFolder, "20260615_7-BAALHK.xml");
        File txt = new File(app.cacheFolder, "20260615_7-BAALHK.txt");
        File jpg = new File(app.cacheFolder, "BAALHK20260615.jpg");
        assertTrue(xml.exists() && txt.exists() && jpg.exists());

        // without the server, the page and its charts come from the cache
        server.stop();
        jpg.delete();
        app.LoadLocationData();
        wachtOpPagina(app);
        assertEquals(8, grafieken(pagina(app)));

        server = StartApp.startServer(false);
        app.datum.updateDate(2026, 5, 16);
        app.LoadLocationData();
        wachtOpPagina(app);
        assertFalse(xml.exists() || txt.exists() || jpg.exists());
        assertTrue(new File(app.cacheFolder, "20260616_7-BAALHK.xml").exists());
    }

    @Test
    public void locatieNaamUitDeFeed() {
        assertEquals("Vlissingen", startApp().DownloadLocatieNaam("VLISSGN"));
    }
}
