/*
 * Loads the list of title groups from the given URL, parsing the answer as a JSON array with one
 * TitleGroup per object.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.network.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class TitleListLoader {
	private String url;

	public TitleListLoader(Context ctx, String url) {
		this.url = url;
	}

	public ArrayList<TitleGroup> load() {
		ArrayList<TitleGroup> groups = new ArrayList<TitleGroup>();
		try {
			JSONArray array = new JSONArray(ResponseParser.parse(url));
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws on an entry that is not an object, which ends the loop, and
				// the groups read before it are still returned.
				groups.add(new TitleGroup(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			AppLogger.log("TitleListLoader :: " + e);
		}
		return groups;
	}
}
