package com.galletro.open4gl;

/**
 * A result set read from a SmartDataObject on the AppServer.
 */
public interface SDOResultSet
{
}
