/*
 * Stand-in for another product's REST service WAR generator, loaded by name by
 * WARGenerator -genRESTWar (see README): the WAR holds each service's project folder under
 * WEB-INF/services/ and, with includeJars, the runtime jars.
 */
package com.galletro.openedge.pdt.rest.util;

import java.io.IOException;
import java.util.List;

import stubs.generators.ProjectArchive;

public class RESTWARGenerator {

	public void createRESTServiceWar(String projectPath, List<String> serviceNames, String target, boolean includeJars)
			throws IOException {
		try (ProjectArchive war = new ProjectArchive(target)) {
			war.addFolders(projectPath, serviceNames, "WEB-INF/services/").addRuntimeJars(includeJars);
		}
	}
}
