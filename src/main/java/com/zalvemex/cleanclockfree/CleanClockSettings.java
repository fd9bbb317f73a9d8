/*
 * Preference screen for the wallpaper. It is backed by the same shared preferences file the engine
 * listens to, so edits here reach the running clock through that listener. onCreate counts
 * openings and points the preference manager at that file before inflating the preference XML. It
 * then wires click handlers for the upgrade and store entries and places a banner ad inside the
 * AdmobPreference row. The Analytics object lives until onDestroy.
 */
package com.zalvemex.cleanclockfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
* Launched from settings page, this activity is
* to let the user choose a font/colors/scale/etc for the clock
* 
*/

public class CleanClockSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final String ZALVEMEX_PUB_URL = "market://search?q=pub:ExamplePublisher";
	public static final String PRO_URL = "market://details?id=com.example.clockpro";
	public static final String MARKET_URL = "market://details?id=com.example.clockfree";
	private static final String PREF_SETTINGS_COUNT = "settingsCount";
	private Analytics ga;

	private static final String GA_CAT = "Settings";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		//Start Google Analytics
		ga = new Analytics(this);
		ga.trackPage(CleanClockSettings.class.getSimpleName());
		SharedPreferences settings = getSharedPreferences(CleanClock.SHARED_PREFS_NAME, MODE_PRIVATE);
		// The counter starts at 1, is reported with the open event, and is then stored
		// incremented, so the third opening reports 3.
		int settingsCount = settings.getInt(PREF_SETTINGS_COUNT, 1);
		ga.trackUsageEvent(GA_CAT, "Opened Settings", settingsCount);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREF_SETTINGS_COUNT, settingsCount+1);
		editor.commit();

		// This must precede addPreferencesFromResource so the inflated preferences read and write
		// the wallpaper's file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(CleanClock.SHARED_PREFS_NAME);

		addPreferencesFromResource(R.layout.clean_clock_settings);

        // Set up a listener whenever a key changes            
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener
        (this);
        
        //Handling what happens when the upgrade button is clicked
        Preference upgradePref = findPreference("clockbg_upgrade");
	    // findPreference returns null when the key is absent from the preference XML, so these
	    // keys must match that resource.
	    upgradePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	ga.trackUpgradeEvent(GA_CAT, "Upgrade from Settings Screen");
	            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_URL));
	            startActivity(intent);
	            // Returning true marks the click as handled.
	            return true;
	        }
	
	    });

        //Handling what happens when the market button is clicked
        Preference marketPref = findPreference("clockbg_market");
	    marketPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	ga.trackIntentEvent(GA_CAT, "View or Rate CleanClockFree from Settings");
	            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL));
	            startActivity(intent);
	            return true;
	        }
	
	    });

	// ADMOB
	// Create the adView
	AdView adView = new AdView(this, AdSize.BANNER, CleanClock.ADMOB_ID);

	//Get the preference
	AdmobPreference admobPref = (AdmobPreference) findPreference("ad");

	//Add the adView to it
	admobPref.getLinearLayout().addView(adView);

	// Initiate a generic request to load it with an ad
		// The ad view sits in the layout that AdmobPreference returns from onCreateView, so it
		// shows wherever that row appears.
		adView.loadAd(new AdRequest());
	}
	
	/* (non-Javadoc)
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ga.destroy();
	}

}
