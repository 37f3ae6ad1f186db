package com.galletro.common.thread;

/**
 * The parameters of a request to an agent: a command or call of its API, as one string.
 */
public class AgentParameters {

	private final String m_parameters;

	public AgentParameters(String parameters) {
		m_parameters = parameters;
	}

	public String getParameters() {
		return m_parameters;
	}
}
