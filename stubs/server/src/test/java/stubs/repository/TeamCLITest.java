package stubs.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrono.scm.eclipse.team.server.IRTBTransaction;
import com.evrono.scm.team.cli.Main;

import stubs.appserver.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The team CLI (com.evrono.scm.team.cli.Main), each run as a user would, against the stand-in. */
class TeamCLITest {

	/** Larger than one GetByteContent block. */
	private static final byte[] BIG = new byte[RepositoryServer.BLOCK_SIZE * 2 + 100];

	@TempDir
	static Path data;
	static AppServer server;
	@TempDir
	Path local;

	@BeforeAll
	static void start() throws Exception {
		Arrays.fill(BIG, (byte) 'b');
		Files.writeString(data.resolve("users.properties"), "alice=secret\nbob=b0b\n");
		server = new AppServer(data.toFile()).start(0);
		RepositoryServer.register(server);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		for (String key : new String[] { "URI", "UserID", "Password" }) {
			System.clearProperty("RTBTeamCLI_" + key);
		}
	}

	@BeforeEach
	void settings() {
		System.setProperty("RTBTeamCLI_URI", "AppServer://localhost:" + server.getPort() + "/asbroker1");
		System.setProperty("RTBTeamCLI_UserID", "alice");
		System.setProperty("RTBTeamCLI_Password", "secret");
	}

