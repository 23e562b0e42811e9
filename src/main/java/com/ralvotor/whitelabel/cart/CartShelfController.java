/*
 * Adds one title to the logged-in user's cart. addToCart builds the add-to-cart URL from the
 * stored session and the title's id. A background task reads the server's message from the answer,
 * and on the main thread the message is toasted and the product screen's cart count refreshed.
 */
package com.ralvotor.whitelabel.cart;

import android.os.AsyncTask;

import com.ralvotor.whitelabel.ProductDescriptionActivity;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.model.TitleItem;
import com.ralvotor.whitelabel.model.UserSession;
import com.ralvotor.whitelabel.network.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CartShelfController {
	private ProductDescriptionActivity activity;
	private TitleItem titleItem;

	public CartShelfController(ProductDescriptionActivity activity, TitleItem titleItem) {
		this.activity = activity;
		this.titleItem = titleItem;
	}

	public void addToCart() {
		UserSession user = UserSession.from(activity);
		// Needs a stored session, since from gives null when logged out.
		new AddToCartTask().execute(AppConstants.addToCartUrl + user.getUserId() + "/"
				+ user.getUserToken() + "/" + titleItem.getId());
	}

	private class AddToCartTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return new JSONObject(ResponseParser.parse(params[0])).getString("message");
			} catch (JSONException e) {
				// Any JSON failure, including the empty answer from a network error, becomes this
				// fixed message.
				return "Sorry, the store could not be reached.";
			}
		}

		@Override
		protected void onPostExecute(String message) {
			activity.showToast(message);
			ProductDescriptionActivity.refreshCartCount();
		}
	}
}
