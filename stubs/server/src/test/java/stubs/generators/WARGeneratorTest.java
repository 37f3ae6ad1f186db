package stubs.generators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galletro.rest.tools.WARGenerator;

/** WARGenerator run as a user runs it, in its own JVM, with the generator stand-ins. */
class WARGeneratorTest {

	@TempDir
	Path dir;

	private String run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-DWork.Dir=" + dir.resolve("work"),
				"-DRuntime.jars=" + dir.resolve("proj/orders/o.p") + ";" + dir.resolve("none.jar"),
				WARGenerator.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Path out = dir.resolve("out.txt");
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(out.toFile()).start();
		return p.waitFor() + "\n" + Files.readString(out);
	}

	private List<String> entries(Path archive) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(archive.toFile())) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				names.add(e.getName());
			}
		}
		return names;
	}

	@Test
	void eachGenerateOptionWritesItsArchive() throws Exception {
		Files.createDirectories(dir.resolve("proj/orders"));
		Files.createDirectories(dir.resolve("proj/shop"));
		Files.createDirectories(dir.resolve("work"));
		Files.writeString(dir.resolve("proj/orders/o.p"), "orders");
		Files.writeString(dir.resolve("proj/shop/index.html"), "<html/>");

		assertTrue(run("-proj", "proj", "-restSvcNames", "orders", "-target", dir + "/r.zip", "-genPaar").startsWith("0\n"));
		assertEquals(List.of("orders/o.p"), entries(dir.resolve("r.zip")));
		assertTrue(run("-proj", "proj", "-mobSvcNames", "orders", "-target", dir + "/m.zip", "-genMobPaar").startsWith("0\n"));
		assertEquals(List.of("orders/o.p"), entries(dir.resolve("m.zip")));
		// a target without a path is written under Work.Dir
		assertTrue(run("-proj", "proj", "-restSvcNames", "orders", "-target", "r.war", "-genRESTWar").startsWith("0\n"));
		assertEquals(List.of("WEB-INF/services/orders/o.p"), entries(dir.resolve("work/r.war")));
		assertTrue(run("-proj", "proj", "-mobSvcNames", "orders", "-target", "m.war", "-genMobWar").startsWith("0\n"));
		assertEquals(List.of("WEB-INF/services/orders/o.p"), entries(dir.resolve("work/m.war")));
		assertTrue(run("-proj", "proj", "-mobSvcNames", "orders", "-mobApps", "shop", "-target", "a.war", "-genMobAppWar")
				.startsWith("0\n"));
		assertEquals(List.of("shop/index.html", "WEB-INF/services/orders/o.p"), entries(dir.resolve("work/a.war")));
		assertTrue(run("-proj", "proj", "-mobApps", "shop", "-target", "o.war", "-genOnlyMobApp").startsWith("0\n"));
		assertEquals(List.of("shop/index.html"), entries(dir.resolve("work/o.war")));
	}

	@Test
	void failuresExitWithStatusOne() throws Exception {
		String out = run("-proj", "proj", "-restSvcNames", "missing", "-target", dir + "/x.zip", "-genPaar");
		assertTrue(out.startsWith("1\n") && out.contains("Error invoking method"), out);
		assertTrue(run("-proj", "proj", "-genPaar").startsWith("1\nPlease provide -target option"));
		assertTrue(run("-target", "x.zip").contains("Invalid request type"));
		out = run("-bogus");
		assertTrue(out.startsWith("1\nUnknown option: -bogus"), out);
	}

	@Test
	void checkRuntimeJarsReportsEachJar() throws Exception {
		Files.createDirectories(dir.resolve("proj/orders"));
		Files.writeString(dir.resolve("proj/orders/o.p"), "orders");
		String out = run("checkRuntimeJars");
		assertTrue(out.startsWith("0\n"), out);
		assertTrue(out.contains(dir.resolve("proj/orders/o.p") + " Found"), out);
		assertTrue(out.contains("*** " + dir.resolve("none.jar") + " Not found!!!"), out);
	}
}
