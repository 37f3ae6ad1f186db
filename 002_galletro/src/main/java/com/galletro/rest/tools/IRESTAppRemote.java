package com.galletro.rest.tools;

import java.rmi.Remote;

/**
 * Remote view of one deployed REST application, as IRESTRemote.Query returns it.
 */
public interface IRESTAppRemote extends Remote {
}
