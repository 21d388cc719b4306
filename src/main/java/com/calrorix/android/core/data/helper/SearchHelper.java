/*
 * Declares one interface method that takes no arguments and returns nothing.
 */
package com.calrorix.android.core.data.helper;

public interface SearchHelper {
	public void loadAutoComplete();
}
