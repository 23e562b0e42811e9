/*
 * Expands the issue description to every line, showing the hide icon instead of the expand icon.
 */
package com.ralvotor.whitelabel;

public class FullIssueDescClickListener extends DescriptionToggleListener {
	public FullIssueDescClickListener(ProductDescriptionActivity a) {
		super(a.descriptionView, a.hideIssueDescIcon, a.fullIssueDescIcon, Integer.MAX_VALUE);
	}
}
