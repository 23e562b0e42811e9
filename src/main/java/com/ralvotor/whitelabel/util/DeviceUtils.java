/*
 * Static queries about the device: network connectivity, tablet size, screen size in pixels, and
 * whether the app is debuggable.
 */
package com.ralvotor.whitelabel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class DeviceUtils {
	public static boolean isOnline(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which reads as offline.
		return info != null && info.isConnected();
	}

	public static boolean isTablet(Context ctx) {
		// A tablet has a smallest width of at least 600dp, so a 600dp device counts and a 599dp
		// one does not.
		return ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		return ctx.getResources().getDisplayMetrics();
	}

	public static int screenHeight(Context ctx) {
		// Raw pixel counts from the current display metrics, which follow the present orientation.
		return getDisplayMetrics(ctx).heightPixels;
	}

	public static int screenWidth(Context ctx) {
		return getDisplayMetrics(ctx).widthPixels;
	}

	public static boolean isDebuggable(Context ctx) {
		// Tests the debuggable bit of the application's flags.
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
