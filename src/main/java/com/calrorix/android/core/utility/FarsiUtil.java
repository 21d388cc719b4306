/*
 * Shapes Farsi and Arabic text into positional glyph forms and back. Convert checks each letter's
 * neighbours in the original string against two join sets to pick its initial, middle, end or
 * isolated glyph from arrStruc, then merges Lam-Alef pairs into ligatures. ConvertToRealFarsi maps
 * any of those glyphs back to the base letter and splits the ligatures again.
 * ConvertForDrawOnBitmap shapes text and then reverses it into visual order while keeping digit
 * runs readable left to right. The shared static flag isFarsiConversionNeeded turns Convert's
 * shaping on or off for the whole process.
 */
package com.calrorix.android.core.utility;

public final class FarsiUtil 
{
	// When false, Convert returns its input unchanged
	public static boolean isFarsiConversionNeeded = true;
	
	/**
	 * Must equal the number of entries in arrStruc: Convert searches only this many rows, so a row
	 * added beyond the count would never be found and its letter would pass through unshaped.
	 */
	private static final int N_DISTINCT_CHARACTERS = 43;
	
	/**
	 * The pair that shaping emits when the Lam has no joining letter before it: the initial glyph
	 * of the 0x0644 row followed by the end glyph of the 0x0627 row. Convert replaces this pair
	 * with szLa.
	 */
	private static final String szLamAndAlef = Character.toString((char)(0xfedf)) + Character.toString((char)(0xfe8e)); 
	/**
	 * The same pair when the Lam follows a set-one letter and so took the middle glyph of the
	 * 0x0644 row. Convert replaces it with szLaStick, and ConvertToRealFarsi splits both ligatures
	 * back into two letters.
	 */
	private static final String szLamStickAndAlef = Character.toString((char)(0xfee0)) + Character.toString((char)(0xfe8e));
	private static final String szLa = Character.toString((char)(0xfefb));
	private static final String szLaStick = Character.toString((char)(0xfefc));
	
	private static final String szLamAndAlefWoosim = Character.toString((char)(0x00e1)) + Character.toString((char)(0x00bb)); 
	private static final String szLamStickAndAlefWoosim = Character.toString((char)(0x0090)) + Character.toString((char)(0x00bb));
	private static final String szLaWoosim = Character.toString((char)(0x00d9));
	private static final String szLaStickWoosim = Character.toString((char)(0x00d9));
		

	//______________________________________________________________________//	
	private final static class struc
	{

		/**
		 * One table row: a base letter and the four glyphs Convert chooses between, depending on
		 * whether its neighbours join. ConvertToRealFarsi reads the same rows in reverse.
		 */
		public struc(char Character, char EndGlyph, char IniGlyph, char MidGlyph, char IsoGlyph)
		{
			character = Character;
			endGlyph = EndGlyph;
			iniGlyph = IniGlyph;
			midGlyph = MidGlyph;
			isoGlyph = IsoGlyph;			
		}		
		
		public char character;
		public char endGlyph;
		public char iniGlyph;
		public char midGlyph;
		public char isoGlyph;
	}

