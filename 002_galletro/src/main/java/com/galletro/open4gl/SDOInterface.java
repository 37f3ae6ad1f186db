package com.galletro.open4gl;

/**
 * A SmartDataObject procedure object on the AppServer.
 */
public interface SDOInterface
{
}
