/*
 * Stand-in for another product's REST service archive generator, loaded by name by
 * WARGenerator -genPaar (see README): the zip holds each service's project folder.
 */
package com.galletro.openedge.pdt.rest.util;

import java.io.IOException;
import java.util.List;

import stubs.generators.ProjectArchive;

public class PAARGenerator {

	public void generatePAARFilesInZip(String projectPath, List<String> serviceNames, String target) throws IOException {
		try (ProjectArchive zip = new ProjectArchive(target)) {
			zip.addFolders(projectPath, serviceNames, "");
		}
	}
}
