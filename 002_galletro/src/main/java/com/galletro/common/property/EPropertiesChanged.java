package com.galletro.common.property;

import com.galletro.common.networkevents.IEventObject;

/**
 * Event: the properties of a property group have changed. Its issuer is the remote object of the
 * group's tool instance (or null), its argument the group's path.
 */
public class EPropertiesChanged implements IEventObject {

	private static final long serialVersionUID = 1L;

	private final Object m_issuer;
	private final Object m_argument;

	public EPropertiesChanged(Object issuer, Object argument) {
		m_issuer = issuer;
		m_argument = argument;
	}

	public Object getIssuer() {
		return m_issuer;
	}

	public Object getArgument() {
		return m_argument;
	}
}
