/*
 * Lists the logged-in user's cart. onCreate builds the cart-count request URL from the stored
 * session and hands it to a background task. That task fetches and parses the answer through
 * TitleCatalog and turns each title into a "title : price" label, and onPostExecute makes those
 * labels the list adapter on the main thread.
 */
package com.ralvotor.whitelabel;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.ralvotor.whitelabel.cart.TitleCatalog;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.model.UserSession;

import java.util.ArrayList;

public class CartActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSession user = UserSession.from(this);
		// Needs a stored session, since UserSession.from gives null when nobody is logged in.
		new CartTask().execute(AppConstants.cartCountBaseUrl + "cartitemcount/" + user.getUserId() + "/"
				+ user.getUserName() + "/" + user.getUserToken() + "?" + AppConstants.queryParams);
	}

	private class CartTask extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> labels = new ArrayList<String>();
			// A failed fetch or a false status leaves titles empty, so the list shows no rows.
			for (TitleItem item : new TitleCatalog(CartActivity.this, params[0]).titles) {
				labels.add(item.getTitle() + " : " + item.getPrice());
			}
			return labels;
		}

		@Override
		protected void onPostExecute(ArrayList<String> labels) {
			setListAdapter(new ArrayAdapter<String>(CartActivity.this, android.R.layout.simple_list_item_1, labels));
		}
	}
}
