/*
 * Clips the issue description back to three lines and brings back the expand icon.
 */
package com.ralvotor.whitelabel;

public class HideIssueDescClickListener extends DescriptionToggleListener {
	public HideIssueDescClickListener(ProductDescriptionActivity a) {
		super(a.descriptionView, a.fullIssueDescIcon, a.hideIssueDescIcon, 3);
	}
}
