/*
 * Holds the app's language abbreviation in memory, starting as "en"; the setter stores any value
 * unchecked, null included.
 */
package com.calrorix.android.core.language;

public class LanguageManager {
	
	private String languageAbbr = "en";

	public String getAppLanguageAbbr() {
		return languageAbbr;
	}

	public void setLanguageAbbr(String languageAbbr) {
		this.languageAbbr = languageAbbr;
	}
}
