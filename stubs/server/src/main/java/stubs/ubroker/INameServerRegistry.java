/*
 * Part of the name server stand-in (NameServerProcess): how a broker stand-in registers with it.
 */
package stubs.ubroker;

import com.galletro.ubroker.tools.IAdminRemote;

import java.rmi.RemoteException;

/** A name server's registration of brokers. */
public interface INameServerRegistry extends IAdminRemote {

	/** Registers (add) or unregisters a broker. */
	void register(String broker, boolean add) throws RemoteException;
}
