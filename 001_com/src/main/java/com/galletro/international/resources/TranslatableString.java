package com.galletro.international.resources;

import java.text.MessageFormat;

/**
 * Localizable strings comprise the body of <code>ResourceBundle</code> files and are translated
 * depending on what <code>Locale</code> a user's JVM is operating in.
 * <p>TranslatableString encapsulates the translated string (tranString) together with its
 * description, maximum length ratio, error number and translatable flag.
 */
public class TranslatableString
{
	/**
	 * Platform line separator.
	 */
	static final String NEWLINE = System.getProperty("line.separator");

	String tranString = null;
	String description = null;
	double maxLength = 0;
	String errNumber = null;
	boolean translatable = false;

	/**
	 * Constructor offering the most common signature. The error number is set to an empty string.
	 * @param tranString <code>String</code> the translated string.
	 * @param description <code>String</code> an English language description of the function or purpose of the
	 *                                       string.
	 * @param maxLength <code>double</code> the expansion allowance for this string indicated as a multiple.
	 * <p>For example, if a string is translated to a string with 2x 
	 * 			the number of bytes as the English language string, maxLength 
	 *			should be set to 2.0.
	 * @param translatable <code>boolean</code> flag indicating whether or not the string should 
	 *				       be translated.
	 */
	public TranslatableString(String tranString, String description, double maxLength, boolean translatable) {
		// errNumber defaults to "" rather than null, so toString prints "" for it.
		this(tranString, description, maxLength, "", translatable);
	}

	/**
	 * Constructor offering a signature with an error number.
	 * @param tranString <code>String</code> the translated string.
	 * @param description <code>String</code> an English language description of the function or purpose of 
	 *                                       the <code>TranslatableString</code>.
	 * @param maxLength <code>double</code> the expansion allowance for this string indicated as a multiple.
	 * <p>For example, if a string is translated to a string with 2x 
	 * 			the number of bytes as the English language string, maxLength 
	 *			should be set to 2.0.
	 * @param errNumber <code>String</code> the error number.
	 * @param translatable <code>boolean</code> flag indicating whether or not the string should 
	 *				       be translated.
	 * @see #TranslatableString(String, String, double, boolean)
	 */
	public TranslatableString(String tranString, String description, double maxLength, String errNumber, boolean translatable)
	{
		this.tranString = tranString;
		this.description = description;
		this.maxLength = maxLength;
		this.errNumber=errNumber;
		this.translatable = translatable;
	}

	/** 
	 * Get translated string.
	 * @return <code>String</code> the translated string itself.
	 */
	public String getString()
	{
		return tranString;
	}

	/** 
	 * Formats the translated string with the given arguments using <code>MessageFormat</code>.
	 * Single quotes in the pattern are doubled first; the arguments are inserted as they are.
	 * 
	 * E.g. the translated string 
	 * 
	 *     "Error pattern: Application terminated at: {0} line: {1}. "
	 *
	 * -with the arguments "AdminMain1.r" and "1234", this method will return 
	 *
	 *     "Error pattern: Application terminated at: AdminMain1.r line: 1234. "
	 *
	 * @param args the arguments to insert into the pattern.
	 * @return <code>String</code>
	 */
	public String getString(Object[] args)
	{		
		String res = tranString;
		int sQuoteIndex;

		// The pattern itself is checked separately. A quote-free pattern is passed to
		// MessageFormat unchanged.
		if((sQuoteIndex=tranString.indexOf('\''))>-1)
		{
			res = formatSingleQuotes(tranString, sQuoteIndex);
		}
		
		// Quotes are doubled because MessageFormat treats a single quote as the start of a quoted
		// section and drops it from the output. Doubling makes it print as one literal quote.
		// Arguments are inserted literally, so theirs are not doubled.
		return MessageFormat.format(res, args);
	}

	/**
		This method will format the single quotes to work with MessageFormat.
            
		@param textToFormat Text that needs the formatting.
		@param firstQuote First single quote located within the textToFormat.
		@return String with formatting done
	*/
	public static String formatSingleQuotes(String textToFormat, int firstQuote)
	{
		int sIndex = 0;
		int offset = 0;
		StringBuffer strBuff = new StringBuffer(textToFormat);
        
		// The caller must pass a real quote index, because the first insert happens without any
		// check. sIndex tracks the position in the original text. offset tracks the same position
		// in the buffer, which moves right by one for each quote inserted so far. Example: "it's"
		// has its first quote at 2, the insert gives "it''s", then sIndex becomes 3 and the search
		// finds no further quote.
		do
		{
			//Add the new single quote.
			strBuff.insert(firstQuote+offset, '\'');
			// The jump is firstQuote + 2 because of the original quote plus the one just inserted.
			// The next relative index is added to this value.
			offset=offset+firstQuote+2;
			sIndex=sIndex+firstQuote+1;

		}while((firstQuote=textToFormat.substring(sIndex).indexOf('\''))>-1);

		return strBuff.toString();

	}//End formatSingleQuotes
	
