package com.galletro.common.thread;

/**
 * A request to an agent: the API it runs, in which scope, with which parameters.
 */
public class AgentRequest {

	private final IAgentInfo m_agent;
	private final Integer m_agentId;
	private final IAgentInfo.CommandScope m_scope;
	private final String m_apiName;
	private final String m_parameters;
	private final long m_timeout;

	/**
	 * @param agent the agent, null when there is none
	 * @param agentId the id (port) the caller names the agent with
	 * @param timeout how long to wait for the answer in milliseconds; -1 waits for ever
	 */
	public AgentRequest(IAgentInfo agent, Integer agentId, IAgentInfo.CommandScope scope, String apiName,
			String parameters, long timeout) {
		m_agent = agent;
		m_agentId = agentId;
		m_scope = scope;
		m_apiName = apiName;
		m_parameters = parameters;
		m_timeout = timeout;
	}

	public String getApiName() {
		return m_apiName;
	}

	public String getParameters() {
		return m_parameters;
	}

	public long getTimeout() {
		return m_timeout;
	}

	public String toString() {
		return m_scope + " " + m_apiName + " on agent " + (m_agent != null ? m_agent : m_agentId);
	}
}
