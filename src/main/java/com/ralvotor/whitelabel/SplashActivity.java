/*
 * Shows the splash image and then moves on to a home screen chosen by AppConstants.homeVariant.
 * For variant 0 with an empty TitleCache, a background task loads every title group and each
 * group's titles, stores them in the cache and launches HomeActivity. With the cache already
 * filled, or for variants 1 and 2, a launch runnable is posted 2 seconds later. onStop removes
 * that pending runnable and onStart posts it again, and back cancels the load and closes the
 * screen.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvotor.whitelabel.cache.TitleCache;
import com.ralvotor.whitelabel.campfire.R;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.descriptive.Home_descriptiveActivity;
import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.model.TitleFetcher;
import com.ralvotor.whitelabel.model.TitleGroup;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.model.TitleListLoader;
import com.ralvotor.whitelabel.util.AnalyticsTracker;
import com.ralvotor.whitelabel.util.DeviceUtils;

import java.util.ArrayList;

public class SplashActivity extends Activity {
	SplashActivity activity;

	private ImageView splashImage;
	private String logTag = "com.ralvotor.whitelabel.SplashActivity";
	private ArrayList<TitleGroup> titleGroups;
	/**
	 * Copied from AppConstants in onCreate. Values other than 0, 1 or 2 schedule nothing in
	 * loadContent, and launchNextScreen falls back to HomeActivity for them.
	 */
	private int homeVariant = 0;
	private static String appPackageName;
	private ProductListTask productListTask = null;
	Handler delayHandler;

	/**
	 * One shared runnable object, so removeCallbacks can find and drop the pending post.
	 */
	private Runnable launchRunnable = new SplashLaunchRunnable(this);

	// Variant 0 preloads the title lists first; variants 1 and 2 launch after a delay
	private void loadContent() {
		if (homeVariant == 0) {
			loadTags();
		} else if (homeVariant == 1 || homeVariant == 2) {
			scheduleLaunch();

		}
	}

	private class ProductListTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Makes one request for the group list and then one per group, in sequence. It always
		 * returns null, and the result is not used.
		 */
		protected Boolean fetchProductList(final String... args) {
			AppLogger
					.log(logTag
							+ " : ProductListAsync : doInBackground starts ");

			String url = AppConstants.titleListUrl;

			TitleListLoader listLoader = new TitleListLoader(
					getApplicationContext(), url);

			titleGroups = listLoader.load();
			for (TitleGroup group : titleGroups) {
				TitleFetcher titleFetcher = new TitleFetcher(
						getApplicationContext(), group.getId());

				ArrayList<TitleItem> titleItemList = titleFetcher.fetch();
				group.setTitles(titleItemList);
				AppLogger.log(logTag
						+ " : ProductListAsync : Title List size = "
						+ group.getTitles().size());
			}

			AppLogger.log(logTag + " : ProductListAsync : doInBackground ends");
			return null;
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			return fetchProductList(args);
		}

		protected void reportProgress(final String... args) {

		}

		protected void onProductListLoaded(Boolean result) {

			// Stored in the static cache before launching, so the home screen can read it and
			// later splash runs go to scheduleLaunch instead of reloading.
			TitleCache.groups = titleGroups;
			launchNextScreen();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onProductListLoaded(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			reportProgress(values);
		}
	}

	private void loadTags() {
		AppLogger.info(logTag + " : loadTags starts");
		if (TitleCache.groups == null) {
			productListTask = new ProductListTask();
			productListTask.execute();
		} else {
			scheduleLaunch();
		}
	}

	private void adjustLayoutMargins() {
		// Top margin is 16% of the screen height, so 1920 pixels gives 307. Variant 2 keeps the
		// layout's own margin.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) splashImage
				.getLayoutParams();
		int screenHeight = DeviceUtils.getDisplayMetrics(activity).heightPixels;

		if (homeVariant == 0) {
			params.setMargins(0, (int) (0.16 * screenHeight), 0, 0);
		} else if (homeVariant == 1) {
			params.setMargins(0, (int) (0.16 * screenHeight), 0, 0);
		}

		splashImage.requestLayout();

	}

	@Override
	public void onBackPressed() {
		AppLogger.log(logTag + " onBackPressed");
		if (productListTask != null) {
			// Once cancelled, an AsyncTask skips onPostExecute, so the home screen is not launched
			// after back.
			productListTask.cancel(true);
		}
		finish();
	}

	public void scheduleLaunch() {
		delayHandler = new Handler();
		// The delay is 2000 ms, i.e. 2 seconds.
		delayHandler.postDelayed(launchRunnable, 2000);
	}

	protected void launchNextScreen() {
		Class<?> homeActivityClass = HomeActivity.class;

		if (homeVariant == 0) {
			homeActivityClass = HomeActivity.class;
		} else if (homeVariant == 1 || homeVariant == 2) {
			homeActivityClass = Home_descriptiveActivity.class;

		}
		Intent i = new Intent(activity, homeActivityClass);
		activity.startActivity(i);
		activity.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the margin from the new screen height after rotation.
		adjustLayoutMargins();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		activity = this;

		AppLogger.log(logTag + " : onCreate starts");
		AppLogger.debugMode = DeviceUtils.isDebuggable(this);
		homeVariant = AppConstants.homeVariant;
		appPackageName = getPackageName();

		// track =========
		try {
			AnalyticsTracker.trackScreen("/Splash", activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		splashImage = (ImageView) findViewById(R.id.splash_text);
		adjustLayoutMargins();
		loadContent();

		AppLogger.log(logTag + " : oncreate ends");

	}

	@Override
	public void onStart() {
		super.onStart();
		// Only reposts if a launch was already scheduled, and the full 2-second delay starts
		// again. While the variant 0 load is still running the handler is null, so nothing happens
		// here.
		if (delayHandler != null) {
			delayHandler.removeCallbacks(launchRunnable);
			scheduleLaunch();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLogger.log(logTag + " onStop :: Called");
		if (delayHandler != null) {
			// Removing the post stops the home screen from opening while the splash is in the
			// background.
			delayHandler.removeCallbacks(launchRunnable);
		}
	}

}
