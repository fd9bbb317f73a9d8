/*
 * Draws the current time as a live wallpaper in an asset font and chosen colours. Each ClockEngine
 * keeps shared state: the formatted time, the measured text size, scale, margin and colours. Time
 * broadcasts, format-setting changes, preference edits and surface events each refresh part of
 * that state and then call drawFrame. A frame needs time from updateTime, scale from updateBounds
 * and topMargin from updateTopMargin. With transitions on, scrolling between home pages blends the
 * background and text colours toward each other.
 */
package com.zalvemex.cleanclockfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Calendar;

public class CleanClock extends WallpaperService {
	public static final String TAG = "CleanClock";
	public static final String SHARED_PREFS_NAME = "clean_clock_free_settings";

	public static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";

	public boolean is24Hour() {
		return DateFormat.is24HourFormat(getApplicationContext());
	}

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
		private final Handler handler = new Handler();
		private Typeface typeface;
		private int topMargin, screenHeight, screenWidth;
		private float scale;
		private int textWidth, textHeight;
		private static final float TIME_WIDTH_SCALE = 86;  //percent (of the length)

		private String time;

		private Calendar calendar;

		private int variableBGColor;
		private int variableFGColor;
		private Paint paint;

		private static final boolean DEBUG = false;

		private IntentFilter filter;
		private ContentObserver mFormatChangeObserver;

