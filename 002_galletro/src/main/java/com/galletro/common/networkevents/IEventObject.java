package com.galletro.common.networkevents;

import java.io.Serializable;

/**
 * An event posted to an event broker; its issuer is the object it is about.
 */
public interface IEventObject extends Serializable
{
    public Object getIssuer();
}
