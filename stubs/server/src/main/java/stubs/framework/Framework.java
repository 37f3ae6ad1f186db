/*
 * Stand-in for the web framework's procedures on the application server (see README): the
 * handlers that the connector (003_connector) runs, and an example program of an application.
 */
package stubs.framework;

import stubs.appserver.AppServer;

/**
 * Registers the framework's procedures with the application server stand-in. They keep what a
 * connection sets up (the group, the user and company logged in) in its session, for the
 * programs it runs afterwards.
 */
public class Framework {

	/** Session attributes: the group set by setGrouper, the user and company of companyLogin. */
	static final String GROUP = "fwk.group";
	static final String USER = "fwk.user";
	static final String COMPANY = "fwk.company";

	public static void register(AppServer server) {
		server.register("fwk/properties/propServices.p", PropServices::new);
		server.register("fwk/rest/authProgressApp.p", AuthProgressApp::new);
		server.register("fwk/rest/brokerCompany.p", BrokerCompany::new);
		server.register("example/order.p", OrderExample::new);
	}
}
