package com.galletro.open4gl;

/**
 * The parameters of a SmartDataObject result set.
 */
public class SDOParameters
{
}
