/*
 * One title from the store, built from a JSON object. It is Serializable so it can travel as an
 * intent extra. list turns a JSON array into items in array order.
 */
package com.ralvotor.whitelabel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class TitleItem implements Serializable {
	private int id;
	private String title, publisher, issueName, issueDescription, titleDescription, price, imageUrl, path, type;

	public TitleItem(JSONObject json) {
		// opt calls never throw: a missing key gives 0 for id and an empty string for each text
		// field.
		id = json.optInt("id");
		title = json.optString("title");
		publisher = json.optString("publisher");
		issueName = json.optString("issueName");
		issueDescription = json.optString("issueDescription");
		titleDescription = json.optString("titleDescription");
		price = json.optString("price");
		imageUrl = json.optString("imageUrl");
		path = json.optString("path");
		type = json.optString("type");
	}

	/**
	 * Every entry must be an object, because optJSONObject yields null for any other entry and the
	 * constructor then has nothing to read from.
	 */
	public static ArrayList<TitleItem> list(JSONArray array) {
		ArrayList<TitleItem> items = new ArrayList<TitleItem>();
		for (int i = 0; i < array.length(); i++) {
			items.add(new TitleItem(array.optJSONObject(i)));
		}
		return items;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getIssueDescription() {
		return issueDescription;
	}

	public String getTitleDescription() {
		return titleDescription;
	}

	public String getPrice() {
		return price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}
}
