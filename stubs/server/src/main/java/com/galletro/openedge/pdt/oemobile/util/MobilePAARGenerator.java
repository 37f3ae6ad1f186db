/*
 * Stand-in for another product's mobile service archive generator, loaded by name by
 * WARGenerator -genMobPaar (see README): the zip holds each service's project folder.
 */
package com.galletro.openedge.pdt.oemobile.util;

import java.io.IOException;
import java.util.List;

import stubs.generators.ProjectArchive;

public class MobilePAARGenerator {

	public void generatePAARFilesInZip(String projectPath, List<String> serviceNames, String target) throws IOException {
		try (ProjectArchive zip = new ProjectArchive(target)) {
			zip.addFolders(projectPath, serviceNames, "");
		}
	}
}
