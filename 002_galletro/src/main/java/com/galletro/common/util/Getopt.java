package com.galletro.common.util;

/**
 * Command-line option parser. getOpt() is called in a loop and returns one option code a call,
 * then -1 when the arguments are used up; getOptArg() gives the value of the option just
 * returned.
 * <p>
 * Two forms are read:
 * <ul>
 * <li>getOpt(String): one-letter options as in "g:i:h", where a letter followed by ':' takes a
 * value, written either joined ("-g0") or as the next argument ("-g 0"). Letters without values
 * may be grouped ("-hv"). The code returned is the letter.</li>
 * <li>getOpt(GetoptList[]): named options ("-deploy", "-war file"), where a name ending in ':'
 * takes the next argument as its value. The code returned is the one the list gives the name;
 * an entry with an empty name ends the list.</li>
 * </ul>
 * An unknown option, an option whose value is missing, or an argument that is no option returns
 * UNKNOWN ('?', 63), and getOptArg() then gives the argument or option as written.
 */
public class Getopt {

	/** Returned for an unknown option, a missing value or an argument that is no option. */
	public static final int UNKNOWN = '?';

	/**
	 * One named option: its name, with a trailing ':' when it takes a value, and the code that
	 * getOpt returns for it.
	 */
	public static class GetoptList {

		private final String m_name;
		private final boolean m_hasArg;
		private final int m_code;

		public GetoptList(String name, int code) {
			m_hasArg = name.endsWith(":");
			m_name = m_hasArg ? name.substring(0, name.length() - 1) : name;
			m_code = code;
		}
	}

	private final String[] m_args;
	private int m_index = 0; // next argument to read
	private int m_charIndex = 0; // next letter in a group of one-letter options, 0 for none
	private String m_optArg = null;

	public Getopt(String[] args) {
		m_args = args == null ? new String[0] : args;
	}

	/** The value of the option last returned, or the offending text after UNKNOWN. */
	public String getOptArg() {
		return m_optArg;
	}

	/**
	 * Returns the next one-letter option of optionLetters, UNKNOWN, or -1 at the end.
	 */
	public int getOpt(String optionLetters) {
		m_optArg = null;
		if (m_charIndex == 0) {
			if (m_index >= m_args.length) {
				return -1;
			}
			String arg = m_args[m_index];
			if (arg.length() < 2 || arg.charAt(0) != '-') {
				m_optArg = arg;
				m_index++;
				return UNKNOWN;
			}
			m_charIndex = 1;
		}
		String arg = m_args[m_index];
		char letter = arg.charAt(m_charIndex++);
		int pos = (letter == ':') ? -1 : optionLetters.indexOf(letter);
		boolean hasArg = pos >= 0 && pos + 1 < optionLetters.length() && optionLetters.charAt(pos + 1) == ':';
		if (hasArg && m_charIndex < arg.length()) {
			m_optArg = arg.substring(m_charIndex);
		} else if (hasArg && m_index + 1 < m_args.length) {
			m_optArg = m_args[++m_index];
		} else if (hasArg || pos < 0) {
			m_optArg = "-" + letter;
			letter = UNKNOWN;
		}
		if (hasArg || m_charIndex >= arg.length()) {
			m_index++;
			m_charIndex = 0;
		}
		return letter;
	}

	/**
	 * Returns the code of the next named option of options, UNKNOWN, or -1 at the end.
	 */
	public int getOpt(GetoptList[] options) {
		m_optArg = null;
		if (m_index >= m_args.length) {
			return -1;
		}
		String arg = m_args[m_index++];
		if (arg.length() > 1 && arg.charAt(0) == '-') {
			String name = arg.substring(1);
			for (GetoptList option : options) {
				if (option.m_name.length() == 0) {
					break;
				}
				if (option.m_name.equals(name)) {
					if (!option.m_hasArg) {
						return option.m_code;
					}
					if (m_index < m_args.length) {
						m_optArg = m_args[m_index++];
						return option.m_code;
					}
					break;
				}
			}
		}
		m_optArg = arg;
		return UNKNOWN;
	}
}
