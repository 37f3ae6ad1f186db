package com.galletro.common.thread;

import java.io.IOException;

/**
 * An agent process connected to the ProcessManager, as its users see it.
 */
public interface IAgentInfo {

	/** The scopes of the commands an agent runs. */
	public enum CommandScope {
		/** A call of the agent's API (runAPI and the like). */
		MTAPI
	}

	/** The port the agent's connection comes from, which names the agent in the manager. */
	public int getPort();

	/**
	 * Sends a request to the agent and waits for its answer.
	 *
	 * @param apiName the API the agent is to run
	 * @param parameters its parameters
	 * @throws IOException if the connection ends before the answer
	 */
	public AgentResult sendRequest(String apiName, AgentParameters parameters)
			throws IOException, InterruptedException;
}