	//______________________________________________________________________//

	
	static struc arrStruc[] =
	{
			new struc((char)(0x0630),(char)(0xFEAC),(char)(0xFEAB),(char)(0xFEAC),(char)(0xFEAB)),
			new struc((char)(0x062f),(char)(0xFEAA),(char)(0xFEA9),(char)(0xFEAA),(char)(0xFEA9)),
			new struc((char)(0x062c),(char)(0xFE9E),(char)(0xFE9F),(char)(0xFEA0),(char)(0xFE9D)),
			new struc((char)(0x062d),(char)(0xFEA2),(char)(0xFEA3),(char)(0xFEA4),(char)(0xFEA1)),
			new struc((char)(0x062e),(char)(0xFEA6),(char)(0xFEA7),(char)(0xFEA8),(char)(0xFEA5)),
			new struc((char)(0x0647),(char)(0xFEEA),(char)(0xFEEB),(char)(0xFEEC),(char)(0xFEE9)),
			new struc((char)(0x0639),(char)(0xFECA),(char)(0xFECB),(char)(0xFECC),(char)(0xFEC9)),
			new struc((char)(0x063a),(char)(0xFECE),(char)(0xFECF),(char)(0xFED0),(char)(0xFECD)),
			new struc((char)(0x0641),(char)(0xFED2),(char)(0xFED3),(char)(0xFED4),(char)(0xFED1)),
			new struc((char)(0x0642),(char)(0xFED6),(char)(0xFED7),(char)(0xFED8),(char)(0xFED5)),
			new struc((char)(0x062b),(char)(0xFE9A),(char)(0xFE9B),(char)(0xFE9C),(char)(0xFE99)),
			new struc((char)(0x0635),(char)(0xFEBA),(char)(0xFEBB),(char)(0xFEBC),(char)(0xFEB9)),
			new struc((char)(0x0636),(char)(0xFEBE),(char)(0xFEBF),(char)(0xFEC0),(char)(0xFEBD)),
			new struc((char)(0x0637),(char)(0xFEC2),(char)(0xFEC3),(char)(0xFEC4),(char)(0xFEC1)),
			new struc((char)(0x0643),(char)(0xFEDA),(char)(0xFEDB),(char)(0xFEDC),(char)(0xFED9)),
			new struc((char)(0x0645),(char)(0xFEE2),(char)(0xFEE3),(char)(0xFEE4),(char)(0xFEE1)),
			new struc((char)(0x0646),(char)(0xFEE6),(char)(0xFEE7),(char)(0xFEE8),(char)(0xFEE5)),
			new struc((char)(0x062a),(char)(0xFE96),(char)(0xFE97),(char)(0xFE98),(char)(0xFE95)),
			new struc((char)(0x0627),(char)(0xFE8E),(char)(0xFE8D),(char)(0xFE8E),(char)(0xFE8D)),
			new struc((char)(0x0644),(char)(0xFEDE),(char)(0xFEDF),(char)(0xFEE0),(char)(0xFEDD)),
			new struc((char)(0x0628),(char)(0xFE90),(char)(0xFE91),(char)(0xFE92),(char)(0xFE8F)),
			new struc((char)(0x064a),(char)(0xFEF2),(char)(0xFEF3),(char)(0xFEF4),(char)(0xFEF1)),
			new struc((char)(0x0633),(char)(0xFEB2),(char)(0xFEB3),(char)(0xFEB4),(char)(0xFEB1)),
			new struc((char)(0x0634),(char)(0xFEB6),(char)(0xFEB7),(char)(0xFEB8),(char)(0xFEB5)),
			new struc((char)(0x0638),(char)(0xFEC6),(char)(0xFEC7),(char)(0xFEC8),(char)(0xFEC5)),

			new struc((char)(0x0632),(char)(0xFEB0),(char)(0xFEAF),(char)(0xFEB0),(char)(0xFEAF)),
			new struc((char)(0x0648),(char)(0xFEEE),(char)(0xFEED),(char)(0xFEEE),(char)(0xFEED)),
			new struc((char)(0x0629),(char)(0xFE94),(char)(0xFE93),(char)(0xFE93),(char)(0xFE93)),
			new struc((char)(0x0649),(char)(0xFEF0),(char)(0xFEEF),(char)(0xFEF0),(char)(0xFEEF)),
			new struc((char)(0x0631),(char)(0xFEAE),(char)(0xFEAD),(char)(0xFEAE),(char)(0xFEAD)),
			new struc((char)(0x0624),(char)(0xFE86),(char)(0xFE85),(char)(0xFE86),(char)(0xFE85)),

			new struc((char)(0x0621),(char)(0xFE80),(char)(0xFE80),(char)(0xFE80),(char)(0xFE80)),
			new struc((char)(0x0626),(char)(0xFE8A),(char)(0xFE8B),(char)(0xFE8C),(char)(0xFE89)),

			new struc((char)(0x0623),(char)(0xFE84),(char)(0xFE83),(char)(0xFE84),(char)(0xFE83)),
			new struc((char)(0x0622),(char)(0xFE82),(char)(0xFE81),(char)(0xFE82),(char)(0xFE81)),
			new struc((char)(0x0625),(char)(0xFE88),(char)(0xFE87),(char)(0xFE88),(char)(0xFE87)),


			new struc((char)(0x067E),(char)(0xfb57),(char)(0xfb58),(char)(0xfb59),(char)(0xfb56)),//Peh
			new struc((char)(0x0686),(char)(0xfb7b),(char)(0xfb7c),(char)(0xfb7d),(char)(0xfb7a)),//Tcheh
			new struc((char)(0x0698),(char)(0xfb8b),(char)(0xfb8a),(char)(0xfb8b),(char)(0xfb8a)),//Jeh
			new struc((char)(0x06a9),(char)(0xfb8f),(char)(0xfb90),(char)(0xfb91),(char)(0xfb8e)),//Kaf
			new struc((char)(0x06af),(char)(0xfb93),(char)(0xfb94),(char)(0xfb95),(char)(0xfb92)),//Gaf
			new struc((char)(0x06cc),(char)(0xfbfd),(char)(0xfef3),(char)(0xfef4),(char)(0xfbfc)),//Farsi Yeh
			new struc((char)(0x06c0),(char)(0xfba5),(char)(0xfba4),(char)(0xfba5),(char)(0xfba4))//Heh with Yeh above
	};

