/*
 * Fetches and parses a cart answer synchronously in its constructor, so callers build it off the
 * main thread. Only a true status fills cartCount and titles. A false status or a parse error
 * leaves 0 and an empty list.
 */
package com.ralvotor.whitelabel.cart;

import android.content.Context;

import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.network.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TitleCatalog {
	public int cartCount;
	public ArrayList<TitleItem> titles = new ArrayList<TitleItem>();

	public TitleCatalog(Context ctx, String url) {
		try {
			JSONObject json = new JSONObject(ResponseParser.parse(url));
			if (json.getBoolean("status")) {
				cartCount = json.getInt("cartCount");
				titles = TitleItem.list(json.getJSONArray("titles"));
			}
		} catch (JSONException e) {
			AppLogger.log("TitleCatalog :: " + e);
		}
	}
}
