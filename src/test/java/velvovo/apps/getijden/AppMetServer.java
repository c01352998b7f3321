/*
 * Base for the app tests. Before each test it fixes the Android clock and starts GetijServer with
 * chart data in the feed, and the JVM's HTTP proxy is pointed at that server. After each test it
 * stops the server. Subclasses also get a preferences editor and a substring counter.
 */
package velvovo.apps.getijden;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test runs on a fixed date with the tide server's stand-in started, as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppMetServer {
    static final long DATUM = 1781524800000L; // 15-6-2026 12:00 UTC

    GetijServer server;

    @Before
    public void start() throws IOException {
        // The clock is set before any activity starts, so the app's "today", the page dates and
        // the cache file names are the same in every test.
        SystemClock.setCurrentTimeMillis(DATUM);
        server = StartApp.startServer(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns an editor on the application's default preferences; callers commit before startApp
     * so that the activity reads the value when it starts.
     */
    static SharedPreferences.Editor voorkeur() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /**
     * Counts non-overlapping hits. The limit -1 keeps trailing empty pieces, so splitting "aXa" on
     * "a" gives 3 pieces and a count of 2. Pattern.quote makes '#' or '.' literal.
     */
    static int tel(String tekst, String deel) {
        return tekst.split(Pattern.quote(deel), -1).length - 1;
    }
}