	private static Field field(String name) throws Exception {
		Field field = Main.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Runs the CLI with the arguments as a new process; returns what it printed. A transaction that
	 * the former run left open is aborted, as the end of that process's session does.
	 */
	private static String cli(Object... args) throws Exception {
		IRTBTransaction left = (IRTBTransaction) field("transaction").get(null);
		if (left != null) {
			left.cancel();
		}
		field("transaction").set(null, null);
		field("repository").set(null, null);
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		System.setOut(print);
		System.setErr(print);
		try {
			Main.main(Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Runs the CLI on a commands file of these lines. */
	private String commands(String... lines) throws Exception {
		Path file = local.resolve("commands.txt");
		Files.write(file, List.of(lines));
		System.setProperty("RTBTeamCLI_Commands", file.toString());
		try {
			return cli();
		} finally {
			System.clearProperty("RTBTeamCLI_Commands");
		}
	}

	/** The line a command printed after its echo, or null. */
	private static String printed(Object... args) throws Exception {
		String[] lines = cli(args).split("\n");
		return lines.length > 1 ? lines[1] : null;
	}

	private static String id(String path) throws Exception {
		return printed("ID", "-Path", path);
	}

	/** Adds a folder NAME holding a.txt, empty.txt and sub/b.txt (more than a block). */
	private Path tree(String name) throws Exception {
		Path tree = Files.createDirectories(local.resolve(name).resolve("sub"));
		Files.writeString(tree.resolveSibling("a.txt"), "alpha");
		Files.writeString(tree.resolveSibling("empty.txt"), "");
		Files.write(tree.resolve("b.txt"), BIG);
		cli("Add", "-Directory", tree.getParent(), "-Description", "add " + name);
		return tree.getParent();
	}

	private Path file(String name, String text) throws Exception {
		return Files.writeString(local.resolve(name), text);
	}

	private static int lastChange() throws Exception {
		return Repository.get(data.toFile()).changes.size();
	}

	@Test
	void addPutsADirectoryTreeOrAFileUnderTheSelectedFolder() throws Exception {
		tree("add");
		assertNotNull(id("add/sub/b.txt"));
		cli("Add", "-File", file("c.txt", "gamma"), "-Comment", "third", "-Path", "add/sub", "-Description", "add c");
		assertNotNull(id("add/sub/c.txt"));
	}

	@Test
	void extractWritesTheTreeThenOnlyWhatChanged() throws Exception {
		tree("extract");
		Path out = local.resolve("out");
		cli("Extract", "-Directory", out, "-Path", "extract");
		assertEquals("alpha", Files.readString(out.resolve("extract/a.txt")));
		assertArrayEquals(BIG, Files.readAllBytes(out.resolve("extract/sub/b.txt")));
		assertEquals(0, Files.size(out.resolve("extract/empty.txt")));
		assertTrue(Files.exists(out.resolve("rtb")));

		Files.writeString(out.resolve("extract/sub/b.txt"), "edited here");
		cli("Update", "-File", file("a2.txt", "alpha 2"), "-Path", "extract/a.txt", "-Description", "update a");
		cli("Delete", "-Path", "extract/empty.txt", "-Description", "delete empty");
		cli("Extract", "-Directory", out, "-Path", "extract");
		assertEquals("alpha 2", Files.readString(out.resolve("extract/a.txt")));
		assertFalse(Files.exists(out.resolve("extract/empty.txt")));
		// sub did not change, so it is not written again
		assertEquals("edited here", Files.readString(out.resolve("extract/sub/b.txt")));
	}

	@Test
	void updateReplacesTheContentOfTheSelectedFile() throws Exception {
		tree("update");
		cli("Update", "-File", file("new.txt", "new alpha"), "-Comment", "c", "-Path", "update/a.txt", "-Description", "u");
		cli("Extract", "-Directory", local.resolve("out"), "-Path", "update/a.txt");
		assertEquals("new alpha", Files.readString(local.resolve("out/a.txt")));
	}

	@Test
	void deleteRemovesTheSelectedNode() throws Exception {
		tree("delete");
		cli("Delete", "-Path", "delete/sub", "-Description", "delete sub");
		assertNull(id("delete/sub/b.txt"));
		assertNotNull(id("delete/a.txt"));
	}

	@Test
	void addBranchCopiesTheFolderToChangeApart() throws Exception {
		tree("branch");
		cli("AddBranch", "-Name", "dev", "-Comment", "line", "-Path", "branch", "-Description", "branch");
		assertNotNull(printed("BranchID", "-Name", "dev"));
		cli("Add", "-File", file("c.txt", "gamma"), "-Branch", "dev", "-Path", "sub", "-Description", "on dev");
		assertNotNull(printed("ID", "-Branch", "dev", "-Path", "sub/c.txt"));
		assertNull(id("branch/sub/c.txt"));
	}

	@Test
	void updateBranchRenamesIt() throws Exception {
		tree("ubranch");
		cli("AddBranch", "-Name", "ub1", "-Path", "ubranch", "-Description", "branch");
		String id = printed("BranchID", "-Name", "ub1");
		cli("UpdateBranch", "-ID", id, "-Name", "ub2", "-Description", "rename");
		assertEquals(id, printed("BranchID", "-Name", "ub2"));
		assertEquals("Name: ub1 was not found.", printed("BranchID", "-Name", "ub1"));
	}

	@Test
	void deleteBranchRemovesItFromThenOn() throws Exception {
		tree("dbranch");
		cli("AddBranch", "-Name", "db", "-Path", "dbranch", "-Description", "branch");
		int before = lastChange();
		cli("DeleteBranch", "-Name", "db", "-Description", "delete");
		assertEquals("Name: db was not found.", printed("BranchID", "-Name", "db"));
		assertNotNull(printed("BranchID", "-Name", "db", "-Change", before));
	}

	@Test
	void addTagHoldsTheFolderAsItWas() throws Exception {
		tree("tag");
		cli("AddTag", "-Name", "v1", "-Path", "tag", "-Description", "tag");
		assertNotNull(printed("TagID", "-Name", "v1"));
		cli("Update", "-File", file("a2.txt", "later"), "-Path", "tag/a.txt", "-Description", "later");
		cli("Extract", "-Directory", local.resolve("out"), "-Tag", "v1");
		assertEquals("alpha", Files.readString(local.resolve("out/tag/a.txt")));
	}

	@Test
	void updateTagRenamesIt() throws Exception {
		tree("utag");
		cli("AddTag", "-Name", "ut1", "-Path", "utag", "-Description", "tag");
		String id = printed("TagID", "-Name", "ut1");
		cli("UpdateTag", "-ID", id, "-Name", "ut2", "-Comment", "renamed", "-Description", "rename");
		assertEquals(id, printed("TagID", "-Name", "ut2"));
	}

	@Test
	void deleteTagRemovesIt() throws Exception {
		tree("dtag");
		cli("AddTag", "-Name", "dt", "-Path", "dtag", "-Description", "tag");
		cli("DeleteTag", "-ID", printed("TagID", "-Name", "dt"), "-Description", "delete");
		assertEquals("Name: dt was not found.", printed("TagID", "-Name", "dt"));
	}

	@Test
	void moveMovesTheSelectedNodeUnderTheDestination() throws Exception {
		tree("move");
		Files.createDirectories(local.resolve("other"));
		cli("Add", "-Directory", local.resolve("other"), "-Path", "move", "-Description", "other");
		String b = id("move/sub/b.txt");
		cli("Move", "-M_Path", "move/other", "-Path", "move/sub", "-Description", "move sub");
		assertEquals(b, id("move/other/sub/b.txt"));
		assertNull(id("move/sub"));
		cli("Move", "-M_Path", "move", "-Path", "move/other/sub/b.txt", "-Description", "move b");
		assertEquals(b, id("move/b.txt"));
		cli("Extract", "-Directory", local.resolve("out"), "-Path", "move/b.txt");
		assertArrayEquals(BIG, Files.readAllBytes(local.resolve("out/b.txt")));
	}

	@Test
	void commitEndsTheOpenTransactionWithItsDescription() throws Exception {
		assertEquals("Commit -Description nothing yet\n", cli("Commit", "-Description", "nothing yet"));
		cli("Add", "-Directory", Files.createDirectories(local.resolve("commit")), "-Description", "folder");
		commands("Add -File " + file("c.txt", "c") + " -Path commit", "Add -File " + file("d.txt", "d") + " -Path commit",
				"Commit -Description two adds");
		assertNotNull(id("commit/d.txt"));
		Repository repository = Repository.get(data.toFile());
		assertEquals("two adds", repository.changes.get(lastChange() - 1).description);
		assertEquals(2, repository.changes.get(lastChange() - 1).actions.size());
	}

	@Test
	void pathPrintsTheFullPathAsOfAChange() throws Exception {
		tree("path");
		String b = id("path/sub/b.txt");
		int before = lastChange();
		cli("Move", "-M_Path", "path", "-Path", "path/sub/b.txt", "-Description", "move b");
		assertEquals("/path/b.txt", printed("Path", "-ID", b));
		assertEquals("/path/sub/b.txt", printed("Path", "-ID", b, "-Change", before));
	}

	@Test
	void idPrintsTheSelectedNodesAsOfAChange() throws Exception {
		int before = lastChange();
		tree("id");
		assertNotNull(id("id/a.txt"));
		assertNull(printed("ID", "-Change", before, "-Path", "id/a.txt"));
		assertEquals(printed("ID"), printed("ID", "-Change", 1));
	}

	@Test
	void commandsFileRunsEachLineAndSettingLines() throws Exception {
		Files.createDirectories(local.resolve("settings"));
		Logger xml = Logger.getLogger("com.evrono.scm.eclipse.team.xml");
		xml.setLevel(Level.FINEST);
		Path debug = local.resolve("debug");
		String out;
		try {
			out = commands("// added by alice, then by bob", "Add -Directory " + local.resolve("settings"),
					"RTBTeamCLI_UserID bob", "RTBTeamCLI_Password b0b", "RTBTeamCLI_DebugDirectory " + debug,
					"Add -File " + file("c.txt", "c") + " -Path settings -Description by bob");
		} finally {
			xml.setLevel(null);
			System.clearProperty("RTBTeamCLI_DebugDirectory");
		}
		assertFalse(out.contains("//"));
		assertNotNull(id("settings/c.txt"));
		assertTrue(Files.list(debug).anyMatch(f -> f.getFileName().toString().startsWith("XMLCommit")));
		Repository repository = Repository.get(data.toFile());
		assertEquals("alice", repository.changes.get(lastChange() - 2).author);
		assertEquals("bob", repository.changes.get(lastChange() - 1).author);
	}

	@Test
	void charsetSettingLineGivesTheCharsetOfAddedFiles() throws Exception {
		Path charsets = file("charsets.properties", "latin=ISO-8859-1\n");
		try {
			commands("RTBTeamCLI_Charset " + charsets, "Add -File " + file("cs.latin", "c") + " -Description latin");
		} finally {
			System.clearProperty("RTBTeamCLI_Charset");
		}
		List<Repository.State> states = Repository.get(data.toFile()).items.get(id("cs.latin")).states;
		assertEquals("ISO-8859-1", states.get(states.size() - 1).charset);
	}

	@Test
	void failedCommandLeavesNothingOfItsTransaction() throws Exception {
		Path c = file("c.txt", "c");
		String out = commands("Add -File " + c, "Add -File " + file("d.txt", "d"), "Add -File " + c);
		assertTrue(out.endsWith("c.txt already exists.\n"), out);
		assertEquals("ID -Path d.txt\n", cli("ID", "-Path", "d.txt"));
	}

	@Test
	void missingOrWrongParametersPrintTheRuleTheyBreak() throws Exception {
		assertEquals("Only one is valid of [-File|-Directory]\n", cli("Add"));
		assertEquals("File is not specified.\n", cli("Update", "-Path", "x"));
		assertEquals("-Change = Integer\n", cli("ID", "-Change", "abc"));
		assertEquals("ID is not specified.\n", cli("Path"));
		System.clearProperty("RTBTeamCLI_URI");
		assertEquals("ID\nRTBTeamCLI_URI is not specified.\n", cli("ID"));
	}

	@Test
	void keyWithNoValueBeforeTheNextKeyIsNotSpecified() throws Exception {
		assertEquals("File:  is not specified.\n", cli("Update", "-File", "-Path", "x"));
	}

	@Test
	void serverRefusalsPrintTheServersMessage() throws Exception {
		tree("refused");
		assertEquals("refused can't be moved into itself.", printed("Move", "-M_Path", "refused/sub", "-Path", "refused"));
		assertEquals("ID: n0 was not found.", printed("ID", "-ID", "n0"));
		assertEquals("The server refused the login of user alice.",
				commands("RTBTeamCLI_Password wrong", "Commit -Description x").split("\n")[2]);
	}
}
