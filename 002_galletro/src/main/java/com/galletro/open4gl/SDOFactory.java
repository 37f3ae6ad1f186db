package com.galletro.open4gl;

/**
 * Marks an object that creates SmartDataObject result sets and procedure objects.
 */
public interface SDOFactory
{
}
