/*
 * Wraps SplashActivity.launchNextScreen as a Runnable that calls it on the given splash when run.
 */
package com.ralvotor.whitelabel;

public class SplashLaunchRunnable implements Runnable {
	private SplashActivity splash;

	public SplashLaunchRunnable(SplashActivity splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.launchNextScreen();
	}
}
