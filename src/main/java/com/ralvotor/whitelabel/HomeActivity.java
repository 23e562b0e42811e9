/*
 * Lists every title of every cached group, one row per title, and opens the product screen for a
 * tapped row. showTitles walks TitleCache.groups in order and fills titleItems and the row labels
 * in step, so a row's position indexes its TitleItem. describe builds each label and can be
 * overridden by subclasses.
 */
package com.ralvotor.whitelabel;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvotor.whitelabel.cache.TitleCache;
import com.ralvotor.whitelabel.model.TitleGroup;
import com.ralvotor.whitelabel.model.TitleItem;

import java.util.ArrayList;

public class HomeActivity extends ListActivity {
	/**
	 * Runs parallel to the adapter's rows; it is cleared on every showTitles so positions stay
	 * aligned after a redraw.
	 */
	private ArrayList<TitleItem> titleItems = new ArrayList<TitleItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitles();
	}

	/**
	 * A row label such as "Books : Stars Over the Ridge".
	 */
	protected String describe(TitleGroup group, TitleItem item) {
		return group.getName() + " : " + item.getTitle();
	}

	protected void showTitles() {
		ArrayList<String> labels = new ArrayList<String>();
		titleItems.clear();
		// A null cache gives an empty list, which a later showTitles call can refill.
		if (TitleCache.groups != null) {
			for (TitleGroup group : TitleCache.groups) {
				for (TitleItem item : group.getTitles()) {
					titleItems.add(item);
					labels.add(describe(group, item));
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, ProductDescriptionActivity.class);
		// The item travels as a Serializable extra, with its row index beside it.
		intent.putExtra("titleObj", titleItems.get(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
