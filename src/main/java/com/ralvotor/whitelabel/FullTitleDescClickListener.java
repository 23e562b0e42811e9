/*
 * Expands the title description to every line, showing the hide icon instead of the expand icon.
 */
package com.ralvotor.whitelabel;

public class FullTitleDescClickListener extends DescriptionToggleListener {
	public FullTitleDescClickListener(ProductDescriptionActivity a) {
		super(a.titleDescView, a.hideTitleDescIcon, a.fullTitleDescIcon, Integer.MAX_VALUE);
	}
}
