package com.galletro.ubroker.tools.rest;

import com.galletro.common.networkevents.EventListener;
import com.galletro.common.networkevents.IEventInterestObject;
import com.galletro.common.networkevents.IEventObject;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.rest.tools.RestPluginLog;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;

/**
 *  this class registers as listener for all property changes to a REST service
 */
public class RestPropChangeListenerObject
{
    RestInstanceRemoteObject rest = null;
    RemoteStub issuer = null;
    IEventInterestObject propChangeInterest = null;

    public RestPropChangeListenerObject(RestInstanceRemoteObject rest, 
					RemoteStub issuer)
    {
	this.rest = rest;
	this.issuer = issuer;

	try
	{
	    this.propChangeInterest = rest.getEventBroker().expressInterest(
		EPropertiesChanged.class,
		new PropChangeListener(this),
		issuer,
		rest.getEventStream(rest.fullPropGroupPath));
	}
	catch (RemoteException e)
	{
	    // If registration fails, propChangeInterest stays null and the failure is only logged, so no
	    // updates will arrive.
	    RestPluginLog.logError(5, "Error expressing interest for "
				     + rest.m_svcName + " " + e);
	}
    }

    /**
     * Revokes the interest; the plug-in calls it when it drops the instance.
     */
    public void revoke()
    {
	try
	{
	    rest.getEventBroker().revokeInterest(propChangeInterest);
	}
	catch (RemoteException e)
	{
	    RestPluginLog.logError(5, "Error revoking interest for "
				     + rest.m_svcName + " " + e);
	}
    }

    class PropChangeListener extends EventListener
    {
	RestPropChangeListenerObject self = null;

	PropChangeListener(RestPropChangeListenerObject self)
	{
	    this.self = self;
	}

	/**
	 * Any property change to the group refreshes the security settings, whichever property
	 * changed.
	 */
	public void processEvent(IEventObject e) throws RemoteException
	{
	    // refresh the security settings of the service
	    rest.updateSecuritySettings();
	}   
    }
}
