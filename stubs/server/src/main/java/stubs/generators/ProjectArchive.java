/*
 * Stand-in for the archive writing of the service and application generators that WARGenerator
 * loads by name (another product's tools, see README). A service or an application named N is
 * the folder N of the project directory.
 */
package stubs.generators;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A zip archive (.zip, .paar or .war) built from folders of a project directory. */
public class ProjectArchive implements AutoCloseable {

	private final ZipOutputStream zip;

	public ProjectArchive(String target) throws IOException {
		zip = new ZipOutputStream(new FileOutputStream(target));
	}

	/** Adds the folder of each name in project under prefix + name + "/". */
	public ProjectArchive addFolders(String project, List<String> names, String prefix) throws IOException {
		for (String name : names) {
			File folder = new File(project, name);
			if (!folder.isDirectory()) {
				throw new FileNotFoundException("no folder " + folder + " in the project");
			}
			addTree(folder.toPath(), prefix + name + "/");
		}
		return this;
	}

	/** With includeJars, adds the jars of DLC/rest/lib (environment variable DLC) under WEB-INF/lib/. */
	public ProjectArchive addRuntimeJars(boolean includeJars) throws IOException {
		String dlc = System.getenv("DLC");
		File lib = new File(dlc == null ? "." : dlc, "rest/lib");
		File[] jars = lib.listFiles((dir, n) -> n.endsWith(".jar"));
		if (includeJars && jars != null) {
			for (File jar : jars) {
				add("WEB-INF/lib/" + jar.getName(), jar.toPath());
			}
		}
		return this;
	}

	private void addTree(Path root, String prefix) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				add(prefix + root.relativize(p).toString().replace(File.separatorChar, '/'), p);
			}
		}
	}

	private void add(String entry, Path file) throws IOException {
		zip.putNextEntry(new ZipEntry(entry));
		Files.copy(file, zip);
		zip.closeEntry();
	}

	@Override
	public void close() throws IOException {
		zip.close();
	}
}
