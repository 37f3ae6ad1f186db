package com.welmeren.framework.properties;

/**
 * Properties of the web framework's context, each the key under which the environment holds it.
 */
public enum ContextProperty {

	/** The group that the server programs of the application run for. */
	ENVPROP_GROUP("welmeren.group");

	private final String key;

	private ContextProperty(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
