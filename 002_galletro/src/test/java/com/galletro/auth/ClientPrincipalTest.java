/*
 * Tests ClientPrincipal sealing. Two domain registries are built once from CSV files through the
 * registry utility. Principals are then sealed with a registry or a password, exported to bytes,
 * imported through the byte constructor and validated again. Refusals are checked by the pamError
 * code of the ClientPrincipalException thrown. main is tested as a copy from one file to another
 * that gives back its input unchanged, whether or not it can import it.
 */
package com.galletro.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class ClientPrincipalTest {

	/**
	 * Static, so the files written in registries() stay for every test of the class.
	 */
	@TempDir
	static Path dir;

	/** Holds "sales" and the wildcard domain. */
	static OEDomainRegistry registry;
	/** Holds "sales" with another access code. */
	static OEDomainRegistry otherRegistry;

	@BeforeAll
	static void registries() throws Exception {
		// Each CSV row is a domain and its access code; the "*" row has an empty code and gives
		// registry a wildcard entry that otherRegistry lacks.
		Files.writeString(dir.resolve("a.csv"), "sales,s4les-code\n*,\n");
		Files.writeString(dir.resolve("b.csv"), "sales,other-code\n");
		// The utility must exit with 0 for each CSV. It writes the .ks file that load then reads
		// back.
		assertEquals(0, OEDomainRegistryUtilTest.runUtil(dir, "-g1", "-i2", "-r", "a.csv", "-w", "a.ks"));
		assertEquals(0, OEDomainRegistryUtilTest.runUtil(dir, "-g1", "-i2", "-r", "b.csv", "-w", "b.ks"));
		registry = OEDomainRegistryUtilTest.load(dir.resolve("a.ks"));
		otherRegistry = OEDomainRegistryUtilTest.load(dir.resolve("b.ks"));
	}

	/**
	 * Now plus the given hours; a negative count gives a time in the past, which the expiry test
	 * relies on.
	 */
	private static GregorianCalendar inHours(int hours) {
		GregorianCalendar c = new GregorianCalendar();
		c.add(GregorianCalendar.HOUR, hours);
		return c;
	}

	/**
	 * Every principal has the same session id, a one-hour expiry, a role and a property, so the
	 * tests differ only in user and sealing.
	 */
	private static ClientPrincipal principal(String user) throws ClientPrincipalException {
		ClientPrincipal cp = new ClientPrincipal(user, "session-1", inHours(1), "pass");
		cp.setRoles("clerk");
		cp.setProperty("Department", "Accounts");
		return cp;
	}

	/**
	 * Runs the step, requires a ClientPrincipalException, and compares its pamError with the code
	 * given.
	 */
	private static void assertRefused(long code, Executable step) {
		assertEquals(code, assertThrows(ClientPrincipalException.class, step).pamError());
	}

	@Test
	void sealedWithRegistryExportsAndValidatesOnImport() throws Exception {
		ClientPrincipal cp = principal("alice@sales");
		cp.seal(registry);
		cp.validateSeal(registry);
		assertEquals(12, cp.getLoginState());

		// The byte constructor imports the export, and the copy must validate against the same
		// registry and keep every field.
		ClientPrincipal copy = new ClientPrincipal(cp.exportPrincipal());
		copy.validateSeal(registry);
		assertEquals("alice@sales", copy.getQualifiedUserID());
		assertEquals("session-1", copy.getSessionID());
		assertEquals("clerk", copy.getRoles());
		assertEquals("Accounts", copy.getProperty("Department"));
		assertEquals(cp.getLoginExpirationTimestamp(), copy.getLoginExpirationTimestamp());
		assertArrayEquals(cp.getSeal(), copy.getSeal());
		// an imported sealed principal is read-only
		assertRefused(7, () -> copy.setRoles("admin"));
	}

	@Test
	void sealedWithPasswordValidatesWithThatPasswordOnly() throws Exception {
		ClientPrincipal cp = principal("bob@hr");
		cp.seal("s3cret");
		// Sealed with a password, the copy validates with that password only; any other password
		// gives 34.
		ClientPrincipal copy = new ClientPrincipal(cp.exportPrincipal());
		copy.validateSeal("s3cret");
		assertRefused(34, () -> copy.validateSeal("other"));
	}

	@Test
	void mainRewritesThePrincipalItReads() throws Exception {
		ClientPrincipal cp = principal("alice@sales");
		cp.seal(registry);
		Path in = dir.resolve("cp.in");
		Path out = dir.resolve("cp.out");
		// main reads the first path and writes the second; the output must match the input byte
		// for byte and still validate.
		ClientPrincipal.writeBinaryFile(cp.exportPrincipal(), in.toString());
		ClientPrincipal.main(new String[] { in.toString(), out.toString() });
		assertArrayEquals(Files.readAllBytes(in), Files.readAllBytes(out));
		new ClientPrincipal(Files.readAllBytes(out)).validateSeal(registry);
	}

	@Test
	void mainWritesBackInputItCannotImport() throws Exception {
		Path in = dir.resolve("bad.in");
		Path out = dir.resolve("bad.out");
		// Input that cannot be imported is still copied to the output unchanged.
		Files.writeString(in, "not a principal");
		ClientPrincipal.main(new String[] { in.toString(), out.toString() });
		assertArrayEquals(Files.readAllBytes(in), Files.readAllBytes(out));
	}

	@Test
	void tamperedOrForeignSealIsRefused() throws Exception {
		ClientPrincipal cp = principal("alice@sales");
		cp.seal(registry);
		byte[] export = cp.exportPrincipal();
		// ISO-8859-1 maps each byte to one char, so the string index is the byte index. Changing
		// "clerk" to "Clerk" alters the roles after sealing.
		int at = new String(export, "ISO-8859-1").indexOf("clerk");
		export[at] = 'C';
		assertRefused(34, () -> new ClientPrincipal(export).validateSeal(registry));
		// Sealed against registry's code for sales, the principal fails with otherRegistry, whose
		// code for sales differs.
		assertRefused(34, () -> new ClientPrincipal(cp.exportPrincipal()).validateSeal(otherRegistry));
	}

	@Test
	void unregisteredDomainIsSealedWithTheWildcardCode() throws Exception {
		// The domain "elsewhere" is not in registry, so its "*" entry supplies the code, and
		// validation with the same registry succeeds.
		ClientPrincipal cp = principal("carol@elsewhere");
		cp.seal(registry);
		new ClientPrincipal(cp.exportPrincipal()).validateSeal(registry);
		// a registry with neither the domain nor "*" has no code to seal with
		assertRefused(7, () -> principal("carol@elsewhere").seal(otherRegistry));
	}

	@Test
	void sealAndValidationRulesRefuse() throws Exception {
		// expired
		assertRefused(5, () -> new ClientPrincipal("alice@sales", "s", inHours(-1), null).seal(registry));
		// no session id
		assertRefused(33, () -> new ClientPrincipal("alice@sales", null, null, null).seal(registry));
		// registry not loaded
		assertRefused(7, () -> principal("alice@sales").seal(new OEDefaultRegistry()));
		// not sealed
		assertRefused(7, () -> principal("alice@sales").validateSeal(registry));
		// A principal never sealed is also refused when it is validated with a password.
		assertRefused(7, () -> principal("alice@sales").validateSeal("s3cret"));
		// sealed twice
		ClientPrincipal cp = principal("alice@sales");
		// After a first seal, a second seal with the same password is refused, and toString still
		// gives text.
		cp.seal("s3cret");
		assertRefused(7, () -> cp.seal("s3cret"));
		assertFalse(cp.toString().isEmpty());
	}
}
