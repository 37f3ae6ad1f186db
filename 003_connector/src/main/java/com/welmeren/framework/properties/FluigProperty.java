package com.welmeren.framework.properties;

/**
 * Properties of the framework's integration with an outside platform, each the key under which
 * the environment holds it.
 */
public enum FluigProperty {

	/** "true" when the application runs integrated with that platform. */
	FLUIG_INTEGRATED("fluig.integrated");

	private final String key;

	private FluigProperty(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
