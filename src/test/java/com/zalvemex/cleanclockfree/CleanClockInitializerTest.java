/*
 * Drives the launcher activity CleanClockInitializer under Robolectric. JUnit makes a new instance
 * for each test, so every test starts with its own activity, already taken through setup by the
 * field initialisers. click() finds a button by its exact label and returns the intent it started.
 * The tests check the title, the banner and the first-launch analytics, and then the result of
 * each button.
 */
package com.zalvemex.cleanclockfree;

import static com.zalvemex.cleanclockfree.AnalyticsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanClockInitializerTest {
	/**
	 * setup() runs creation through to a resumed, visible activity, so the views and the onCreate
	 * analytics exist before any test body runs.
	 */
	private final ActivityController<CleanClockInitializer> controller =
			Robolectric.buildActivity(CleanClockInitializer.class).setup();
	private final CleanClockInitializer activity = controller.get();

	/** Clicks the button with that word through the layout's onClick wiring, and returns what it started. */
	private Intent click(String word) {
		LinearLayout layout = activity.findViewById(R.id.initializer_layout);
		// Only direct children of the layout are searched, and the label must match exactly, case
		// included.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().toString().equals(word)) {
				child.performClick();
				// Robolectric hands back and removes the earliest start not yet read, or null when
				// the click started nothing.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no button " + word);
	}

	@Test
	public void showsTitleAndBannerAndReportsOnlyTheFirstLaunch() {
		TextView title = activity.findViewById(R.id.initializer_title);
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
		// The default typeface of a plain TextView is the baseline, so inequality shows that the
		// title's font was replaced.
		assertNotEquals(new TextView(activity).getTypeface(), title.getTypeface());  // the Lobster asset
		LinearLayout layout = activity.findViewById(R.id.initializer_layout);
		// The banner is expected as the layout's last child. AdView stays GONE until loadAd, so
		// VISIBLE shows that an ad was requested.
		View banner = layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(banner instanceof AdView && banner.getVisibility() == View.VISIBLE);
		// Only a first launch reports page /install-1 and custom variable 1 "App Version" with
		// value 1.
		assertTrue(sent().contains("page /install-1"));
		assertTrue(sent().contains("var 1 App Version=1"));

		// The first activity is destroyed and the log is cleared, so the next checks see only the
		// second launch. That launch, in the same application, must count as a repeat and send no
		// install- page.
		controller.destroy();
		ShadowLog.clear();
		Robolectric.buildActivity(CleanClockInitializer.class).setup().destroy();
		assertTrue(sent().contains("page /CleanClockInitializer"));
		assertFalse(sent().contains("install-"));
	}

	@Test
	public void chooseWallpaperOpensTheLiveWallpaperChooserInItsOwnTask() {
		Intent intent = click("Choose wallpaper");
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, intent.getAction());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
		// Masking with the two flags checks that both are set while allowing any other flags.
		assertEquals(flags, intent.getFlags() & flags);
		assertEquals(activity.getString(R.string.wallpaper_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensAChooserForThePlainTextMessage() {
		Intent chooser = click("Share");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, so the type and extras are
		// read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_body), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void upgradeOpensTheUpgradePage() {
		Intent intent = click("Upgrade");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// This button shares its upgrade URL constant with the settings screen.
		assertEquals(CleanClockSettings.PRO_URL, intent.getDataString());
	}

	@Test
	public void removeDisablesTheLauncherEntrySaysSoAndCloses() {
		click("Remove from launcher");
		// The activity disables its own component, which removes the launcher entry. isFinishing
		// then shows that finish() was called after the toast.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
		assertEquals(activity.getString(R.string.removed_message), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