		/**
		 * Every registered action (minute tick, clock change, time zone change, screen on) posts
		 * update to the engine's handler. A time zone change first replaces the calendar.
		 */
		private final BroadcastReceiver intentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					calendar = Calendar.getInstance();
				}
				handler.post(update);
			}
		};

		private boolean transitionsEnabled;


		private Runnable update = new Runnable() {
			@Override
			public void run() {
				updateTime();
				drawFrame(true);
			}
		};

		private SharedPreferences prefs;
		private CColor bgColor;
		private CColor fgColor;

		private static final String DEFAULT_FONT = "Lobster.ttf";

		private static final int MIN_REDRAW_DELAY = 30;
		private long lastDraw;

		public ClockEngine() {
			super();

			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);

			updateTimeFormat();

			calendar = Calendar.getInstance();
			updateTime();

			setFont(DEFAULT_FONT);

			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_SCREEN_ON);

			mFormatChangeObserver = new FormatChangeObserver();
			getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, mFormatChangeObserver);

			registerReceiver(intentReceiver, filter);

			prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);

			bgColor = new CColor(Color.WHITE);
			fgColor = new CColor(0xff6b431f);

			variableBGColor = bgColor.getColor();
			variableFGColor = fgColor.getColor();

			// These fallbacks must be loaded before the call below, because
			// onSharedPreferenceChanged uses them for any missing key. The vertical offset
			// resource must parse as an integer, or the constructor throws.
			defaultFont = getString(R.string.default_font);
			defaultBGColor = getString(R.string.default_bgcolor);
			defaultFGColor = getString(R.string.default_fgcolor);
			defaultVerticalOffset = Integer.parseInt(getString(R.string.default_vertical_offset));

			//Set the default from where ever the Preference XML says it is
			this.onSharedPreferenceChanged(prefs, null);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			getContentResolver().unregisterContentObserver(mFormatChangeObserver);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible re-registers the receiver and refreshes bounds and time before
			// drawing. While hidden, the receiver is removed so ticks do not redraw an unseen
			// surface.
			if (visible) {
				registerReceiver(intentReceiver, filter);
				updateBounds();

				updateTime();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Log.d(TAG, e.toString());
				}
				drawFrame(true);
			} else {
				unregisterReceiver(intentReceiver);
			}
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
			super.onSurfaceRedrawNeeded(holder);
			updateTime();
			updateBounds();
			drawFrame(true);
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			super.onDesiredSizeChanged(desiredWidth, desiredHeight);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
									 int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			screenHeight = height;
			screenWidth = width;

			// Example: a 1080-pixel-wide surface and a 300-pixel-wide sample text give 1080 / 300
			// * 0.86 = 3.096.
			scale = (float) screenWidth / textWidth * (TIME_WIDTH_SCALE / 100);

			updateTopMargin();

			updateTime();
			updateBounds();
			drawFrame(true);
		}

		//Set topMargin based off percentage offset from vertical
		private void updateTopMargin() {
			// verticalOffset is a float, so dividing by 100 keeps the fraction: an offset of 10 on
			// a 1920-pixel screen gives a top margin of 192.
			topMargin = (int) (((verticalOffset/100) * screenHeight));
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
									 float xOffsetStep, float yOffsetStep, int xPixelOffset,
									 int yPixelOffset) {
			if (transitionsEnabled) {
				// pageCount is the reciprocal of the step: a step of 0.25 gives 4, and a step of 0
				// is treated as 1.
				float pageCount = 1/(xOffsetStep != 0 ? xOffsetStep : 1);
				// pcnt folds the scroll position into a triangle wave between 0 and 1. With a step
				// of 0.25, xOffset 0.25 gives 1 (colours fully swapped). xOffset 0.375 gives 1.5,
				// which becomes 2 - 1.5 = 0.5. xOffset 0.5 gives 0 (original colours).
				float pcnt = (pageCount * xOffset) % 2;

				// If in the middle of the screens this will be higher than 1
				if (pcnt < 1) {
					//Do nothing, all good!
				} else {
					pcnt = 2 - pcnt;
				}

				// The two blends run in opposite directions, so at pcnt 1 the background and the
				// text have traded colours.
				variableBGColor = bgColor.getInbetween(fgColor, pcnt);
				variableFGColor = fgColor.getInbetween(bgColor, pcnt);
				paint.setColor(variableFGColor);

				// Draw at once if it's close to 0 or 1
				if (Math.abs(pcnt)<0.0001 || Math.abs(1-pcnt)<0.0001) {
					// A pcnt near 0 or 1 means the scroll has come to rest on a page. The frame then
					// bypasses the MIN_REDRAW_DELAY throttle so the settled colours are not
					// dropped.
					this.drawFrame(true);
				} else {
					this.drawFrame(false);
				}
			}
		}

		private void drawFrame(boolean ignoreDelay) {

			long sysTime = System.currentTimeMillis();

			// Calls inside the 30 ms window are dropped unless ignoreDelay is set. lastDraw only
			// advances when lockCanvas returned a canvas; a null canvas means nothing is drawn or
			// posted.
			if ((sysTime - lastDraw > MIN_REDRAW_DELAY) || ignoreDelay) {

				final SurfaceHolder holder = getSurfaceHolder();

				Canvas c = null;
				try {
					c = holder.lockCanvas();
					if (c != null) {
						c.drawColor(variableBGColor);
						c.scale(scale, scale);

						// The canvas is scaled first, so positions are divided by scale. This puts
						// the text at the horizontal centre, with its baseline the scaled text
						// height below topMargin in screen pixels, so its top is at topMargin.
						c.drawText(time, (screenWidth/scale/2), (topMargin/scale + textHeight), paint);
						c.scale(0.3f, 0.3f);
						lastDraw = sysTime;
					}
				} finally {
					if (c != null) holder.unlockCanvasAndPost(c);
				}
			}
		}

		private String defaultFont;
		private String defaultBGColor;
		private String defaultFGColor;
		private int defaultVerticalOffset;
		private float verticalOffset = 10;
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// Every preference is re-read on any change, whatever the key, so the null key passed
			// from the constructor loads the full set.
			String font = prefs.getString("clockbg_font", defaultFont);

			String bgColorString = prefs.getString("clockbg_color", defaultBGColor);
			String fgColorString = prefs.getString("clockbg_textcolor", defaultFGColor);

			verticalOffset = prefs.getInt( "clockbg_position", defaultVerticalOffset );
			updateTopMargin();

			try {
				// Colours are stored as hex strings. Parsing them as long and then casting lets an
				// eight-digit ARGB value such as ff6b431f wrap into an int instead of failing, and
				// CColor then drops the alpha. A string that fails to parse is logged, and the
				// drawn colours keep their previous values.
				bgColor = new CColor((int)Long.parseLong(bgColorString, 16));
				fgColor = new CColor((int)Long.parseLong(fgColorString, 16));

				variableBGColor = bgColor.getColor();
				variableFGColor = fgColor.getColor();
				paint.setColor(variableFGColor);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			// Any value other than the exact string Enabled turns transitions off; a missing key
			// counts as enabled.
			String transEnabled = prefs.getString("clockbg_transition", "Enabled");
			if (transEnabled.equals("Enabled")) {
				transitionsEnabled = true;
			} else {
				transitionsEnabled = false;
			}

			setFont(font);
			drawFrame(true);

		}

		private String timeFormat;
		private static final String TIME_FORMAT_12 = "h:mm";
		private static final String TIME_FORMAT_24 = "kk:mm";

		private void updateTime() {
			calendar = Calendar.getInstance();
			time = DateFormat.format(timeFormat, calendar).toString();
		}


		private void setFont(String font) {
			typeface = Typeface.createFromAsset(CleanClock.this.getAssets(),
					"fonts/"+font);
			paint.setTypeface(typeface);
			updateBounds();
		}

		// This should only be called when the font has changed
		// Don't let it get called on every draw, or wallpaper
		// will be seriously laggy!
		private void updateBounds() {
			SurfaceHolder holder=getSurfaceHolder();
			holder.setSizeFromLayout();

			Rect bounds = new Rect();
			// A fixed sample is measured instead of the live time, so the size does not jump as
			// the digits change. 24-hour mode measures 20:00; 12-hour mode, or an unset format,
			// measures 10:00.
			if (timeFormat!=null && !timeFormat.equals(TIME_FORMAT_12)) {
				paint.getTextBounds("20:00", 0, 5, bounds);
			} else {
				paint.getTextBounds("10:00", 0, 5, bounds);
			}
			textWidth = bounds.right - bounds.left;
			textHeight = bounds.bottom - bounds.top;

			scale = (float) screenWidth / textWidth * (TIME_WIDTH_SCALE / 100);
		}

		private void updateTimeFormat() {
			if (is24Hour()) {
				timeFormat = TIME_FORMAT_24;
			} else {
				timeFormat = TIME_FORMAT_12;
			}
			updateBounds();
		}

		private class FormatChangeObserver extends ContentObserver {            
			public FormatChangeObserver() {
				super(new Handler());
			}
			@Override
			public void onChange(boolean selfChange) {
				updateTimeFormat();
				updateTime();
				drawFrame(true);
			}
		}

		/**
		 * Holds only red, green and blue; getColor and getInbetween always return fully opaque
		 * colours.
		 */
		private class CColor {
			int r, g, b;
			CColor(int normalColor) {
				r = Color.red(normalColor);
				g = Color.green(normalColor);
				b = Color.blue(normalColor);
			}
			int getColor() {
				return Color.argb(255, r, g, b);
			}
			int getInbetween(CColor goal, float percent) {
				int rr = interpolate(r, goal.r, percent);
				int rg = interpolate(g, goal.g, percent);
				int rb = interpolate(b, goal.b, percent);
				return Color.argb(255, rr, rg, rb);
			}
			private int interpolate(float from, float to, float percent) {
				// Linear interpolation per channel, truncated by the cast: going from 255 toward
				// 107 at 0.5 gives (107 - 255) * 0.5 + 255 = 181.
				return (int)((to-from)*percent + from);
			}
			@Override
			public String toString() {
				return "r="+r+" g="+g+" b="+b;
			}
		}

	}
}
