/*
 * Fetches one group's titles from titlesUrl followed by the group id, so group 3 asks for
 * titles/3. The answer is parsed as a JSON array of items.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.network.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class TitleFetcher {
	private int groupId;

	public TitleFetcher(Context ctx, int groupId) {
		this.groupId = groupId;
	}

	public ArrayList<TitleItem> fetch() {
		try {
			return TitleItem.list(new JSONArray(ResponseParser.parse(AppConstants.titlesUrl + groupId)));
		} catch (JSONException e) {
			AppLogger.log("TitleFetcher :: " + e);
			return new ArrayList<TitleItem>();
		}
	}
}
