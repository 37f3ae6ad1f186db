/*
 * Checks Getopt on letter option strings, where a ':' after a letter means that option takes a
 * value, and on GetoptList tables of whole names with numeric codes. Each helper calls getOpt
 * until -1 and records every code followed by getOptArg's value.
 */
package com.galletro.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GetoptTest {

	/** Each option code returned, then its value, until -1. */
	private static List<Object> letters(String optionLetters, String... args) {
		Getopt g = new Getopt(args);
		List<Object> seen = new ArrayList<>();
		int c;
		while ((c = g.getOpt(optionLetters)) != -1) {
			seen.add((char) c);
			seen.add(g.getOptArg());
		}
		return seen;
	}

	private static List<Object> names(String... args) {
		// A name ending in ':' takes a value; the empty entry with code 0 ends the table, so
		// "after" beyond it is never matched.
		Getopt.GetoptList[] options = { new Getopt.GetoptList("deploy", 240), new Getopt.GetoptList("war:", 640),
				new Getopt.GetoptList("h", 40), new Getopt.GetoptList("", 0), new Getopt.GetoptList("after", 1) };
		Getopt g = new Getopt(args);
		List<Object> seen = new ArrayList<>();
		int c;
		while ((c = g.getOpt(options)) != -1) {
			seen.add(c);
			seen.add(g.getOptArg());
		}
		return seen;
	}

	@Test
	void lettersTakeJoinedOrSeparateValues() {
		// A value may follow its letter directly (-g0) or come as the next argument, and grouped
		// letters -hv1 give h, then v with value 1.
		assertEquals(Arrays.asList('g', "0", 'r', "in.csv", 'h', null, 'v', "1"),
				letters("g:r:v:h", "-g0", "-r", "in.csv", "-hv1"));
	}

	@Test
	void unknownLetterMissingValueAndOperandAreReported() {
		// Each error returns '?' with the offending argument as its value: an unknown letter, a
		// bare operand, and -g lacking its value.
		assertEquals(Arrays.asList('?', "-x", '?', "file", '?', "-g"), letters("g:h", "-x", "file", "-g"));
		// ':' marks values in the letter list; it is no option itself
		assertEquals(Arrays.asList('?', "-:"), letters("g:", "-:"));
	}

	@Test
	void namesReturnTheirCodesAndValues() {
		assertEquals(Arrays.asList(240, null, 640, "app.war", 40, null), names("-deploy", "-war", "app.war", "-h"));
		// a value may begin with '-'
		assertEquals(Arrays.asList(640, "-deploy"), names("-war", "-deploy"));
	}

	@Test
	void unknownNameMissingValueAndEntriesPastTheEndAreReported() {
		// Name errors return 63, the code of '?', each with the offending argument as value.
		assertEquals(Arrays.asList(63, "-bogus", 63, "deploy", 63, "-after", 63, "-war"),
				names("-bogus", "deploy", "-after", "-war"));
	}
}
