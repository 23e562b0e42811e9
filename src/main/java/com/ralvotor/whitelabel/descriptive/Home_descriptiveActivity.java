/*
 * Reuses HomeActivity's listing. When the cache is empty, one background task loads every group
 * and then each group's titles, stores them in TitleCache and redraws the list. Each row gains a
 * second line with the issue description.
 */
package com.ralvotor.whitelabel.descriptive;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvotor.whitelabel.HomeActivity;
import com.ralvotor.whitelabel.cache.TitleCache;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.model.TitleFetcher;
import com.ralvotor.whitelabel.model.TitleGroup;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.model.TitleListLoader;

import java.util.ArrayList;

// The home of variants 1 and 2: loads the catalog itself and lists each title with its issue
public class Home_descriptiveActivity extends HomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already drawn whatever is cached, so the load runs only on an empty
		// cache and showTitles redraws once it ends.
		if (TitleCache.groups == null) {
			new CatalogTask().execute();
		}
	}

	@Override
	protected String describe(TitleGroup group, TitleItem item) {
		return super.describe(group, item) + "\n" + item.getIssueDescription();
	}

	private class CatalogTask extends AsyncTask<Void, Void, ArrayList<TitleGroup>> {
		@Override
		protected ArrayList<TitleGroup> doInBackground(Void... params) {
			ArrayList<TitleGroup> groups = new TitleListLoader(getApplicationContext(),
					AppConstants.titleListUrl).load();
			for (TitleGroup group : groups) {
				// One request per group, in sequence on the task's thread. A failed request leaves
				// that group with no titles.
				group.setTitles(new TitleFetcher(getApplicationContext(), group.getId()).fetch());
			}
			return groups;
		}

		@Override
		protected void onPostExecute(ArrayList<TitleGroup> groups) {
			TitleCache.groups = groups;
			showTitles();
		}
	}
}
