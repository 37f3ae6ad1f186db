package com.galletro.rest;

/**
 * Constants shared by the REST administration tools.
 */
public interface RestConstants {
}
