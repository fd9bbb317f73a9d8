/*
 * Stand-in for the analytics service's tracker: not the real library, and no server. Page views,
 * events and custom variables are queued; dispatch writes each queued hit to the log, one line a
 * hit, and empties the queue; stop ends the session.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	public static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> queue = new ArrayList<String>();
	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
		account = accountId;
	}

	public void trackPageView(String page) {
		queue.add("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		queue.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		queue.add("var " + index + " " + name + "=" + value + " scope " + scope);
	}

	public void dispatch() {
		for (String hit : queue) {
			Log.i(TAG, account + " " + hit);
		}
		queue.clear();
	}

	public void stop() {
		account = null;
	}
}
