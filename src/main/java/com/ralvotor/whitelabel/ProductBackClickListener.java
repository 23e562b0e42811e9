/*
 * Closes the product description screen when its back control is clicked, returning to the screen
 * that started it.
 */
package com.ralvotor.whitelabel;

import android.view.View;

public class ProductBackClickListener implements View.OnClickListener {
	private ProductDescriptionActivity activity;

	public ProductBackClickListener(ProductDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
