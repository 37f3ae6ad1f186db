/*
 * Client-side RMI proxy for the three IChimeraHierarchy calls getChildren, getDisplayName and
 * getMMCClientClass. Each call is forwarded through the RemoteRef given at construction, and the
 * returned object is cast to the declared type. The Method objects are resolved once in the static
 * initializer and reused by every call.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.common.IChimeraHierarchy;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Enumeration;

public final class WebServicesPersonality_Stub extends RemoteStub
	implements IChimeraHierarchy {

    private static final long serialVersionUID = 2;

    private static java.lang.reflect.Method $method_getChildren_0;
    private static java.lang.reflect.Method $method_getDisplayName_1;
    private static java.lang.reflect.Method $method_getMMCClientClass_2;

    static java.lang.Class iChimeraHierarchyClass;

    static {
	// The interface Class is loaded on first use and cached in iChimeraHierarchyClass. If a method
	// is missing, class initialization fails with NoSuchMethodError and the stub cannot be used at
	// all.
	try {
	    $method_getChildren_0 = ((iChimeraHierarchyClass != null) ? iChimeraHierarchyClass : (iChimeraHierarchyClass = com.galletro.ubroker.tools.rest.WebServicesPersonality_Stub.loadClass("com.galletro.chimera.common.IChimeraHierarchy"))).getMethod("getChildren", new Class[] {});
	    $method_getDisplayName_1 = ((iChimeraHierarchyClass != null) ? iChimeraHierarchyClass : (iChimeraHierarchyClass = com.galletro.ubroker.tools.rest.WebServicesPersonality_Stub.loadClass("com.galletro.chimera.common.IChimeraHierarchy"))).getMethod("getDisplayName", new Class[] {});
	    $method_getMMCClientClass_2 = ((iChimeraHierarchyClass != null) ? iChimeraHierarchyClass : (iChimeraHierarchyClass = com.galletro.ubroker.tools.rest.WebServicesPersonality_Stub.loadClass("com.galletro.chimera.common.IChimeraHierarchy"))).getMethod("getMMCClientClass", new Class[] {});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }


    public WebServicesPersonality_Stub(RemoteRef ref) {
	super(ref);
    }

    static Class
    loadClass(String className)
    {
	try {
	    // Converting ClassNotFoundException to NoClassDefFoundError lets it escape the static
	    // initializer, which only catches NoSuchMethodException.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public java.util.Enumeration getChildren() throws RemoteException {
	try {
	    // The call passes no arguments, plus a fixed long that RemoteRef.invoke uses as the method
	    // hash to pick the operation on the server.
	    Object $result = ref.invoke(this, $method_getChildren_0, null, 1778966094179005445L);
	    return ((java.util.Enumeration) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public java.lang.String getDisplayName() throws RemoteException {
	try {
	    Object $result = ref.invoke(this, $method_getDisplayName_1, null, -7835182114035863220L);
	    return ((java.lang.String) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public java.lang.String getMMCClientClass() throws RemoteException {
	try {
	    Object $result = ref.invoke(this, $method_getMMCClientClass_2, null, 7823433182235283456L);
	    return ((java.lang.String) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
