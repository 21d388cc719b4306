package com.calrorix.android.core.utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a method to determine most suitable fonts for a string.
 * The determination is done by setting zones between ranges of characters, and
 * mapping each zone to a set of fonts that can render it.
 * The zones, mappings and font sets live in the FontData class.
 */
public class FontChecker {
	public static final String FONTS_SEPARATOR = ";";

	/**
	 * Finds a list of suitable fonts for rendering the given character.
	 * @param character character to find suitable fonts for
	 * @return a String array of fonts names
	 */
	public static String[] getSuitableFonts(char character) {
		String[] suitableFonts;
		// binarySearch needs FontData.zones sorted ascending. Each zone index selects a font set
		// through FontData.mappings.
		int zone = Arrays.binarySearch(FontData.zones, character);
		if (zone >= 0) {
			// The character exactly matches a zone beginning
			suitableFonts = FontData.fontsSets[FontData.mappings[zone]];
		} else {
			// no exact match, do interval deduction
			zone = -zone - 1 - 1;
			suitableFonts = FontData.fontsSets[FontData.mappings[zone]];
		}
		return suitableFonts;
	}

	/**
	 * Finds a suitable font for rendering the given String.
	 * @param string String for which a suitable font must be found
	 * @return a String containing a most suitable font for rendering the given String
	 */
	public static String getSuitableFont(String string) {
		// will store our most suitable fonts and number of votes as they are found
		// decide which one is suitable by adding +1 vote for every character a font can render,
		// and then picking top-voted font.
		Map<String, Integer> votes = new HashMap<String, Integer>();
		for (char character : string.toCharArray()) {
			String[] fonts = getSuitableFonts(character);
			for (String font : fonts) {
				if (votes.containsKey(font)) {
					int value = votes.get(font);
					votes.put(font, ++value);
				} else {
					votes.put(font, 1);
				}
			}
		}
		// determine most suitable font
		int mostSuitableFontVotes = 0;
		String mostSuitableFont = null;
		// HashMap order decides ties. Because the comparison is strict, the first entry met with
		// the top count wins. An empty string returns null.
		for (Map.Entry<String, Integer> entry : votes.entrySet()) {
			if (entry.getValue() > mostSuitableFontVotes) {
				mostSuitableFont = entry.getKey();
				mostSuitableFontVotes = entry.getValue();
			}
		}
		return mostSuitableFont;
	}

}
