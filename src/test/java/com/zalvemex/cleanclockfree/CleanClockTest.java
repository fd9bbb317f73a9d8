/*
 * Tests the CleanClock live wallpaper by giving its engine a bitmap-backed surface and reading
 * pixels. setUp creates the service, the shared preferences its engine reads, the engine and the
 * surface, in that order. drawOn installs the holder before announcing the surface size, so the
 * engine's first frame already lands on the bitmap. ink() measures where a colour was drawn, and
 * the tests use it to check layout, preference edits, page swipes, time broadcasts and the
 * 12/24-hour setting.
 */
package com.zalvemex.cleanclockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateFormat;
import com.android.internal.view.BaseSurfaceHolder;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanClockTest {
	/**
	 * White and brown are the default background and text colours, as the first test shows.
	 */
	private static final int WHITE = 0xffffffff, BROWN = 0xff6b431f, BLACK = 0xff000000;

	/** Plays the host's part: the engine draws on this bitmap. */
	static class BitmapHolder extends BaseSurfaceHolder {
		/**
		 * The 540 x 960 size must match the size passed to onSurfaceChanged in drawOn and the loop
		 * bounds in ink().
		 */
		final Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		/**
		 * One count per posted frame, which lets tests detect redraws without comparing pixels.
		 */
		int frames;
		/**
		 * Every lock returns a canvas over the same bitmap, so the bitmap always holds the latest
		 * frame.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		@Override public void onUpdateSurface() {}
		@Override public void onRelayoutContainer() {}
		@Override public boolean onAllowLockCanvas() { return true; }
		@Override public boolean isCreating() { return false; }
		@Override public void setKeepScreenOn(boolean screenOn) {}
	}

	private CleanClock service;
	private WallpaperService.Engine engine;
	private BitmapHolder holder;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		service = Robolectric.setupService(CleanClock.class);
		// The test edits the same preferences file the engine listens to, which is how preference
		// changes reach it.
		prefs = service.getSharedPreferences(CleanClock.SHARED_PREFS_NAME, 0);
		engine = service.onCreateEngine();
		holder = drawOn(engine);
	}

	/** Hands the engine a 540 x 960 surface, as the host does, and returns it after the first frame. */
	static BitmapHolder drawOn(WallpaperService.Engine engine) throws Exception {
		BitmapHolder holder = new BitmapHolder();
		// The framework keeps an engine's holder in this private field, so setting it means the
		// engine's own holder is the bitmap holder.
		Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		field.setAccessible(true);
		field.set(engine, holder);
		engine.onSurfaceChanged(holder, 0, 540, 960);
		return holder;
	}

	/** The box around the pixels of the given colour, or an empty one. */
	private Rect ink(int colour) {
		// The box starts inverted (left 540, right -1), so a colour that never appears leaves it
		// empty. Only exact ARGB matches count, so blended edge pixels are ignored.
		Rect box = new Rect(540, 960, -1, -1);
		for (int y = 0; y < 960; y++) {
			for (int x = 0; x < 540; x++) {
				if (holder.bitmap.getPixel(x, y) == colour) box.union(x, y);
			}
		}
		return box;
	}

	/** Waits out the last seconds of a minute, so that two frames show the same time. */
	private static void awayFromMinuteEnd() throws InterruptedException {
		while (Calendar.getInstance().get(Calendar.SECOND) >= 58) Thread.sleep(200);
	}

	@Test
	public void drawsTheTimeCentredWithItsTopAtTheOffsetInTheDefaultFontAndColours() {
		assertEquals(WHITE, holder.bitmap.getPixel(0, 959));
		Rect text = ink(BROWN);
		assertEquals(270, text.centerX(), 20);  // centred by advance; Lobster's 7 moves the ink up to 15 px
		assertEquals(96, text.top, 4);  // 10% of 960
		// A width over 150 px shows that a full time string was drawn, not a few stray pixels.
		assertTrue(text.width() > 150);
	}

	@Test
	public void preferenceEditsRedrawAtOnceAndAnUnparsableColourKeepsThePreviousOnes() throws Exception {
		// No looper idle follows these commits, so the engine must redraw during the
		// preference-change callback that commit makes.
		prefs.edit().putString("clockbg_color", "ff000000").putString("clockbg_textcolor", "ffffffff").commit();
		assertEquals(BLACK, holder.bitmap.getPixel(0, 959));
		assertTrue(ink(WHITE).height() > 20);

		prefs.edit().putInt("clockbg_position", 50).commit();
		// Position 50 puts the top at 50% of 960, that is 480.
		assertEquals(480, ink(WHITE).top, 4);

		// Both boxes then show the same time, so any difference in them comes from the font alone.
		awayFromMinuteEnd();
		Rect lobster = ink(WHITE);
		prefs.edit().putString("clockbg_font", "DejaVuSans.ttf").commit();
		assertNotEquals(lobster, ink(WHITE));

		prefs.edit().putString("clockbg_color", "not a colour").commit();
		// The background stays black, the last colour that parsed.
		assertEquals(BLACK, holder.bitmap.getPixel(0, 959));
	}

	@Test
	public void pageStepsSwapTheColoursOnlyWithTransitionsEnabled() throws Exception {
		Thread.sleep(40);  // past the redraw throttle
		// An offset of 0.25 with a step of 0.25 is one page over: the colours swap, with a brown
		// background and white text.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(BROWN, holder.bitmap.getPixel(0, 959));
		assertTrue(ink(WHITE).height() > 20);

		// Two steps (0.5) bring back the default white background.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		assertEquals(WHITE, holder.bitmap.getPixel(0, 959));

		// With transitions disabled, the same one-step swipe leaves the colours as they are.
		prefs.edit().putString("clockbg_transition", "Disabled").commit();
		Thread.sleep(40);
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(WHITE, holder.bitmap.getPixel(0, 959));
	}

	@Test
	public void timeBroadcastsRedrawWhileVisible() {
		int frames = holder.frames;
		// The broadcast is delivered only when the looper idles, and it must add exactly one
		// frame.
		service.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(frames + 1, holder.frames);

		// While hidden, a time zone change must draw nothing.
		engine.onVisibilityChanged(false);
		service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(frames + 1, holder.frames);

		engine.onVisibilityChanged(true);
		// Becoming visible draws at once, with no looper idle needed.
		assertEquals(frames + 2, holder.frames);
	}

	@Test
	public void theTwentyFourHourSettingPicksTheTimeFormUntilTheEngineIsDestroyed() throws Exception {
		// A zone where it is now 15 o'clock, so that the two forms differ.
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// This picks an offset that makes local time 15 o'clock. For example, UTC 20 gives (15 -
		// 20 + 36) % 24 - 12 = -5, so GMT-5; UTC 9 gives +6. Adding 36 keeps the modulus positive,
		// and the result stays within -12..+11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
		try {
			Settings.System.putString(service.getContentResolver(), Settings.System.TIME_12_24, "24");
			// Idling delivers the settings change to the engine's content observer before the
			// redraw.
			shadowOf(Looper.getMainLooper()).idle();
			awayFromMinuteEnd();
			engine.onSurfaceRedrawNeeded(holder);
			Field time = engine.getClass().getDeclaredField("time");
			time.setAccessible(true);
			// The engine's private field named time must hold exactly the string the 24-hour
			// pattern gives for the current minute.
			assertEquals(DateFormat.format("15:mm", Calendar.getInstance()).toString(), time.get(engine));

			engine.onDestroy();
			// Destroying the engine must unregister its observer on the system settings URI.
			assertTrue(shadowOf(service.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
		} finally {
			TimeZone.setDefault(zone);  // the JVM's zone is shared with the tests that follow
		}
	}
}
