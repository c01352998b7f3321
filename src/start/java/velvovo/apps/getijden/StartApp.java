package velvovo.apps.getijden;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs the app as Android does, under Robolectric, against the tide server's stand-in
 * (stubs/getijserver), and prints what the screen shows. Run by name:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the tide server's stand-in on a free port and points the JVM's proxy at it. */
    static GetijServer startServer(boolean metGrafiek) throws IOException {
        // Port 0 lets the system pick a free port, so parallel runs don't collide; getPort gives
        // the real one.
        GetijServer server = new GetijServer(0, metGrafiek);
        // The app's URLs keep their hosts; Java sends plain http through these JVM-wide proxy
        // properties to the local server. They stay set after stop(), so later requests hit a
        // closed port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Starts the launcher activity and waits until its page is loaded. */
    static GetijdenAppActivity startApp() {
        // setup() runs the activity through create, start and resume, which begins the download.
        GetijdenAppActivity app = Robolectric.buildActivity(GetijdenAppActivity.class).setup().get();
        wachtOpPagina(app);
        return app;
    }

    /** Runs the main looper until the progress dialog is gone, the download thread has ended. */
    static void wachtOpPagina(GetijdenAppActivity app) {
        // The limit is 3000 rounds; after it the method returns silently and the test fails on the
        // page content.
        int i = 0;
        do {
            // Runs the main-looper work posted by the download thread, at least once even when the
            // dialog is already gone. The sleep gives that thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        } while (app.pd.isShowing() && ++i < 3000);
    }

    /** The html of the tide page, or else of the error page, that the WebView was given. */
    static String pagina(GetijdenAppActivity app) {
        // The base-URL load is checked first; "" when the WebView got neither kind of load.
        ShadowWebView web = shadowOf((WebView) app.findViewById(R.id.labelText));
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
    }

    @Test
    public void start() throws IOException {
        // The app's date follows this clock, so setting it to now makes the screen show today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        GetijServer server = startServer(true);
        GetijdenAppActivity app = startApp();
        // The page and its charts are loaded by now, so the server can go before drawing.
        server.stop();

        View scherm = app.getWindow().getDecorView();
        Bitmap beeld = Bitmap.createBitmap(scherm.getWidth(), scherm.getHeight(), Bitmap.Config.ARGB_8888);
        scherm.draw(new Canvas(beeld));
        File png = new File("target/start-scherm.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            beeld.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Titel: " + ((TextView) app.findViewById(R.id.lbl_Titel)).getText());
        System.out.println("Locatie: " + app.locatie.getSelectedItem());
        System.out.println("Datum: " + app.datum.getDayOfMonth() + "-" + (app.datum.getMonth() + 1) + "-" + app.datum.getYear());
        String pagina = pagina(app);
        // The img replacements must come before the generic tag strip, or the chart paths and sun
        // words are lost.
        System.out.println("Getijden:\n" + pagina.replaceAll("<style>.*</style>", "").replaceAll("</tr>|</table>|<br>", "\n")
                .replaceAll("<img[^>]*src='file://([^']*jpg)'[^>]*>", "[grafiek $1]").replaceAll("<img[^>]*zonsopkomst[^>]*>", "zon op")
                .replaceAll("<img[^>]*zonsondergang[^>]*>", "zon onder").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replaceAll("[ \t]+", " ").replaceAll("\n[ \n]+", "\n"));
        // the cache folder goes with the run: the first chart is kept beside the screenshot
        Matcher grafiek = Pattern.compile("file://([^']*jpg)").matcher(pagina);
        // There is no match when charts are off.
        if (grafiek.find()) {
            File jpg = new File("target/start-grafiek.jpg").getAbsoluteFile();
            // REPLACE_EXISTING lets repeated runs overwrite the previous copy.
            Files.copy(Paths.get(grafiek.group(1)), jpg.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Eerste grafiek: " + jpg);
        }
        System.out.println("Schermafdruk: " + png);
    }
}