	/** 
	 * Get description of string.
	 * @return <code>String</code> a concise English language description of the function of this string.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Get ratio indicating maximum expansion necessary to translate this string.
	 * @return <code>double</code> the ratio used to determine the maximum space necessary
	 * 				for the display of the translated string on-screen.
	 */
	public double getMaxLength()
	{
		return maxLength;
	}

	/**
	 * Get the error number.
	 * @return <code>String</code> the error number for exceptions.
	 */
	public String getErrNumber()
	{
		return errNumber;
	}

	/**
	 * Get flag indicating whether this string should be translated or not.
	 * @return <code>boolean</code> flag indicating whether this string should be translated. If false,
	 * then no translation should take place.
	 */
	public boolean getTranslatable()
	{
		return translatable;
	}

	/** 
	 * Set localizable string.
	 */
	public void setString( String tranString )
	{
		this.tranString = tranString;
	}

	/**
	 * Set description of string.
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * Set width ratio for internationalized text.
	 */
	public void setMaxLength( double maxLength )
	{
		this.maxLength=maxLength;
	}

	/**
	 * Set error number.
	 */
	public void setErrNumber( String errNumber )
	{
	    this.errNumber=errNumber;
	}

	/**
	 * Set translatable or non-translatable for given string.
	 * @param translatable flag indicating whether the string should be translated.
	 */
	public void setTranslatable( boolean translatable )
	{
		this.translatable = translatable;
	}

	/**
	 * Converts the <code>TranslatableString</code> to a constructor-like source representation.
	 */
	public String toString()
	{
		// Escaping must run before manyToOne. Otherwise the quotes that manyToOne adds around
		// NEWLINE would be escaped too.
		String str = escapeSpecialCharacters(tranString);
		String desc = escapeSpecialCharacters(description);

		str = manyToOne(str); 
		desc = manyToOne(desc);

		return new StringBuffer()
					.append("TranslatableString(\"")
					.append(str).append("\", \"")
					.append(desc).append("\", ")
					.append(maxLength).append(", \"")
					.append(errNumber).append("\", ")
					.append(translatable).append(")").toString();
	}

	/**
	 * Prefix escape characters (\) to backslashes and double quotes ( " ).
	 * @param str <code>String</code>.
	 * @return <code>String</code> which has escape characters inserted before each occurrence
	 *                             of a backslash or double quote in the string which was handed in.
	 */
	private String escapeSpecialCharacters(String str)
	{
		// Backslashes are escaped first. Doing quotes first would double-escape the backslash
		// added in front of each quote.
		return processEscapeCharacters( processEscapeCharacters(str, '\\'), '"' );
	}

	/**
	 * Prefixes each occurrence of <code>ch</code> in <code>str</code> with a '\', except
	 * where the occurrence starts a line separator.
	 *
	 * @param str <code>String</code>
	 * @param ch <code>char</code>
	 * @return <code>String</code> which has each occurrence prefixed with a '\'.
	 */
	private String processEscapeCharacters(String str, int ch)
	{
		int i=0;
		String tmp = new String(str);
		int newLen = NEWLINE.length();

		// When an insert happens, i skips past both the new backslash and the character it
		// escapes, so the same occurrence is never escaped twice.
		while(i<=tmp.length() && (i = tmp.indexOf(ch, i)) != -1)
		{
			int nLen = i+newLen;
			// An occurrence is left alone if a line separator starts at that position.
			if ((nLen <= tmp.length()) && tmp.substring(i, nLen).equals(NEWLINE))
			{
				continue;
			}
			else
			{
				// The string is rebuilt for every insert, so each insert copies the whole string.
				StringBuffer buffer = new StringBuffer(tmp);
				String insert = "\\";
				buffer.insert(i, insert);
				tmp = buffer.toString();
				i+=2;
			}
		}
		return tmp;
	}

	/**
	 * Replace occurrences of the line separator with occurrences of " + NEWLINE + ". This maps
	 * any such occurrences to:
	 * <p><BLOCKQUOTE><PRE>"Hello" + NEWLINE + " World."</PRE></BLOCKQUOTE><p>
	 * A line separator at the very end of the string is dropped.
	 * @param str <code>String</code> to be translated.
	 * @return <code>String</code> as translated.
	 */
	private String manyToOne(String str)
	{
		int newLen = NEWLINE.length();
		int sLen = str.length();
		int i, p;
		p = 0;
		String Q = "";

		// Each separator except the last is replaced with text that closes the literal,
		// concatenates NEWLINE and reopens it. For example, "a" NEWLINE "b" becomes a" + NEWLINE +
		// "b, and toString adds the outer quotes.
		while((i=str.indexOf( NEWLINE, p )) != -1)
		{
			// A separator that ends the string is dropped, and everything after the previous
			// separator is returned up to it.
			if((i+newLen) >= sLen)
			{
				return Q + str.substring( p, i );
			}
			else
			{
				Q = Q + str.substring( p, i ) + "\" + NEWLINE + \"";
			}

			p = i + newLen;
		}
		return Q+str.substring(p);
	}
}
