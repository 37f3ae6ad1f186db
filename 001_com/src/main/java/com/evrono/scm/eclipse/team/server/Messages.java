package com.evrono.scm.eclipse.team.server;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * Looks up externalized text and fills in numbered placeholders.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.evrono.scm.eclipse.team.server.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Obtains an externalized string from the messages bundle for the specified tokens.
	 * The first element in the tokens is used to obtain the message. The messages in the bundle
	 * utilize %i to identify the token to be replaced.
	 *
	 * @param tokens - The string to use to obtain the corresponding message and for the replacements
	 * @return The externalized string
	 */
	public static String getString(String ...tokens) {
		try {
            // The first token is the bundle key, and an empty tokens array throws
            // ArrayIndexOutOfBoundsException because only a missing key is caught.
            String text = RESOURCE_BUNDLE.getString(tokens[0]);
            for (int i = 1; i < tokens.length; i++) {
                // Token i replaces only the first "%i" in the text. quoteReplacement keeps a '$'
                // or '\' in the token literal. With i of 1 the pattern "%1" also matches the start
                // of "%10", so more than nine tokens can clash.
                text = text.replaceFirst("%" + i, Matcher.quoteReplacement(tokens[i]));
            }
            return text;
		} catch (MissingResourceException e) {
			// A missing key returns null rather than throwing, and ServerException relies on that
			// to fall back to the raw text.
			return null;
		}
	}
}
