/*
 * A static holder of the loaded title groups for the whole process, where null means not loaded
 * yet.
 */
package com.ralvotor.whitelabel.cache;

import com.ralvotor.whitelabel.model.TitleGroup;

import java.util.ArrayList;

public class TitleCache {
	public static ArrayList<TitleGroup> groups;
}
