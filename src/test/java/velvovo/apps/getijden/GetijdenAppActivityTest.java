package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static velvovo.apps.getijden.StartApp.startApp;

import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.IOException;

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

    @Test
    public void startToontDePlaatsenMetDeVoorkeurGekozen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("VoorkeurLocatie", "VLISSGN").commit();
        GetijdenAppActivity app = startApp();
        assertEquals(82, app.locatie.getCount());
        assertEquals("VLISSGN", ((LocatieItem) app.locatie.getSelectedItem()).xmlID);
    }
}
