/*
 * Shows the app's settings screen and fills two list settings and a version line in code. Below
 * Honeycomb the preferences come straight from the activity. From Honeycomb on, the overridden
 * addPreferencesFromResource puts a PreferencesFragment into the content view and findPreference
 * looks keys up in it, so onCreate must add the preferences before any lookup.
 */
package velvovo.apps.getijden;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ArrayAdapter;

public class Preferences extends PreferenceActivity {

    private static final String F_SETTINGS = "vm_prefs";

    @SuppressWarnings("deprecation")
	@Override
    @SuppressLint("NewApi")
    public void addPreferencesFromResource(int preferencesResId) {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
            super.addPreferencesFromResource(preferencesResId);
        } else {
        	@SuppressWarnings("deprecation")
        	FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The fragment always loads R.xml.preferences, so on this path the passed resource id
            // is not used.
            ft.replace(android.R.id.content, new PreferencesFragment(), F_SETTINGS);
            ft.commit();
            // Runs the commit at once instead of later, so findFragmentByTag in findPreference
            // already finds the fragment during the same onCreate.
            getFragmentManager().executePendingTransactions();
        }
    }

    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	Preference findPreference(String key) {
        PreferencesFragment prefsFrag;
        Preference preference;

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
            preference=super.findPreference(key);
        } else {
        	prefsFrag=(PreferencesFragment)getFragmentManager().findFragmentByTag(F_SETTINGS);
            preference=prefsFrag.findPreference(key);
        }

        return(preference);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);	        	
		
		// ListPreference (Voorkeur Locatie)
		ListPreference LocatieList = (ListPreference)findPreference("VoorkeurLocatie");
		LocatieLijst locaties = new LocatieLijst();		
		ArrayAdapter<LocatieItem> locList = locaties.getLocatiesSpinnerAdapter(this);
		int count = locList.getCount();
		CharSequence[] entries = new CharSequence[count];
		CharSequence[] entryValues = new CharSequence[count];
		for (int i=0; i<count; i++) {  
		    LocatieItem tempLocItem = locList.getItem(i);
		    // A location with an empty name is listed by its xmlID instead. The stored value is
		    // the xmlID in both cases.
		    if (tempLocItem.naam.length() == 0) entries[i] = tempLocItem.xmlID;
		    		else entries[i] = tempLocItem.naam;
		    entryValues[i] = tempLocItem.xmlID;
		}
		LocatieList.setEntries(entries);
		LocatieList.setEntryValues(entryValues);
		
		// ListPreference (Aantal dagen)
		ListPreference AantalDagenList = (ListPreference)findPreference("aantalDagen");
		CharSequence[] ad_entries = new CharSequence[15];
		CharSequence[] ad_entryValues = new CharSequence[15];
		// Offers 0 to 14 extra days and stores the number as text; for example, index 3 shows 3
		// dagen extra and stores 3.
		for (int i=0; i<15; i++) {  
		    if (i == 0) ad_entries[i] = "geen dagen extra";
		    else if (i==1) ad_entries[i] = "1 dag extra";
		    else if (i > 1) ad_entries[i] = i + " dagen extra";
		    ad_entryValues[i] = i + "";
		}
		AantalDagenList.setEntries(ad_entries);
		AantalDagenList.setEntryValues(ad_entryValues);
		
		// VersienummerPrefs
        Preference version = findPreference("Version");
		PackageManager manager = this.getPackageManager();
		String versionName = "";
		try {
		     PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);		     
		     versionName = info.versionName;
		} catch (Exception e) {
			
		}
	    // If the package lookup throws, the summary is set to an empty string.
	    version.setSummary(versionName);
		
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static class PreferencesFragment
            extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);          
        }
    }
}
