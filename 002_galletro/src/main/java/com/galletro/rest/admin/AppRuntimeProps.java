package com.galletro.rest.admin;

import java.io.Serializable;

/**
 * Runtime properties of a REST application, passed between processes.
 */
public class AppRuntimeProps implements Serializable {

	private static final long serialVersionUID = 1L;
}
