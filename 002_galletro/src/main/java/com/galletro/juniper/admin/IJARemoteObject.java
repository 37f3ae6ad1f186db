package com.galletro.juniper.admin;

/**
 * A component of the database plug-in (a database, a configuration, a server group) that events
 * about its properties name as their issuer.
 */
public interface IJARemoteObject {
    /** The object that stands for this component in its events. */
    public Object remoteStub();
}
