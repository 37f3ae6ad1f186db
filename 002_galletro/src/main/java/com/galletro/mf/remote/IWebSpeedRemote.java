package com.galletro.mf.remote;

/**
 * The remote facade of the WebSpeed brokers' plug-in; its instances are WebSpeed brokers.
 */
public interface IWebSpeedRemote extends IUBrokerRemote
{
}
