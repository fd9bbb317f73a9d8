/*
 * Wraps the shared analytics tracker. The constructor starts it with the account id, the page and
 * event methods queue hits, and destroy sends whatever is queued and then stops it. Upgrade,
 * intent and first-run events are dispatched at once. Page views and usage events wait for a later
 * dispatch or for destroy.
 */
package com.zalvemex.cleanclockfree;

import android.content.Context;
import android.os.Build;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Analytics {
	private static final String ANALYTICS = "UA-XXXXXXXX-X";
	private static final int DISPATCH_INTERVAL = 40;

	private GoogleAnalyticsTracker tracker;

	public Analytics(Context context) {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(ANALYTICS, context);
	}

	public void trackPage(String name) {
		// A leading slash is added, so trackPage("Settings") records the path /Settings.
		tracker.trackPageView("/"+name);
	}

	public void trackUsageEvent(String category, String action) {
		tracker.trackEvent(
				category,  // Category
				"Usage",   // Action
				action,    // Label
				0);        // Custom Value
	}

	public void trackUsageEvent(String category, String action, int value) {
		tracker.trackEvent(
				category,  // Category
				"Usage",   // Action
				action,    // Label
				value);        // Custom Value
	}

	public void trackUpgradeEvent(String category, String action) {
		tracker.trackEvent(
				category,  // Category
				"Upgrade",   // Action
				action,    // Label
				10);        // Custom Value
		tracker.dispatch();
	}

	public void trackIntentEvent(String category, String action) {
		tracker.trackEvent(
				category,  // Category
				"New Intent",   // Action
				action,    // Label
				0);        // Custom Value
		tracker.dispatch();
	}

	public void destroy() {
		tracker.dispatch();
		tracker.stop();
	}

	public void firstRun(int versionCode) {
		this.trackPage("install-"+versionCode);
		// Custom variable slots 1 and 2 hold the version code and the device model; the final
		// argument is the scope.
		this.tracker.setCustomVar(1, "App Version", Integer.toString(versionCode), 1); 
		this.tracker.setCustomVar(2, "Phone Type", Build.MODEL, 1);
		tracker.dispatch();
	}


}
