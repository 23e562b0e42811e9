/*
 * Click behaviour shared by the four description toggles of ProductDescriptionActivity: each
 * subclass picks the text view, which icon to show, which to hide and a line limit, and one click
 * applies all three.
 */
package com.ralvotor.whitelabel;

import android.view.View;
import android.widget.TextView;

// Shows a description at up to maxLines lines, hides the clicked icon and shows the other
class DescriptionToggleListener implements View.OnClickListener {
	private TextView textView;
	private View shownIcon;
	private View hiddenIcon;
	private int maxLines;

	DescriptionToggleListener(TextView textView, View shownIcon, View hiddenIcon, int maxLines) {
		this.textView = textView;
		this.shownIcon = shownIcon;
		this.hiddenIcon = hiddenIcon;
		this.maxLines = maxLines;
	}

	@Override
	public void onClick(View v) {
		textView.setMaxLines(maxLines);
		hiddenIcon.setVisibility(View.GONE);
		shownIcon.setVisibility(View.VISIBLE);
	}
}