	//______________________________________________________________________//	
	
	private static final String ArabicReverse(String s)
	{	
		// Reverses the whole string, then reverses each run of digits back so numbers still read
		// left to right. For "ab 12/3" the full reversal gives "3/21 ba", the run "3/21" becomes
		// "12/3" again, and the result is "12/3 ba".
		try 
		{
			String Out = "";
			s = MakeReverse(s);
			char[] cs = new char[(s).length()];
			char[] chs = s.toCharArray();
			// The header has no increment: the digit branch moves i past a whole run, and the
			// other branch moves it by one.
			for (int i = 0; i < (s).length();)			//Loop through our text
			{		
				// A run can start only at a digit; a '/' is taken into a run only after a digit,
				// so a lone '/' is copied as it is.
				if (chs[i]>='0')
					if (chs[i] <='9')	//if the char is digit
					{
						String digit = "";
						// The bounds test comes first so that a run ending at the last character
						// stops before reading past the array.
						while ((i < (s).length())&&(((chs[i]>='0'))&&(chs[i] <='9')||(chs[i] == '/')))
						{
							digit = digit + chs[i];
							i++;									//We'll have to get the whole digit and reverse it ...
						}
						digit = MakeReverse(digit);
						Out = Out + digit;
						continue;
					}
				
				Out = Out + chs[i];
				i++;
			}
			
			s = Out;
		} catch (Exception e){}
		return s;
	}



	//______________________________________________________________________//	
	private static final boolean isFromTheSet1 (char ch)
	{
		boolean found;
		// Set one holds the letters that Convert counts as joining on either side: a preceding
		// character counts as joining only if it is in this set.
		char[] theSet1 = {(char)(0x062c),(char)(0x062d),(char)(0x062e),(char)(0x0647),(char)(0x0639),(char)(0x063a),(char)(0x0641),(char)(0x0642),
					(char)(0x062b),(char)(0x0635),(char)(0x0636),(char)(0x0637),(char)(0x0643),(char)(0x0645),(char)(0x0646),(char)(0x062a),(char)(0x0644),(char)(0x0628),(char)(0x064a)
					,(char)(0x0633),(char)(0x0634),(char)(0x0638),(char)(0x067e),(char)(0x0686),(char)(0x06a9),(char)(0x06af),(char)(0x06cc),(char)(0x0626)};

		found = false;
		
		// The bound 28 is the length of theSet1 and must be changed whenever the array changes.
		for (int i = 0; i < 0 + 28; i++)
			if (ch == theSet1[i])
			{
				found = true;
				break;
			}

		return found;

	}

	//______________________________________________________________________//	
	private static final boolean isFromTheSet2 (char ch)
	{
		boolean found;
		// Set two letters count as a joining next character but never as a joining previous one.
		// So a letter that follows one of them takes its initial or isolated glyph.
		char[] theSet2 = {(char)(0x0627),(char)(0x0623),(char)(0x0625),(char)(0x0622),(char)(0x062f),(char)(0x0630),(char)(0x0631),(char)(0x0632),(char)(0x0648),(char)(0x0624),(char)(0x0629),(char)(0x0649),(char)(0x0698),(char)(0x06c0)};
		found = false;
		// The bound 14 is the length of theSet2 and must track it.
		for (int i = 0; i < 0 + 14; i++)
			if (ch == theSet2[i])
			{
				found = true;
				break;
			}
		return found;
	}

	//______________________________________________________________________//	
	private static final String MakeReverse(String text)
	{
		String Result = "";
		char[] cs = new char[(text).length()];
		Result = "";
		char[] Ctext = text.toCharArray();
		// Copies from the last index down to 0. An empty string returns "", and a null one throws.
		for (int i = (text).length() - 1; i >= 0; i--)
			Result = Result + Ctext[i];
		return Result;
	}
	//______________________________________________________________________//	


	public static final String ConvertToRealFarsi(String In)
	{
		// Unlike Convert, there is no catch here, so In must not be null.
		StringBuilder strBuilder = new StringBuilder("");

		char[] cs = new char[In.length()];
		char[] chIn = In.toCharArray();

		for (int i = 0; i < In.length(); i++)
		{
			boolean found = false;
			for (int j = 0; j < arrStruc.length; j++){
				// Rows are tried in table order and the first one holding the character in any of
				// its four glyphs wins. The 0x064a and 0x06cc rows share 0xfef3 and 0xfef4, so
				// those glyphs always map back to 0x064a.
				if ( chIn[i] == arrStruc[j].midGlyph ||	chIn[i] == arrStruc[j].iniGlyph ||	chIn[i] == arrStruc[j].endGlyph ||	chIn[i] == arrStruc[j].isoGlyph ) {
					strBuilder.append(arrStruc[j].character);
					found = true;
					break;
				}
			}
			// Characters found in no row, the two ligatures among them, pass through unchanged
			// here and are split just below.
			if (!found) strBuilder.append(chIn[i]);
		}
		String strOut = strBuilder.toString();

		// Split the Lam-Alef ligatures back into Lam and Alef
		strOut = strOut.replace(szLa,"\u0644\u0627");
		strOut = strOut.replace(szLaStick,"\u0644\u0627");
		
		return strOut;
	}
	
