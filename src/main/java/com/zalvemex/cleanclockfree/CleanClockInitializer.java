/*
 * Launcher activity that records analytics and offers actions to choose the wallpaper, share,
 * upgrade and hide itself. onCreate tracks the page, styles the title with the bundled font,
 * reports a first run once, and loads a banner ad. The public methods that take a View act as
 * click handlers; each logs an event before starting an intent or changing the package state. One
 * Analytics object serves all handlers and is flushed and stopped in onDestroy.
 */
package com.zalvemex.cleanclockfree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Launcher screen that gets people to choose the live wallpaper
 *
 */

public class CleanClockInitializer extends Activity {

	private Analytics ga;

	private static final String PREF_FIRST_RUN = "firstRun";
	private static final String GA_CAT = "Initializer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ga = new Analytics(this);
		ga.trackPage(CleanClockInitializer.class.getSimpleName());

		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clean_clock_initializer);

		TextView tv = findViewById(R.id.initializer_title);
		tv.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Lobster.ttf"));

		//Track the first run in Google Analytics
		SharedPreferences settings = getSharedPreferences(CleanClock.SHARED_PREFS_NAME, MODE_PRIVATE);
		// The flag defaults to true, so only the first launch reports and then stores false. If
		// the package lookup fails, a fixed code is reported instead of the version.
		boolean firstRun = settings.getBoolean(PREF_FIRST_RUN, true);
		if (firstRun) {
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				ga.firstRun(pinfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(CleanClock.TAG, "Package manager issue. "+e);
				ga.firstRun(666);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(PREF_FIRST_RUN, false);
			// commit writes synchronously, so the flag is saved before the ad setup continues.
			editor.commit();
		}

		// ADMOB
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, CleanClock.ADMOB_ID);

		// Lookup the LinearLayout of this screen
		LinearLayout layout = findViewById(R.id.initializer_layout);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	public void startLiveWPChooser(View view) {
		ga.trackIntentEvent(GA_CAT, "Start Live WP Chooser");
		Toast.makeText(this, getString(R.string.wallpaper_toast), Toast.LENGTH_LONG).show();

		Intent intent = new Intent();
		// NEW_TASK together with MULTIPLE_TASK opens the wallpaper chooser in its own task,
		// separate from this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}

	public void removeFromLauncher(View view) {
		ga.trackUsageEvent(GA_CAT, "Remove From Launcher");
		// Only this activity's component is disabled, not the wallpaper service. DONT_KILL_APP
		// keeps the running process alive while the change applies.
		getApplicationContext().getPackageManager().setComponentEnabledSetting(
				getComponentName(),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP
		);
		Toast.makeText(this, getString(R.string.removed_message), Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * On click listener for the share button.
	 * @param view
	 */
	public void shareThis(View view) {
		ga.trackUsageEvent(GA_CAT, "Share button");

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
		startActivity(Intent.createChooser(shareIntent, "Share Clean Clock"));
	}

	public void upgrade(View view) {
		ga.trackUpgradeEvent(GA_CAT, "Upgrade button on initializer screen");
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CleanClockSettings.PRO_URL));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ga.destroy();
		finish();
	}
}
