/*
 * Tests the registry tool end to end. Each test runs the tool as a separate java process inside a
 * fresh directory, checks its exit code, then reads the files it wrote back through the registry
 * classes. Keystores are opened with the default registry's class name as password. One path loads
 * them through an OEDefaultRegistry, the other through an anonymous OEDomainRegistry whose encoded
 * text is taken from the generated Java declaration. The tests share no state beyond the directory
 * that JUnit injects into dir.
 */
package com.galletro.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OEDomainRegistryUtilTest {

	/**
	 * JUnit gives each test its own new empty directory and removes it afterwards, so files
	 * written by one test never reach another.
	 */
	@TempDir
	Path dir;

	/** Runs OEDomainRegistryUtil in its own JVM, in directory dir, and returns its exit code. */
	static int runUtil(Path dir, String... args) throws Exception {
		// Finds the classes directory or jar that OEDomainRegistryUtil was loaded from, so the
		// child JVM runs the same compiled tool; going through toURI and File turns the URL into a
		// plain file path.
		String classes = new File(OEDomainRegistryUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Four fixed slots (launcher, -cp, class path, main class) come before the tool's own
		// arguments; for example, two arguments give an array of six.
		String[] cmd = new String[args.length + 4];
		// Uses the launcher of the JVM running the tests rather than whatever java is found on the
		// PATH.
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = classes;
		cmd[3] = OEDomainRegistryUtil.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// The working directory is dir, so relative names such as def.ks land there. Output and
		// errors are merged into util.log, which also keeps the child from blocking on a pipe
		// nobody reads.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("util.log").toFile()).start();
		// Blocks until the child exits; this code is what the tests assert, 0 for success and 1
		// for bad options.
		return p.waitFor();
	}

	/** Loads a generated keystore the way the library does: password is the default registry's class name. */
	static OEDomainRegistry load(Path keystore) throws Exception {
		OEDomainRegistry registry = new OEDefaultRegistry();
		try (InputStream in = new FileInputStream(keystore.toFile())) {
			registry.doLoadRegistry(in, OEDefaultRegistry.class.getName().toCharArray());
		}
		return registry;
	}

	@Test
	void generatesDefaultRegistry() throws Exception {
		// The file named after -w is the one loaded on the next line, so it is written relative to
		// dir.
		assertEquals(0, runUtil(dir, "-g0", "-w", "def.ks"));
		OEDomainRegistry registry = load(dir.resolve("def.ks"));
		// The default registry answers the blank and * domains with the library's fixed codes,
		// while a domain it does not list throws with the detail checked below.
		assertArrayEquals(OEDomainRegistry.BLANKDOMAINACCESSCODE, registry.getAccessCode(""));
		assertArrayEquals(OEDomainRegistry.WILDCARDDOMAINACCESSCODE, registry.getAccessCode("*"));
		OEDomainRegistry.OEDomainRegistryException e = assertThrows(OEDomainRegistry.OEDomainRegistryException.class,
				() -> registry.getAccessCode("sales"));
		assertEquals("Domain not found", e.getDetail());
	}

	@Test
	void generatesFromEachInputFormatIntoEachOutputFormat() throws Exception {
		// The input holds a ';' comment line, a complete pair, a line with no comma that must not
		// become a domain, and hr with an empty code, which later reads back as a single zero
		// byte.
		Files.writeString(dir.resolve("dru.in"), "; domain,access code\nsales,s4les-code\nnocomma\nhr,\n");
		// CSV -> base64, base64 -> binary, binary -> Java declaration
		assertEquals(0, runUtil(dir, "-g1", "-i2", "-o1", "-w", "reg.b64"));
		assertEquals(0, runUtil(dir, "-g1", "-i1", "-r", "reg.b64", "-o0", "-w", "reg.ks"));
		// Each step reads the previous step's output, so a failure in any conversion breaks every
		// assertion that follows.
		assertEquals(0, runUtil(dir, "-g1", "-i0", "-r", "reg.ks", "-o2", "-w", "reg.java"));

		OEDomainRegistry binary = load(dir.resolve("reg.ks"));
		assertArrayEquals("s4les-code".getBytes(), binary.getAccessCode("sales"));
		assertArrayEquals(new byte[] { 0 }, binary.getAccessCode("hr"));
		assertThrows(OEDomainRegistry.OEDomainRegistryException.class, () -> binary.getAccessCode("nocomma"));

		// The Java output is an o() declaration; its string is a registry's encoded keystore.
		String java = Files.readString(dir.resolve("reg.java"), StandardCharsets.US_ASCII);
		// The declaration is indented by four spaces, ready to sit inside a class body.
		assertTrue(java.startsWith("    protected String o()"));
		StringBuilder encoded = new StringBuilder();
		// Collects every double-quoted literal in order and joins them, so an encoded keystore
		// split over several concatenated literals becomes one string again.
		Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(java);
		while (m.find()) {
			encoded.append(m.group(1));
		}
		// Supplies the joined string and the same password through the overridable accessors, the
		// way a registry embedded in source would.
		OEDomainRegistry declared = new OEDomainRegistry() {
			protected String getEncodedRegistry() {
				return encoded.toString();
			}

			protected char[] getRegistryPassword() {
				return OEDefaultRegistry.class.getName().toCharArray();
			}
		};
		// Loads through those accessors instead of a stream; the next line expects the registry
		// then to report itself as embedded.
		declared.doLoadRegistry();
		assertTrue(declared.isEmbeddedRegistry());
		assertArrayEquals("s4les-code".getBytes(), declared.getAccessCode("sales"));
	}

	@Test
	void badOptionsExitWithError() throws Exception {
		// No arguments, an unknown -g value or an unknown option each exit with 1, while -h alone
		// succeeds with 0.
		assertEquals(1, runUtil(dir));
		assertEquals(1, runUtil(dir, "-g2"));
		assertEquals(1, runUtil(dir, "-x"));
		assertEquals(0, runUtil(dir, "-h"));
	}
}
