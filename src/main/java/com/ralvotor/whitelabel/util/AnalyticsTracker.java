// Stand-in for the analytics service, which is not to be had here: it records each hit in the log.
package com.ralvotor.whitelabel.util;

import android.content.Context;

import com.ralvotor.whitelabel.logging.AppLogger;

/**
 * Writes each hit to the log under the AnalyticsTracker tag through AppLogger.log, so debugMode
 * has no effect on it.
 */
public class AnalyticsTracker {
	private static final String logTag = "AnalyticsTracker";

	public static void trackScreen(String label, Context ctx) {
		AppLogger.log(logTag, "screen : " + label);
	}

	public static void trackEvent(String label, String action, String category, long value, Context ctx) {
		// Fields are joined in the order category, action, label, value.
		AppLogger.log(logTag, "event : " + category + " : " + action + " : " + label + " : " + value);
	}
}
