/*
 * Tests GetijdenDownloader on its own, using a temporary cache folder and a raw socket server
 * instead of GetijServer. The tests cover cleaning the cache by place and date, saving and
 * re-reading images, refusing a body that isn't an image, and keeping the cached text when a
 * download breaks off. The antwoordt helper sends one fixed reply to every request and points the
 * JVM proxy at itself, so any URL the downloader asks for reaches it.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // A null context is enough for cleaning. Only files of the same place with another date
        // are deleted; the kept name and the other place survive.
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
        GetijdenDownloader downloader = new GetijdenDownloader(RuntimeEnvironment.getApplication(), map.getRoot() + "/");
        String url = "http://www.tides-host.example/beelden/kaart.jpg";
        // ISO_8859_1 maps each byte to one char and back, so the PNG bytes reach the socket
        // unchanged.
        try (ServerSocket server = antwoordt("HTTP/1.1 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n"
                + new String(png.toByteArray(), StandardCharsets.ISO_8859_1))) {
            // With CACHE_SAVING the image is stored in the cache folder under the URL's last path
            // segment, kaart.jpg.
            assertEquals(40, downloader.DownloadImage(url, GetijdenDownloader.CACHE_SAVING | GetijdenDownloader.CACHE_LOAD_BEFORE_DOWNLOAD).getWidth());
        }
        assertTrue(new File(map.getRoot(), "kaart.jpg").exists());
        // The server is already closed, so the blue pixel shows that the bitmap was read from the
        // saved file.
        Bitmap gelezen = downloader.DownloadImage(url, GetijdenDownloader.CACHE_LOAD_BEFORE_DOWNLOAD);
        int p = gelezen.getPixel(20, 15);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);
    }

    /** A server, reached through the proxy settings, that reads each request and sends it this raw answer. */
    static ServerSocket antwoordt(String antwoord) throws IOException {
        // Listens on loopback on a free port with a backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Skips the request line and headers up to the blank line; any request body is
                    // never read.
                    for (String regel = in.readLine(); regel != null && !regel.isEmpty(); regel = in.readLine()) {
                    }
                    s.getOutputStream().write(antwoord.getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    // Once the test closes the socket, accept throws and the thread ends.
                    return;
                }
            }
        });
        // A daemon thread, so it can't keep the JVM running after the tests.
        t.setDaemon(true);
        t.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server;
    }

    @Test
    public void downloadImageZonderBeeldGeeftNullEnBewaartNiets() throws IOException {
        try (ServerSocket server = antwoordt("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\ngeen beeld")) {
            GetijdenDownloader downloader = new GetijdenDownloader(RuntimeEnvironment.getApplication(), map.getRoot() + "/");
            // A body that isn't an image yields null, and nothing is written to the cache.
            assertNull(downloader.DownloadImage("http://www.tides-host.example/beelden/kaart.jpg", GetijdenDownloader.CACHE_SAVING));
        }
        assertFalse(new File(map.getRoot(), "kaart.jpg").exists());
    }

    @Test
    public void afgebrokenTekstDownloadLaatDeCacheHeel() throws IOException {
        File cache = map.newFile("20260615_7-BATH.txt");
        Files.write(cache.toPath(), "oude gegevens\n".getBytes(StandardCharsets.UTF_8));
        // The chunked body stops after one chunk with no closing zero chunk, so the read fails
        // partway.
        try (ServerSocket server = antwoordt("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nkapot\r\n")) {
            GetijdenDownloader downloader = new GetijdenDownloader(RuntimeEnvironment.getApplication(), map.getRoot() + "/");
            // With CACHE_LOAD_AFTER_DOWNLOAD the earlier cached text comes back unchanged.
            assertEquals("oude gegevens\n", downloader.DownloadText("http://live.getij.nl/export.cfm?location=BATH",
                    GetijdenDownloader.CACHE_SAVING | GetijdenDownloader.CACHE_LOAD_AFTER_DOWNLOAD, cache.getName()));
        }
    }
}
