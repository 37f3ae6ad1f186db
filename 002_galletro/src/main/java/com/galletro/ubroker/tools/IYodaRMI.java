package com.galletro.ubroker.tools;

import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A tool's remote object that takes tool commands.
 */
public interface IYodaRMI extends Remote
{
    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor cmd) throws RemoteException;
}
