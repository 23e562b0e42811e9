/*
 * One group of titles, read with opt calls, so a missing id is 0 and a missing name is "". Its
 * titles start empty until setTitles supplies a separate fetch.
 */
package com.ralvotor.whitelabel.model;

import org.json.JSONObject;

import java.util.ArrayList;

public class TitleGroup {
	private int id;
	private String name;
	private ArrayList<TitleItem> titles = new ArrayList<TitleItem>();

	public TitleGroup(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<TitleItem> getTitles() {
		return titles;
	}

	public void setTitles(ArrayList<TitleItem> titles) {
		this.titles = titles;
	}
}
