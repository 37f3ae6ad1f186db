package stubs.adminserver;

import com.galletro.chimera.adminserver.IAdminServerConnection;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.common.util.crypto;

import java.rmi.registry.LocateRegistry;

/** Logs in to an administration server over its RMI registry, as the administration tools do. */
final class AdminLogin {

	private AdminLogin() {
	}

	static IAdministrationServer login(String host, int port, String user, String password) throws Exception {
		IAdminServerConnection connection = (IAdminServerConnection) LocateRegistry.getRegistry(host, port)
				.lookup(IAdminServerConnection.SERVICE_NAME);
		return connection.connect(new crypto().encrypt(user), new crypto().encrypt(password));
	}
}
