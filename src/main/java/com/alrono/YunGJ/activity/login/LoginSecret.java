/*
 * Holds the search URL prefix, built once from StaticData.entry when the class loads.
 */
package com.alrono.YunGJ.activity.login;

import com.alrono.YunGJ.utils.StaticData;

public class LoginSecret {
	/** The search URL up to the keyword; SearchActivity appends the keyword and the zid. */
	public static String SearchPath = StaticData.entry + "/search?keyword=";
}
