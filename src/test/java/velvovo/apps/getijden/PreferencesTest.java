/*
 * Tests the Preferences activity and how its stored choices shape the next start of the app.
 * Values set through instellingen() go to the default shared preferences, which startApp's
 * activity reads on start, so each change is made before the app is started.
 */
package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static velvovo.apps.getijden.StartApp.pagina;
import static velvovo.apps.getijden.StartApp.startApp;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreferencesTest extends AppMetServer {

    static Preferences instellingen() {
        // Builds, creates and resumes the Preferences activity so that its preferences can be
        // found and changed.
        return Robolectric.buildActivity(Preferences.class).setup().get();
    }

    @Test
    public void instellingenTonenPlaatsenDagenEnVersie() {
        Preferences prefs = instellingen();
        // The lists are expected to hold 82 places and 15 day counts.
        assertEquals(82, ((ListPreference) prefs.findPreference("VoorkeurLocatie")).getEntries().length);
        assertEquals(15, ((ListPreference) prefs.findPreference("aantalDagen")).getEntries().length);
        assertEquals("1.0", prefs.findPreference("Version").getSummary());
    }

    @Test
    public void menuEnKnopOpenenDeInstellingen() {
        GetijdenAppActivity app = startApp();
        // Both the menu item and the second child of the bottom panel start Preferences.
        shadowOf(app).clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) app.findViewById(R.id.panelBottom)).getChildAt(1).performClick();
        assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gekozenPlaatsDagenGrafiekenEnZonMaanGeldenBijDeVolgendeStart() {
        Preferences prefs = instellingen();
        ((ListPreference) prefs.findPreference("VoorkeurLocatie")).setValue("VLISSGN");
        ((ListPreference) prefs.findPreference("aantalDagen")).setValue("2");
        ((CheckBoxPreference) prefs.findPreference("toonGrafiek")).setChecked(false);
        ((CheckBoxPreference) prefs.findPreference("toonZonMaan")).setChecked(false);
        GetijdenAppActivity app = startApp();
        String pagina = pagina(app);
        assertEquals("VLISSGN", ((LocatieItem) app.locatie.getSelectedItem()).xmlID);
        // Two days gives three hits against eight by default, one more than the setting.
        assertEquals(3, tel(pagina, "color:#FF6600"));
        // With charts and sun and moon off, the page has no jpg and no sunrise icon.
        assertFalse(pagina.contains(".jpg") || pagina.contains("zonsopkomst"));
    }

    static int zonOp(String pagina) {
        // Reads the first hh:mm after a sunrise icon and its &nbsp; as minutes: 05:18 gives 318.
        Matcher m = Pattern.compile("zonsopkomst.png[^>]*>&nbsp;(\\d\\d):(\\d\\d)").matcher(pagina);
        m.find();
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    @Test
    public void zomertijdCorrectieVerschuiftZonsopkomstEenUur() {
        int met = zonOp(pagina(startApp()));
        ((CheckBoxPreference) instellingen().findPreference("zomertijdCor")).setChecked(false);
        // Without the correction the sunrise on 15-06-2026 is exactly 60 minutes earlier.
        assertEquals(60, met - zonOp(pagina(startApp())));
    }
}
