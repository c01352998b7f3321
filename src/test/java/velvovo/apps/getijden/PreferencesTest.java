package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void instellingenTonenPlaatsenDagenEnVersie() {
        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        assertEquals(82, ((ListPreference) prefs.findPreference("VoorkeurLocatie")).getEntries().length);
        assertEquals(15, ((ListPreference) prefs.findPreference("aantalDagen")).getEntries().length);
        assertEquals("1.0", prefs.findPreference("Version").getSummary());
    }
}
