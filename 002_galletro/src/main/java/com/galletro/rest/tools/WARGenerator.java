/*
 * Command-line entry point that parses options with Getopt, collects colon-separated service and
 * app names, and resolves the output path. It then hands off to one of six wrappers, chosen by the
 * generation flag that was set last. Each wrapper loads a generator class by its fully qualified
 * name at run time and invokes one method reflectively on a fresh instance, so those classes need
 * to be present only on the runtime classpath. Each reported error ends the JVM with status 1,
 * while a completed request prints the target and ends with status 0. A separate checkRuntimeJars
 * mode reports whether each jar listed in a system property exists.
 */
package com.galletro.rest.tools;

import com.galletro.common.util.Getopt;
import com.galletro.common.util.ICmdConst;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WARGenerator implements ICmdConst {

	/**
	 * getMethod finds only a public method with exactly the parameter types String, List, String.
	 * A single handler catches every failure and prints one generic message before exiting with
	 * status 1. Failures include a class or method that cannot be found, no usable public
	 * no-argument constructor, or an exception thrown by the invoked method, which arrives wrapped
	 * in InvocationTargetException.
	 */
	static void generatePAARFilesInZipWrapper(String projectPath,
			List<String> restServiceNames, String target) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.rest.util.PAARGenerator");
			Method m = clazz.getMethod(
					"generatePAARFilesInZip",
					new Class<?>[] { String.class, List.class, String.class });
			m.invoke(clazz.newInstance(), projectPath, restServiceNames, target);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	/**
	 * Same reflective pattern as the REST PAAR wrapper, aimed at the mobile generator class and
	 * given the mobile service names.
	 */
	static void generateMobPAARFilesInZipWrapper(String projectPath,
			List<String> mobSvcNames, String target) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.oemobile.util.MobilePAARGenerator");
			Method m = clazz.getMethod(
					"generatePAARFilesInZip",
					new Class<?>[] { String.class, List.class, String.class });
			m.invoke(clazz.newInstance(), projectPath, mobSvcNames, target);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	/**
	 * The boolean.class entry matches a primitive parameter. invoke unboxes the Boolean that
	 * autoboxing makes from includejars, so the target must declare boolean rather than Boolean,
	 * or the lookup fails and the process exits.
	 */
	static void createRESTServiceWarWrapper(String projectPath,
			List<String> restServiceNames, String target, boolean includejars) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.rest.util.RESTWARGenerator");
			Method m = clazz.getMethod(
					"createRESTServiceWar",
					new Class<?>[] { String.class, List.class, String.class,
							boolean.class });
			m.invoke(clazz.newInstance(), projectPath, restServiceNames,
					target, includejars);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	static void createMobileServiceWarWrapper(String projectPath,
			List<String> mobSvcNames, String target, boolean includejars) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.oemobile.util.MobileWARGenerator");
			Method m = clazz.getMethod(
					"createMobileServiceWar",
					new Class<?>[] { String.class, List.class, String.class,
							boolean.class });
			m.invoke(clazz.newInstance(), projectPath, mobSvcNames, target,
					includejars);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	/**
	 * Passes only app names to the app generator class; the combined wrapper below calls a
	 * different method on the same class and adds the service names.
	 */
	static void createOnlyMobileApplicationWarWrapper(String projectPath,
			List<String> mobAppNames, String target, boolean includejars) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.oemobile.designer.util.MobileAppWARGenerator");
			Method m = clazz.getMethod(
					"createOnlyMobileApplicationWar",
					new Class<?>[] { String.class, List.class, String.class,
							boolean.class });
			m.invoke(clazz.newInstance(), projectPath, mobAppNames, target,
					includejars);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	/**
	 * The only wrapper with five parameters: service names come before app names, matching the
	 * order of the two List.class entries in the lookup.
	 */
	static void createMobileApplicationWarWrapper(String projectPath,
			List<String> mobSvcNames, List<String> mobAppNames, String target,
			boolean includejars) {
		try {
			Class<?> clazz = Class
					.forName("com.galletro.openedge.pdt.oemobile.designer.util.MobileAppWARGenerator");
			Method m = clazz.getMethod("createMobileApplicationWar",
					new Class<?>[] { String.class, List.class, List.class,
							String.class, boolean.class });
			m.invoke(clazz.newInstance(), projectPath, mobSvcNames, mobAppNames,
					target, includejars);
		} catch (Exception e) {
			System.out
					.println("Error invoking method. Please check the options provided");
			System.exit(1);
		}
	}

	/**
	 * Prints the option summary and examples but does not exit, so each caller chooses the exit
	 * status.
	 */
	public static void printUsage() {
		System.out.println("usage: ");
		System.out
				.println("========================================================================");
		System.out
				.println("-help or h       help");
		System.out
				.println("-proj            Location of the PDSOE project");
		System.out
				.println("-restSvcNames    Colon delimited names of REST services to be included");
		System.out
				.println("-mobSvcNames     Colon delimited names of Mobile services to be included");
		System.out
				.println("-mobApps         Colon delimited names of Mobile Apps to be included");
		System.out
				.println("-target          zip/war name (creates in %WRKDIR% if path not specified");
		System.out
				.println("-includeJars     true/false(includes %DLC%/rest/lib if unspecified or true)");
		System.out
				.println("-genPaar         generate a REST Service paar in a .zip ");
		System.out
				.println("-genMobPaar      generate a Mobile Service paar in a .zip w/ catalog");
		System.out
				.println("-genRESTWar      generate a REST Service WAR");
		System.out
				.println("-genMobWar       generate a Mobile Service WAR");
		System.out
				.println("-genMobAppWar    generate Mobile App along with mobile services");
		System.out
				.println("-genOnlyMobApp   generate only a Mobile App");
		System.out
				.println("========================================================================");
		System.out.println("Examples: ");
		System.out
				.println("restgen -proj C:/P1 -restSvcNames s1:s2 -target C:/test.zip -genPaar");
		System.out
				.println("restgen -proj C:/P1 -mobSvcNames s1:s2 -target C:/test.zip  -genMobPaar");
		System.out
				.println("For the above examples the target will be created as C:/test.zip");
		System.out
				.println("restgen -proj C:/P1 -restSvcNames s1:s2 -target test.war  -genRESTWar");
		System.out
				.println("restgen -proj C:/P1 -mobSvcNames s1:s2 -target test.war  -genMobWar");
		System.out
				.println("For the above examples, test.war will be created in OpenEdge WorkDir");

	}

	/**
	 * Splits the list on semicolons and reports each entry as found or not through File.exists,
	 * resolving relative entries against the current directory. An empty string yields one empty
	 * entry, which is reported as not found. A null list prints a notice and returns.
	 */
	public static void checkRuntimeJars(String jarList) {
		if (jarList == null) {
			System.out.println("Runtime jars list is null");
			return;
		}
		String[] list = jarList.split(";");
		for (String jar : list) {
			if (new File(jar).exists()) {
				System.out.println(jar + " Found");
			} else {
				System.out.println("*** " + jar + " Not found!!!");
			}
		}
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			printUsage();
			System.exit(0);
		}

		// This check matches a substring of the first argument only and runs before option
		// parsing. So -checkRuntimeJars and checkRuntimeJarsNow both trigger this mode, and any
		// further arguments are ignored.
		if (args[0].contains("checkRuntimeJars")) {
			String jarList = System.getProperty("Runtime.jars");
			checkRuntimeJars(jarList);
			System.exit(0);
		}

		// Setting parsers properties
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
				"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");

		// Each entry pairs an option name with the code getOpt returns for it. The names ending in
		// a colon are exactly those whose cases read getOptArg. help and h share code 40, so both
		// print usage.
		Getopt.GetoptList[] fields = {
				new Getopt.GetoptList("proj:", 740),
				new Getopt.GetoptList("restSvcNames:", 750),
				new Getopt.GetoptList("mobSvcNames:", 760),
				new Getopt.GetoptList("mobApps:", 770),
				new Getopt.GetoptList("target:", 780),
				new Getopt.GetoptList("includeJars:", 790),
				new Getopt.GetoptList("genPaar", 800),
				new Getopt.GetoptList("genMobPaar", 810),
				new Getopt.GetoptList("genRESTWar", 820),
				new Getopt.GetoptList("genMobWar", 830),
				new Getopt.GetoptList("genMobAppWar", 840),
				new Getopt.GetoptList("genOnlyMobApp", 850),
				new Getopt.GetoptList("help", 40),
				new Getopt.GetoptList("h", 40),
				new Getopt.GetoptList("", 0) };

		int c = -1;
		Getopt g = new Getopt(args);
		String projPath = null;
		String target = null;
		String[] restServiceNames = null;
		String[] mobServiceNames = null;
		String[] mobAppNames = null;
		// Defaults to true, so the WAR wrappers receive true unless -includeJars gives a value
		// that is neither yes nor a true string.
		boolean includeJars = true;
		List<String> restService = new ArrayList<String>();
		List<String> mobService = new ArrayList<String>();
		List<String> mobApps = new ArrayList<String>();
		// Each generation flag overwrites this, so when several are given only the last one
		// returned by getOpt takes effect.
		int generationType = -1; // refers to the option selected
		// -1 marks the end of the options, 63 an unknown option
		while ((c = g.getOpt(fields)) != -1) {
			switch (c) {
			case 40:
				printUsage();
				System.exit(0);
				break;
			case 63:
				System.out.println("Unknown option: " + g.getOptArg());
				printUsage();
				System.exit(1);
				break;
			case 740:
				projPath = g.getOptArg();
				break;
			case 750:
				// A null argument makes split throw, which is caught here and ends the process.
				// Names are appended to restService, so repeating the option accumulates them:
				// -restSvcNames s1:s2 -restSvcNames s3 yields [s1, s2, s3], with duplicates kept.
				// The mobile service and app cases below follow the same rule.
				try {
					restServiceNames = g
							.getOptArg()
							.split(":");
				} catch (Exception e) {
					System.out.println("Error parsing REST Service Names");
					System.exit(1);
				}
				for (String names : restServiceNames) {
					restService.add(names);
				}
				break;
			case 760:
				try {
					mobServiceNames = g
							.getOptArg()
							.split(":");
				} catch (Exception e) {
					System.out.println("Error parsing Mobile Service Names");
					System.exit(1);
				}
				for (String names : mobServiceNames) {
					mobService.add(names);
				}
				break;
			case 770:
				try {
					mobAppNames = g.getOptArg().split(
							":");
				} catch (Exception e) {
					System.out.println("Error parsing Mobile App Names");
					System.exit(1);
				}
				for (String names : mobAppNames) {
					mobApps.add(names);
				}
				break;
			case 780:
				try {
					target = g.getOptArg();
					// Only a bare file name gets the Work.Dir prefix: test.war becomes the
					// Work.Dir value plus the separator plus test.war. C:/test.zip is used
					// unchanged. A relative path such as sub/x.war also counts as a path and stays
					// relative to the current directory.
					if (!(target.contains("\\") || target
							.contains("/"))) {
						target = System.getProperty("Work.Dir")
								+ File.separator + target;
					}
				} catch (Exception e) {
					System.out.println("Error parsing target name");
					System.exit(1);
				}
				break;
			case 790:
				try {
					// The exact string yes maps to true. Otherwise Boolean.parseBoolean returns
					// true only for true in any letter case, so no, false, 1 and YES all give
					// false.
					if (g.getOptArg().equals("yes")) {
						includeJars = true;
					} else {
						includeJars = Boolean.parseBoolean(g.getOptArg());
					}
				} catch (Exception e) {
					System.out.println("Error parsing include jars option");
					System.exit(1);
				}
				break;
			case 800:
				generationType = 800;
				break;
			case 810:
				generationType = 810;
				break;
			case 820:
				generationType = 820;
				break;
			case 830:
				generationType = 830;
				break;
			case 840:
				generationType = 840;
				break;
			case 850:
				generationType = 850;
				break;
			}
		}

		// Only the target is required. projPath and the name lists are passed on as they are, so
		// an absent -proj reaches the generator as null and an absent name option as an empty
		// list.
		if (target == null) {
			System.out.println("Please provide -target option");
			System.exit(1);
		}

		// Codes 800 and 820 use the REST names, 810 and 830 the mobile service names, 840 both
		// mobile lists, and 850 only the app names. When no generation flag was given, the value
		// stays -1, falls to the default and exits with status 1.
		switch (generationType) {
		case 800:
			System.out.println("Creating PAAR file with "
					+ restService.toString() + " at target " + target);
			generatePAARFilesInZipWrapper(projPath, restService, target);
			break;
		case 810:
			System.out.println("Creating Mobile service PAAR file with "
					+ mobService.toString() + " at target " + target);
			generateMobPAARFilesInZipWrapper(projPath, mobService, target);
			break;
		case 820:
			System.out.println("Creating REST Service WAR file with "
					+ restService.toString() + " at target " + target);
			createRESTServiceWarWrapper(projPath, restService, target,
					includeJars);
			break;
		case 830:
			System.out.println("Creating Mobile Service WAR file with "
					+ mobService.toString() + " at target " + target);
			createMobileServiceWarWrapper(projPath, mobService, target,
					includeJars);
			break;
		case 840:
			System.out.println("Creating Mobile Application WAR file with "
					+ "services = " + mobService.toString() + " and " + "appNames = "
					+ mobApps.toString() + " at target " + target);
			createMobileApplicationWarWrapper(projPath, mobService, mobApps,
					target, includeJars);
			break;
		case 850:
			System.out.println("Creating Only Mobile Application WAR file with "
					+ mobApps.toString() + " at target " + target);
			createOnlyMobileApplicationWarWrapper(projPath, mobApps, target,
					includeJars);
			break;
		default:
			System.out.println("Invalid request type");
			System.exit(1);
			break;
		}
		// Reached only when the chosen wrapper returned normally, since each wrapper exits on
		// failure; status 0 marks success.
		System.out.println("Check the target at " + target);
		System.exit(0);
	}
}