	/**
	 * Shapes first, then puts the shaped text into visual order with ArabicReverse. When the flag
	 * is off, the input is only reversed; a null input with the flag on comes back as "".
	 */
	public static final String ConvertForDrawOnBitmap(String In) {		
		return ArabicReverse (Convert (In));	
	}


	//______________________________________________________________________//	
	public static final String Convert(String In)
	{
		if (isFarsiConversionNeeded)
		{
			
			try 
			{
				String Out = In;
				char[] cs = new char[Out.length()];
				// chOut starts as a copy of the input and receives the shaped glyphs, while
				// neighbour tests read chIn. Each decision therefore sees original letters, not
				// glyphs already chosen for earlier positions.
				char[] chOut = Out.toCharArray();
				char[] cs1 = new char[In.length()];
				char[] chIn = In.toCharArray();
				
				for (int i = 0; i < In.length(); i++)
				{
					char ch = chIn[i];
					// Only characters from 0x0621 to 0x064a and the seven listed extra letters are
					// shaped; digits, Latin and everything else are copied. A space is in neither
					// join set, so it breaks joining on both sides.
					if (((ch>=(char)(0x0621)) && (ch<=(char)(0x064a))) || (ch == (char)(0x067e)) || (ch == (char)(0x0686)) || (ch == (char)(0x0698)) || (ch == (char)(0x06a9)) || (ch == (char)(0x06af)) || (ch == (char)(0x06cc)) || (ch == (char)(0x06c0)))
					{
						int idx = 0;
						// Linear search. A character that is in range but has no row leaves idx at
						// N_DISTINCT_CHARACTERS and is copied unchanged below.
						for (; idx < 0 + N_DISTINCT_CHARACTERS; idx++)
							if (arrStruc[idx].character == chIn[i]) break;
						//what's next?
						boolean preNext = false;
						// The last character has no next letter and the first has none before it,
						// so a string's last letter gets an end or isolated glyph and its first an
						// initial or isolated one.
						if (i == In.length() - 1) preNext = false;
						else
							if ((isFromTheSet1(chIn[i + 1]))|| isFromTheSet2(chIn[i + 1])) 
								preNext = true; else preNext = false;
						
						//what's before?
						boolean preBefore = false;
						if (i == 0) preBefore = false;
						else
							if (isFromTheSet1(chIn[i - 1])) preBefore = true; else preBefore = false;
						
						if (idx < 0 + N_DISTINCT_CHARACTERS)	// Character was found in the list
						{
							// Exactly one of the four cases applies. For three set-one letters in
							// a row, the first gets iniGlyph (nothing before, next joins), the
							// second midGlyph and the third endGlyph; a letter with spaces on both
							// sides gets isoGlyph.
							if (preBefore && preNext) chOut[i] = arrStruc[idx].midGlyph;
							
							if (preBefore && !preNext) chOut[i] = arrStruc[idx].endGlyph;
							
							if (!preBefore && preNext) chOut[i] = arrStruc[idx].iniGlyph;
							
							if (!preBefore && !preNext) chOut[i] = arrStruc[idx].isoGlyph;
						}
						else
							chOut[i] = chIn[i];
					}
					else
					{
						chOut[i] = chIn[i];
					}
				}
				
				
				// Rebuilds the string from chOut, which has the input's length because shaping
				// swaps characters one for one.
				Out = "";
											
				for (int i = 0; i < chOut.length; i++)
				{
					Out = Out + chOut[i];
				}
				
				ArabicReverse(Out);
				
				// This runs after shaping: during shaping U+200C, being in neither set, already
				// kept its neighbours from joining, and only now does it become a space.
				Out = Out.replace((char)(0x200c),' ');
				
				// Join Lam followed by Alef into the Lam-Alef ligature
				Out = Out.replace (szLamAndAlef, szLa);
				Out = Out.replace (szLamStickAndAlef,szLaStick);
				In = Out;
				
			} catch (Exception e)
			{
				// Any exception, such as a null input, makes Convert return an empty string; with
				// the flag off, a null input comes back as null.
				In = "";
			}
		}
		return In;
	}

}
