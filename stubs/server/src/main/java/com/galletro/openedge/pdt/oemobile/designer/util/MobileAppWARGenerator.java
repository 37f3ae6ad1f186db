/*
 * Stand-in for another product's mobile application WAR generator, loaded by name by
 * WARGenerator -genMobAppWar and -genOnlyMobApp (see README): the WAR holds each application's
 * project folder at its root, each service's under WEB-INF/services/ and, with includeJars, the
 * runtime jars.
 */
package com.galletro.openedge.pdt.oemobile.designer.util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import stubs.generators.ProjectArchive;

public class MobileAppWARGenerator {

	public void createOnlyMobileApplicationWar(String projectPath, List<String> appNames, String target, boolean includeJars)
			throws IOException {
		createMobileApplicationWar(projectPath, Collections.<String>emptyList(), appNames, target, includeJars);
	}

	public void createMobileApplicationWar(String projectPath, List<String> serviceNames, List<String> appNames,
			String target, boolean includeJars) throws IOException {
		try (ProjectArchive war = new ProjectArchive(target)) {
			war.addFolders(projectPath, appNames, "").addFolders(projectPath, serviceNames, "WEB-INF/services/")
					.addRuntimeJars(includeJars);
		}
	}
}
