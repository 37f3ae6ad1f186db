/*
 * Every remote call made through this stub goes through one helper, invoke. It passes the
 * interface Method and a fixed method hash to the remote reference. Method objects are resolved
 * once when the class loads. Checked exceptions that the interfaces don't declare are wrapped so
 * that callers only ever see RemoteException or unchecked ones.
 */
package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Enumeration;

/**
 * Client-side RMI stub of AbstractGuiToolRemObj and its subclasses: it forwards the
 * IChimeraHierarchy and IYodaRMI calls through the remote reference.
 */
public class AbstractGuiToolRemObj_Stub extends RemoteStub
    implements IChimeraHierarchy, IYodaRMI
{
    private static final long serialVersionUID = 2;

    /**
     * These Method objects are shared by every stub instance; ref.invoke needs each one together
     * with its hash.
     */
    private static final Method $method_getChildren_0;
    private static final Method $method_getDisplayName_1;
    private static final Method $method_getMMCClientClass_2;
    private static final Method $method_doRemoteToolCmd_3;

    static
    {
        try
        {
            $method_getChildren_0 = IChimeraHierarchy.class.getMethod("getChildren");
            $method_getDisplayName_1 = IChimeraHierarchy.class.getMethod("getDisplayName");
            $method_getMMCClientClass_2 = IChimeraHierarchy.class.getMethod("getMMCClientClass");
            $method_doRemoteToolCmd_3 = IYodaRMI.class.getMethod("doRemoteToolCmd",
                                                               ToolRemoteCmdDescriptor.class);
        }
        catch (NoSuchMethodException e)
        {
            // If an interface lacks one of these methods, class initialization fails with an Error
            // and the stub class can't be used at all.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    public AbstractGuiToolRemObj_Stub(RemoteRef ref)
    {
        // RemoteStub keeps this reference in its ref field, which invoke calls on.
        super(ref);
    }

    /**
     * Invokes a method by its RMI method hash (the first 8 bytes of the SHA-1 digest of its name
     * and descriptor, little-endian), which the server dispatches on.
     */
    private Object invoke(Method method, Object[] args, long hash) throws RemoteException
    {
        try
        {
            return ref.invoke(this, method, args, hash);
        }
        catch (RuntimeException e)
        {
            // Unchecked exceptions from the call or the server reach the caller unchanged.
            throw e;
        }
        catch (RemoteException e)
        {
            // This clause must come before the generic Exception clause, or a RemoteException
            // would be wrapped.
            throw e;
        }
        catch (Exception e)
        {
            // UnexpectedException is itself a RemoteException, so the declared throws clause still
            // holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Enumeration getChildren() throws RemoteException
    {
        // Methods without parameters pass null as the argument array.
        return (Enumeration) invoke($method_getChildren_0, null, 1778966094179005445L);
    }

    public String getDisplayName() throws RemoteException
    {
        return (String) invoke($method_getDisplayName_1, null, -7835182114035863220L);
    }

    public String getMMCClientClass() throws RemoteException
    {
        return (String) invoke($method_getMMCClientClass_2, null, 7823433182235283456L);
    }

    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor cmd) throws RemoteException
    {
        // The descriptor is marshalled as the single argument, so it must be serializable for the
        // call to succeed.
        return (ToolRemoteCmdStatus) invoke($method_doRemoteToolCmd_3, new Object[] { cmd },
                                            3221932626930038835L);
    }
}
