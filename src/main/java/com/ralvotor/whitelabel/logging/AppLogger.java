/*
 * A thin wrapper over android.util.Log. log always writes at debug level, debug writes only while
 * debugMode is true, and info writes at info level, using appTag when no tag is given.
 */
package com.ralvotor.whitelabel.logging;

import android.util.Log;

public class AppLogger {
	private static final String appTag = "campfire";
	public static boolean debugMode = false;

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String msg) {
		Log.d(appTag, msg);
	}

	public static void debug(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void info(String msg) {
		Log.i(appTag, msg);
	}
}
