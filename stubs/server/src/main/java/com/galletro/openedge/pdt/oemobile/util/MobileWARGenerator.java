/*
 * Stand-in for another product's mobile service WAR generator, loaded by name by
 * WARGenerator -genMobWar (see README): the WAR holds each service's project folder under
 * WEB-INF/services/ and, with includeJars, the runtime jars.
 */
package com.galletro.openedge.pdt.oemobile.util;

import java.io.IOException;
import java.util.List;

import stubs.generators.ProjectArchive;

public class MobileWARGenerator {

	public void createMobileServiceWar(String projectPath, List<String> serviceNames, String target, boolean includeJars)
			throws IOException {
		try (ProjectArchive war = new ProjectArchive(target)) {
			war.addFolders(projectPath, serviceNames, "WEB-INF/services/").addRuntimeJars(includeJars);
		}
	}
}
