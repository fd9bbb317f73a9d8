/*
 * Drives the preference activity CleanClockSettings as a user would. tap() clicks a row by its
 * key, runs the main looper so that posted work takes effect, and returns the newest dialog.
 * started() reads the next launched intent. NATIVE graphics mode lets one test read real pixels
 * from a running wallpaper engine, which shows that a stored choice reaches it.
 */
package com.zalvemex.cleanclockfree;

import static com.zalvemex.cleanclockfree.AnalyticsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanClockSettingsTest {
	private final CleanClockSettings activity = Robolectric.buildActivity(CleanClockSettings.class).setup().get();

	/** Taps the row with that key, as a person does, and returns the dialog it opened, if any. */
	@SuppressWarnings("deprecation")
	private AlertDialog tap(String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListView list = activity.getListView();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (key.equals(screen.getPreference(i).getKey())) {
				// The preference index doubles as the list position and id. That holds only while
				// every row is a top-level preference with no headers shifting positions.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				// This is the last dialog shown in the test, so a row that opens none can return
				// one left over from an earlier tap.
				return (AlertDialog) ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError("no row " + key);
	}

	private Intent started() {
		// Each call takes away one started intent, and the result is null when none is pending.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aChosenValueIsStoredAndReachesARunningEngine() throws Exception {
		// The engine is given its surface before the tap, so the later pixel check proves that the
		// running engine saw the change.
		CleanClockTest.BitmapHolder surface = CleanClockTest.drawOn(
				Robolectric.setupService(CleanClock.class).onCreateEngine());
		AlertDialog colours = tap("clockbg_color");
		colours.getListView().performItemClick(null, 2, 2);  // Black
		shadowOf(Looper.getMainLooper()).idle();
		// Colours are stored as eight hex digits, ARGB with no prefix. Pixel (0, 959), the
		// bottom-left corner, lies away from the clock text and so shows the background.
		assertEquals("ff000000", activity.getSharedPreferences(CleanClock.SHARED_PREFS_NAME, 0)
				.getString("clockbg_color", null));
		assertEquals(0xff000000, surface.bitmap.getPixel(0, 959));
	}

	@Test
	public void upgradeAndStoreEntriesOpenTheirPages() {
		// These rows start an activity without a dialog, so the returned dialog is ignored and
		// only the started intent is checked.
		tap("clockbg_upgrade");
		assertEquals(CleanClockSettings.PRO_URL, started().getDataString());
		tap("clockbg_market");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(CleanClockSettings.MARKET_URL, intent.getDataString());
	}

	@Test
	public void onlyTheUpgradeDialogsPositiveButtonOpensTheUpgradePage() {
		// The position row opens an upgrade dialog rather than an editor; its negative button must
		// start nothing.
		tap("clockbg_position").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
		tap("clockbg_position").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CleanClockSettings.PRO_URL, started().getDataString());
	}

	@Test
	public void theAdRowHoldsTheBanner() {
		View banner = ((AdmobPreference) activity.findPreference("ad")).getLinearLayout().getChildAt(0);
		// The ad row's layout holds the AdView first. VISIBLE means that loadAd ran.
		assertTrue(banner instanceof AdView && banner.getVisibility() == View.VISIBLE);
	}

	@Test
	public void openingsAreCounted() {
		// Usage events wait for destroy (see AnalyticsTest), so each extra activity is destroyed
		// before the log is read.
		Robolectric.buildActivity(CleanClockSettings.class).setup().destroy();
		Robolectric.buildActivity(CleanClockSettings.class).setup().destroy();
		assertTrue(sent().contains("event Settings/Usage/Opened Settings/3"));
	}
}
