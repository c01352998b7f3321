package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetijdenDownloaderTest {
    @Rule
    public TemporaryFolder map = new TemporaryFolder();

    @Test
    public void cleanCacheFolderWistAlleenAndereDatumsVanDezelfdePlaats() throws IOException {
        File oud = map.newFile("20260615_7-VLISSGN.xml");
        File nieuw = map.newFile("20260616_7-VLISSGN.xml");
        File anderePlaats = map.newFile("20260615_7-BATH.xml");
        new GetijdenDownloader(null, map.getRoot() + "/").CleanCacheFolder(map.getRoot().getPath(), nieuw.getName());
        assertFalse(oud.exists());
        assertTrue(nieuw.exists() && anderePlaats.exists());
    }

    @Test
    public void downloadImageBewaartEnLeestUitDeCacheMap() throws IOException {
        Bitmap kaart = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        kaart.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        kaart.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", h -> {
            h.sendResponseHeaders(200, png.size());
            try (OutputStream uit = h.getResponseBody()) {
                png.writeTo(uit);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        GetijdenDownloader downloader = new GetijdenDownloader(RuntimeEnvironment.getApplication(), map.getRoot() + "/");
        String url = "http://www.tides-host.example/beelden/kaart.jpg";
        try {
            assertEquals(40, downloader.DownloadImage(url, GetijdenDownloader.CACHE_SAVING | GetijdenDownloader.CACHE_LOAD_BEFORE_DOWNLOAD).getWidth());
        } finally {
            server.stop(0);
        }
        assertTrue(new File(map.getRoot(), "kaart.jpg").exists());
        Bitmap gelezen = downloader.DownloadImage(url, GetijdenDownloader.CACHE_LOAD_BEFORE_DOWNLOAD);
        int p = gelezen.getPixel(20, 15);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);
    }
}
