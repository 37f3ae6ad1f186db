package com.galletro.ubroker.tools;

import java.rmi.server.RemoteRef;

/**
 * Client-side RMI stub of AbstractGuiPluginRemObj and its subclasses; their remote interfaces are
 * those of AbstractGuiToolRemObj, so its stub forwards the calls.
 */
public final class AbstractGuiPluginRemObj_Stub extends AbstractGuiToolRemObj_Stub
{
    private static final long serialVersionUID = 2;

    public AbstractGuiPluginRemObj_Stub(RemoteRef ref)
    {
        super(ref);
    }
}
