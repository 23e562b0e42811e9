/*
 * Clips the title description back to three lines and brings back the expand icon.
 */
package com.ralvotor.whitelabel;

public class HideTitleDescClickListener extends DescriptionToggleListener {
	public HideTitleDescClickListener(ProductDescriptionActivity a) {
		super(a.titleDescView, a.fullTitleDescIcon, a.hideTitleDescIcon, 3);
	}
}
