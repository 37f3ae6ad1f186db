package com.galletro.common.thread;

/**
 * The answer of an agent to a request: the status it returned (0 for success).
 */
public class AgentResult {

	private final IAgentInfo m_agent;
	private final AgentRequest m_request;
	private final int m_status;

	public AgentResult(IAgentInfo agent, AgentRequest request, int status) {
		m_agent = agent;
		m_request = request;
		m_status = status;
	}

	public int getStatus() {
		return m_status;
	}

	public String toString() {
		return m_request + ": " + m_status;
	}
}
