package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.IAppLogger;

import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;

/**
 * An endpoint of the debugger relay whose channel the debugger worker watches: the worker hands
 * it the I/O events of its channel and has it run the messages posted to it.
 */
public interface IDebugSession {

	public IAppLogger getLog();

	public SelectableChannel getSocketChannel();

	/** Runs the messages posted to this session, in the order they were posted. */
	public void dispatchMessages() throws RemoteDebuggerException;

	/** Called once an outgoing connection of this session's channel is established. */
	public void processConnect() throws RemoteDebuggerException;

	/** Takes the bytes read from this session's channel. */
	public void processRead(ByteBuffer readBuffer) throws RemoteDebuggerException;

	/** Writes the data waiting to be sent, as far as the channel takes it. */
	public void processWrite() throws RemoteDebuggerException;

	/** Told when the peer closed the connection. */
	public void connectionClosed();

	/** Told when the connection broke. */
	public void connectionLost();

	/** Shuts this session down and closes its channel; later calls do nothing. */
	public void shutdown();
}
