/*
 * Checks when the app's Analytics wrapper hands its hits to the tracker. The tracker writes queued
 * hits to the log only when it dispatches, so a hit that shows up in sent() has been dispatched.
 * The other test classes import sent() to make the same check.
 */
package com.zalvemex.cleanclockfree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/** The hits that the tracker has sent so far, one a line. */
	static String sent() {
		StringBuilder hits = new StringBuilder();
		// Each log line is the account followed by the hit text, such as "event
		// Settings/Usage/Opened Settings/3", so callers match with contains rather than equals.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GoogleAnalyticsTracker.TAG)) {
			hits.append(item.msg).append('\n');
		}
		return hits.toString();
	}

	@Test
	public void usageWaitsForDestroyWhileUpgradeAndIntentEventsGoAtOnce() {
		Analytics ga = new Analytics(RuntimeEnvironment.getApplication());
		ga.trackPage("Settings");
		ga.trackUsageEvent("Settings", "Opened Settings", 3);
		// Usage events stay queued until destroy; page and usage hits appear only after it.
		assertFalse(sent().contains("Opened Settings"));
		ga.destroy();
		assertTrue(sent().contains("page /Settings"));
		// The hit reads category/action/label/value, so a usage event gets the action "Usage" and
		// keeps the value it was given.
		assertTrue(sent().contains("event Settings/Usage/Opened Settings/3"));

		ga = new Analytics(RuntimeEnvironment.getApplication());
		ga.trackIntentEvent("Initializer", "Start Live WP Chooser");
		// Intent events need no destroy, and they get the action "New Intent" with value 0;
		// upgrade events get the action "Upgrade" with value 10.
		assertTrue(sent().contains("event Initializer/New Intent/Start Live WP Chooser/0"));
		ga.trackUpgradeEvent("Settings", "Upgrade from Settings Screen");
		assertTrue(sent().contains("event Settings/Upgrade/Upgrade from Settings Screen/10"));
	}
}
