package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.IAppLogger;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Processes all of the I/O between various server and client sockets both for the broker
 * and the debuggers.
 *
 */
public class DebuggerWorker implements Runnable
{
	/**
	 * States are distinct single-bit values, and the main loop compares for equality, so only
	 * exactly STATE_RUNNING keeps it going.
	 */
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTING = 1 << 1;
	public static final int STATE_RUNNING = 1 << 2;
	public static final int STATE_STOPPING = 1 << 3;
	
	// Used to reliably inform logging threads that the debugger worker is valid (or not) for logging
	private boolean valid = true;
	
	// The log used  by the debugger worker
	private final IAppLogger log;
	
	// The selector that watches for all channel I/O for all servers and clients in this worker
	private Selector selector;

	// The maximum size of a buffer for reading/writing messages from the message queue
	private static final int BUFFER_SIZE = 16384;

	// The current state of the worker 
	private int state;

	// Map of client sockets to debug session instances
	private Map<SelectableChannel, IDebugSession> clients;

	// Map of server sockets to debug server instances
	private final Map<SelectableChannel, IDebugServer> servers;

	// The list of debug sessions managed by this worker
	private final List<IDebugSession> sessions;
	
	/**
	 * Constructor which initializes all fields.
	 */
	protected DebuggerWorker(final IAppLogger log)
	{
		// The clients map is a plain HashMap, and some callers update it without locking on it, so
		// it is consistent only when touched from the worker thread.
		this.clients		= new java.util.HashMap<SelectableChannel, IDebugSession>();			
		this.sessions 		= new java.util.ArrayList<IDebugSession>();
		this.servers 		= new java.util.HashMap<SelectableChannel, IDebugServer>();
		this.log			= log;
	}

	
	/**
	 * The main processing loop of the debugger worker.
	 * 
	 */
	public void run()
	{
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18,
					this + " thread started.");
		}

		// The state is written under the worker's monitor because getState, requestShutdown and
		// waitForShutdown read or change it from other threads.
		synchronized(this)
		{
			if (this.state != STATE_STOPPING)
				this.state = STATE_STARTING;
		}
		
		try 
		{		
			// The thread is renamed on every run, so whichever thread runs this worker carries
			// this name afterwards.
			Thread.currentThread().setName("Broker debugger");

			try 
			{
				// Create the selector object for this worker thread
				this.selector = Selector.open();
			}
			catch (IOException ex)
			{
				// There was an error opening the selector. Exception is logged and the thread handles the cleanup itself.
				if (this.log.ifLogBasic(262144L, 18))
				{
					this.log.logStackTrace(18, this + " unable to start.", ex);
				}

				// Returning here still runs the finally block, so cleanup happens, valid becomes
				// false and waiters are notified even though the selector never opened.
				return;
			}
			mainline();
		}
		catch (Exception e)
		{
			// There was an exception in the main processing loop. Exception is logged and the thread handles the cleanup itself.			
			if (this.log.ifLogBasic(262144L, 18))
			{
				this.log.logStackTrace(18, this + " caught exception while running.", e);
			}
		}
		finally 
		{
			// Cleanup runs before the selector closes so sessions can still use their keys while
			// shutting down.
			try 
			{
				// Clean up the debugger worker threads - close the sessions etc
				cleanup();
			}
			catch (Exception e)
			{
				// There was an exception cleaning up the resources. Exception is logged and the thread handles the cleanup itself.			
				if (this.log.ifLogBasic(262144L, 18))
				{
					this.log.logStackTrace(18, this + " caught exception while cleaning up.", e);
				}
			}

			// The selector is null when Selector.open failed, and closing is skipped in that case.
			if (this.selector != null) 
			{
				try 
				{
					// Close the selector used to process the sockets that are attached to this debugger worker
					this.selector.close();
				} 
				catch (IOException e) 
				{
				}
			}

			// The valid flag is cleared, the state is set and waiters are woken in one monitor
			// block, so waitForShutdown never sees STATE_STOPPED while valid is still true.
			synchronized(this)
			{
				// Reliably indicate to all that the object is no longer valid once we get here
				this.valid = false;
		
				this.state = STATE_STOPPED;
				
				this.notifyAll();
			}
		}
		
		if (this.log.ifLogVerbose(262144L, 18))
		{
			this.log.logVerbose(18, this + " shutdown complete.");
		}
	}
	
	/**
	 * Main processing loop of the debugger worker.
	 * 
	 * @throws RemoteDebuggerException
	 */
	private void mainline() throws RemoteDebuggerException 
	{
		// Switch the worker to running mode and process messages as they come in
		synchronized(this)
		{
			if (this.state == STATE_STARTING)
				this.state = STATE_RUNNING;
		}
		
		// A requestShutdown call sets STATE_STOPPING and wakes select, so the loop exits after the
		// current batch of keys.
		while (isValid() && getState() == STATE_RUNNING) 
		{
			// Dispatch all agent messages and wake up any threads blocked trying to send messages on each session
			try 
			{
				// Queued messages are dispatched before blocking in select; anything queued later
				// needs wakeup() to be noticed before the next I/O event.
				dispatchMessages();
			} 
			catch (Exception e)
			{
				throw new RemoteDebuggerException(this + " caught exception in broker debugger while dispatching messages", e);
			}
			
			try 
			{
				// Wait forever for an I/O event on an attached channel
				this.selector.select();				
			} 
			catch (IOException e) 
			{
				throw new RemoteDebuggerException(this + " caught exception waiting for socket events.", e);
			}

			// Look for all the various I/O events that caused us to wake up from select
			Iterator<SelectionKey> it = this.selector.selectedKeys().iterator();

			// Every selected key is removed in the finally block, even when processing fails;
			// otherwise the selector would report the same key again on the next pass.
			while (it.hasNext()) 
			{
				try 
				{			
					SelectionKey key = it.next();

					// Keys cancelled earlier in the same batch, for example by a disconnect, are
					// skipped rather than processed.
					if (key.isValid()) 
					{
						try 
						{
							// Determine what type of I/O event occured and call the appropriate processing routine
							
							if (key.isConnectable())
								processConnect(key);

							if (key.isAcceptable())
								processAccept(key);

							if (key.isWritable())
								processWrite(key);

							if (key.isReadable())
								processRead(key);

						} 
						catch (Exception e)
						{
							// Catch all exceptions from the message processors. The connection that caused the exception is terminated. The messages could not be dispatched and so the worker itself can continue.
							this.log.logStackTrace(this + " caught exception in client connection.", e);
							
							// A failure in one connection disconnects only that key, and the loop
							// goes on serving the others.
							doDisconnect(key);
						}
					}
				} 
				finally 
				{
					// Once we are done processing this event, remove it from the list
					it.remove();
				}
			}
		}
	}


	/**
	 * Cleans up the resources used by the worker.
	 */
	protected void cleanup() 
	{
		shutdownSessions();
		
		this.clients.clear();		
		this.servers.clear();		
		// Sessions that registered while the snapshot was being shut down are shut down as well.
		shutdownSessions();
	}

	/**
	 * Shuts down the registered sessions and clears the list.
	 */
	private void shutdownSessions() 
	{
		IDebugSession[] endpoints = null;

		// A snapshot is taken under the lock and shutdown is called outside it, so a session that
		// unregisters itself while shutting down does not change the list being iterated.
		synchronized (this.sessions)
		{
			endpoints = this.sessions.toArray(new IDebugSession[this.sessions.size()]);
			this.sessions.clear();
		}
		
		for (int i = 0; i < endpoints.length; i++) 
		{
			endpoints[i].shutdown();
		}
	}

	
	/**
	 * Determines if the worker is currently valid.
	 * 
	 * @return Returns true if the worker is valid.
	 */
	public boolean isValid() 
	{
		synchronized(this)
		{
			return this.valid == true;
		}
	}

	
	/**
	 * Ensures that the worker is valid.
	 * 
	 * @throws RemoteDebuggerException This exception is thrown when the worker is no longer valid.
	 */
	private void validate() throws RemoteDebuggerException 
	{
		if (isValid() == false)
		{
			throw new InvalidWorkerThreadException("Invalid worker thread");
		}		
	}

	
	/**
	 * Reads messages from all active debug sessions and dispatches them to 
	 * their ultimate destinations.
	 * 
	 * @exception RemoteDebuggerException if an error occurs.
	 */
	private void dispatchMessages() throws RemoteDebuggerException 
	{		
		validate();
		
		IDebugSession[] endpoints = null;

		// Dispatching works from a copy, so sessions may register or unregister during dispatch
		// without a ConcurrentModificationException.
		synchronized (this.sessions)
		{
			endpoints = this.sessions.toArray(new IDebugSession[this.sessions.size()]);
		}

		for (int i = 0; i < endpoints.length; i++) 
		{
			endpoints[i].dispatchMessages();
		}
	}

	
	/**
	 * Invoked whenever the worker thread detects that the selector can write data on one
	 * of its keys and lets the session that owns the key's channel write its outgoing data.
	 * 
	 * @param key The key that caused the selector to notify the worker thread that that a write is possible.
	 * @throws RemoteDebuggerException
	 */
	private void processWrite(SelectionKey key) throws RemoteDebuggerException
	{		
		validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " processWrite() " + key);			
		}

		// Retrieve the session managed by this key		
		SocketChannel channel = (SocketChannel) key.channel();
		IDebugSession client = null;

		client = this.clients.get(channel);

		if (client != null)
		{
			client.processWrite();
		}
		else 
		{
			// Weird, but lets not die for this reason, just say no!
			this.log.logError(this + " selection for write occured on channel without a session.  Ignoring the write request and closing the channel.");			
			doDisconnect(key);
		}
	}

	
	/**
	 * Invoked whenever the worker thread detects that the selector can read data on one or more
	 * of its keys and reads it creating a message and enqueueing it for the agent.
	 * 
	 * @param key The key that caused the selector to notify the worker thread that that data is available.
	 * @throws RemoteDebuggerException There was a problem processing the key.
	 */
	private void processRead(SelectionKey key) throws RemoteDebuggerException 
	{
		validate();
	
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " processRead() " + key);
		}
	
		SocketChannel channel = (SocketChannel)key.channel();
	
		try 
		{
			// Ok. Unless otherwise amended below, this value is good
			// and means that we hit the end of the stream
			int bytesRead = -1;
	
			// When the channel is not connected, bytesRead stays at -1 and the key is disconnected
			// below.
			if (channel.isConnected())
			{
				// A buffer to store the data that was read in
				ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
	
				// Read the data
				bytesRead = channel.read(buffer);
	
				// A read of 0 bytes leaves the connection open and does nothing; only -1 means end
				// of stream.
				if (bytesRead > 0)
				{
					buffer.flip();
					
					if (this.log.ifLogExtended(262144L, 18))
				    {
						// The dump copies the readable bytes and then resets the position to the
						// mark, so the buffer handed on still starts at the first byte read.
						buffer.mark(); // mark for reading later
						
						ByteBuffer dumpbuffer = ByteBuffer.allocate(buffer.remaining());
						dumpbuffer.put(buffer);
						buffer.reset();
						dumpbuffer.flip();
						
						this.log.logDump(4, 18, this + " read " + bytesRead + " bytes ", dumpbuffer.array(), dumpbuffer.remaining());
				    }
					
					// Decode the message and send it on
					storeReceiveBuffer(key, channel, buffer);
				}
			}
	
			// Did we reach the end-of-stream? If we did, disconnect the associated with this key
			if (bytesRead == -1) 
			{
				// Just disconnect
				doDisconnect(key);
			}
		} 
		catch (IOException e) 
		{
			// If we got this error, theres a pretty good chance we lost our
			// connection. Lets get rid of it.
			doUncleanDisconnect(key);
		}
		catch (RemoteDebuggerException re) 
		{
			// If we got an exception decoding the message it is a pretty clear indicator
			// that the transmission got corrupted or that someone currently connected
			// is sending bogus traffic. All bets are off as to what we should do with that
			// socket and it should probably be disconnected.
			
			this.log.logStackTrace(this + " caught exception processing a read request.  Disconnecting the channel.", re);
			
			// If this fails, the channel will get cleaned up later.			
			doDisconnect(key);
		}
	}

	
	/**
	 * Decodes a broker message from a read buffer for an agent 
	 * identified by the specified key and stuffs the message on
	 * the agents' input queue.
	 * 
	 * @param readBuffer The buffer that was read for a particular channel.
	 * @throws RemoteDebuggerException If there was a problem processing the data.
	 */
	private void storeReceiveBuffer(SelectionKey key, SocketChannel channel, ByteBuffer readBuffer) throws RemoteDebuggerException 
	{		
		validate();
		
		IDebugSession client = null;

		client = this.clients.get(channel);

		if (client != null)
		{
			try
			{
				client.processRead(readBuffer);
			}
			catch (RemoteDebuggerException re)
			{
				throw re;
			}
		}
		else
		{
			// Weird, but lets not die for this reason, just say no!
			this.log.logError(this + " selection for read occured on channel without a session.  Ignoring the read request and closing the channel.");				
			doDisconnect(key);
		}
	}

	
	/**
	 * Invoked when the selector detects a connection for a server socket. When this event occurs
	 * it means that a debug client is attempting a socket connection to the worker.  This method
	 * accepts the connection and hands it to a client connection created by the server.
	 * 
	 * @param key The selector key credated by registering a server with the worker.
	 * @throws RemoteDebuggerException There was a problem processing the key.
	 */
	private void processAccept(SelectionKey key) throws RemoteDebuggerException 
	{	
		validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " processAccept() " + key);
		}		
		
		ServerSocketChannel socket = (ServerSocketChannel) key.channel();
		
		SocketChannel channel = null; 

		try
		{

			IDebugServer server = null;
			synchronized (this.servers)
			{
				// Find the server the agent is attempting an accept on
				server = this.servers.get(socket);
			}
			
			if (server != null) 
			{
				try 
				{
						// A non-blocking accept can return null when no connection is pending;
						// nothing is done in that case.
						channel = socket.accept();
				} 
				catch (Exception e) 
				{
					// Not enough information to go on, just disconnect the channel
					this.log.logStackTrace(this + " failed to accept incoming connection.  Disconnecting the channel.", e);					

					doDisconnect(key);
					return;
				}
			
				if (channel == null)
					return;

				// Accepted channels must be non-blocking before they are registered with the
				// selector.
				channel.configureBlocking(false);
					
			    // Get a client process from the server
				DebugServerConnection process = server.createClientProcess();
						
				if (process != null) 
				{
					try 
					{
						// Attach the channel to the client process
						process.setSocketChannel(channel);
				
						// Tell the worker to register the agent endpoint
						process.postMessage(new AcceptClientConnection(process));
					}
					catch (RemoteDebuggerException re)
					{
						// If posting fails, only the process is shut down, and the accepted
						// channel is left for that shutdown to release.
						process.shutdown();
					}
				}
				else
				{
					this.log.logError(this + " the debug server rejected the connection by not providing a client to handle the channel.  Disconnecting the channel.");
					channel.close(); // No reason to keep this alive
				}				
			}
			else
			{
				this.log.logError(this + " attempt to accept a connection on a server socket without a registered server.  Disconnecting the channel.");
				doDisconnect(key);
			}
		}
		catch (Exception e)
		{
			this.log.logStackTrace(this + " failed to set up accepted connection.  Disconnecting the channel.", e);

			if (channel != null)
			{
				try
				{
					channel.close();
				}
				catch (IOException ce)
				{
				}
			}
		}
	}

	
	/**
	 * Invoked whenever the worker thread detects that a client session is attempting
	 * to connect to a server.
	 * 
	 * @param key The key that caused the selector to notify the worker thread that that a connect is possible.
	 * @throws RemoteDebuggerException There was a problem processing the key.
	 */
	private void processConnect(SelectionKey key) throws RemoteDebuggerException 
	{
		validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " processConnect() " + key);
		}
		
		SocketChannel channel = (SocketChannel) key.channel();		
		IDebugSession session = null;

        // Find the session that owns the connecting channel
		synchronized (this.clients)
		{
			session = this.clients.get(channel);
		}
					
		if (session != null) 
		{
			try 
			{
				// finishConnect returns false while the connection is still pending, and this case
				// is treated as a failure instead of waiting for another connect event.
				if (!channel.finishConnect())
				{
					this.log.logError(this + " failed to finish socket connection.  Disconnecting the channel.");					

					doDisconnect(key);
					return;									
				}
				
				channel.configureBlocking(false);

				if (this.log.ifLogExtended(262144L, 18))
				{
					this.log.logExtended(18, this + " finished connection to debug session " + session);
				}			
			}
			catch (IOException e)
			{
				this.log.logStackTrace(this + " failed to complete incoming connection.  Disconnecting the session.", e);
				session.shutdown();
				return;
			}
		
			try
			{
				session.processConnect();
				
				// Switch the key to wait for read events
				key.interestOps(SelectionKey.OP_READ);
			}
			catch (RemoteDebuggerException re)
			{
				// We should log the session but there may have been enough of a failure that the session 
				// is invalid. To be safe, kill it.
				session.shutdown();
				return;
			}
			catch (CancelledKeyException e)
			{
				session.shutdown();
				return;
			}
		}
		else 
		{
			this.log.logError(this + " received a connect, but there was no client session available to handle it.  Disconnecting the channel.");
			doDisconnect(key);
		}
	}

	
	/**
	 * Requests that the specified server be started.
	 * 
	 * @param server The server to start. 
	 * @exception RemoteDebuggerException Throws an exception if the server could not be started.
	 */
	public void startServer(IDebugServer server) throws RemoteDebuggerException
	{		
		validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " startServer() " + server);
		}		
		
		synchronized (this.sessions) 
		{
			// A server must already be registered as a session so that dispatchMessages serves its
			// messages.
			if (!this.sessions.contains(server))
				throw new RemoteDebuggerException("This server is not registered with this worker for receiving messages.");
		}
		
		int port = server.getPort();
		String host = server.getHost();

		// Only ports 1024 to 65535 are accepted; an out-of-range port shuts the server down
		// without throwing.
		if (port >= 1024 && port <= 65535) 
		{
			try 
			{
				ServerSocketChannel socket = ServerSocketChannel.open();
				
				// The channel is given to the server before binding, so server.shutdown after a
				// failed bind can still find and close it.
				server.setSocketChannel(socket);
				socket.configureBlocking(false);
			
				InetSocketAddress address = null;
			
				// A null or blank host binds to the wildcard address on the given port.
				if (host == null || host.trim().length() == 0) 
				{
					address = new InetSocketAddress(server.getPort());
				} 
				else 
				{
					address = new InetSocketAddress(server.getHost(), server.getPort());
				}
			
				try 
				{							
					socket.socket().bind(address);
				} 
				catch (BindException e) 
				{
					// Any problem is a blocking problem.
					this.log.logError("The debugger server could not be started : " + e.getMessage());
					
					server.shutdown();
					return;
				}

				// Register the agent server with the worker. We index on the 
				// channel associated with the server and always listen for accept 
				// events on that channel.
				synchronized (this.servers)
				{
					// The server map entry comes before registration, so an accept event can
					// always find its server.
					this.servers.put(socket, server);
				}
				
				// doRegister calls register on the selector; if another thread calls it while
				// select is blocked, it can wait until select returns.
				doRegister(server, SelectionKey.OP_ACCEPT);
			} 
			catch (IOException e)
			{
				throw new RemoteDebuggerException(e);				
			}			
		}
		else
		{
			this.log.logError("The debugger server could not be started : Invalid broker debugger port was specified.");
			server.shutdown();			
		}
	}

	
	/**
	 * Stops the specified server.
	 * 
	 * @param server The server to stop.
	 */
	public void stopServer(IDebugServer server) throws RemoteDebuggerException
	{
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " stopServer() " + server);
		}
		
		SelectableChannel channel = server.getSocketChannel();
		
		// Reset the channel on the server to null to catch any errors.
		server.setSocketChannel(null);
		
		if (channel != null) 
		{
			// See if we have a valid socket connection attached to this server. 
			try
			{
				SelectionKey key = channel.keyFor(this.selector);
				
				if (key != null && key.isValid())
				{
					// Interest is cleared inside a try because the key may be cancelled at any
					// moment, and interestOps would then throw.
					key.interestOps(0);
				}
			}
			catch (Exception e) 
			{
			}

			// If we have a valid key attached to the selector, close it. 
			SelectionKey key = channel.keyFor(this.selector);
			
			// The key is looked up and checked again before cancel, because it may have changed
			// since the guarded step above.
			if (key != null && key.isValid()) 
			{
				key.interestOps(0);
				key.cancel();
			}

			try 
			{
				channel.close();
			}
			catch (IOException e) 
			{
			}

			// The servers entry is removed after the channel is closed, as unregisterServer
			// requires.
			unregisterServer(channel);
		}

		// The server is unregistered as a session even when it had no channel.
		unregisterSession(server);
	}

	
	/**
	 * Unregisters the specified server and removes the association between the 
	 * registered channel and the server. The channel is not closed. The channel 
	 * must be closed by the caller after this method is called.
	 * 
	 * @param channel The channel to unregister.
	 */
	public void unregisterServer(SelectableChannel channel)
	{
		synchronized (this.servers)
		{
			this.servers.remove(channel);
		}		
	}

	
	/**
	 * Disconnects the connection associated with the specified key. Note 
	 * that this method should only be used when one or more of the channels 
	 * monitored by the selector are not valid due to an error that was 
	 * noticed while the selector waited for the channel to become valid.
	 * 
	 * @param key The key containing the invalid socket.
	 */
	protected void doUncleanDisconnect(SelectionKey key)
	{
		SelectableChannel channel = key.channel();
		IDebugSession session = null;

		synchronized (this.clients)
		{
			session = this.clients.get(channel);
		}

		if (session != null)
		{			
			if (this.log.ifLogVerbose(262144L, 18))
			{
				this.log.logVerbose(18, session + " connection terminated.");
			}

			// Ok. Looks like the connection associated with this key is broke.
			// Process the client process to cause any cleanup, but we want to
			// call connection lost first to force whatever communication
			// occurred
			// before the problem to disconnect.
			session.connectionLost();
			session.shutdown();
		}
		else
		{
			// If there is no endpoint, simply cleanup the selector so we can
			// call select again.			
			if (this.log.ifLogVerbose(262144L, 18))
			{
				this.log.logVerbose(18, this + " cleaned up terminated connection that did not have a session.");
			}
			
			// Cancel will only fail if there is a problem with the selector.
			// Since we can't do anything about that at this point, we ignore
			// the return code.
			key.cancel();

			try
			{
				key.channel().close();
			}
			catch (IOException e)
			{
			}
		}
	}

	
	/**
	 * Opens a non-blocking socket connection from the specified client 
	 * to its host and port.
	 * 
	 * @param client The client to connect. 
	 */
	public void connectClient(IDebugClient client) throws RemoteDebuggerException
	{
		validate();
		
		synchronized (this.sessions) 
		{
			if (!this.sessions.contains(client))
				throw new RemoteDebuggerException("This session cannot be connected because it has not been registered for receiving messages.");
		}
	
		try 
		{
			SocketChannel channel = SocketChannel.open();
		
			// Register the connection as a client of the given session	
			this.clients.put(channel, client);
		
			client.setSocketChannel(channel);
		
			channel.configureBlocking(false);
		
			// Validate the channel against the workers active selector
			// and wake up once the channel key is valid (channel.isConnectable() is true)
			channel.register(this.selector, SelectionKey.OP_CONNECT);				
			
			channel.connect(new InetSocketAddress(client.getHost(), client.getPort()));		
		}	
		catch (Exception e) 
		{
			throw new RemoteDebuggerException(e);
		}
	}

	
	/**
	 * Registers the specified client with the worker for the given channel.
	 * 
	 * @param channel The channel of the socket that is establishing the client connection.
	 * @param client The client that handles the channel. 
	 */
	public void registerClient(SelectableChannel channel, IDebugClient client) 
	{
		synchronized (this.clients) 
		{
			this.clients.put(channel, client);
		}		
	}

	
	/**
	 * Removes the client registered for the specified channel from the worker.
	 * 
	 * @param channel The channel of the socket that was previously registered as a client.
	 */
	public void deregisterClient(SelectableChannel channel) 
	{
		synchronized (this.clients)
		{
			this.clients.remove(channel);
		}
	}

	
	/**
	 * Disconnects the connection associated with the specified key. If a 
	 * session owns the channel it is told that the connection was closed 
	 * and shut down, otherwise the key is cancelled and the channel closed.
	 * 
	 * @param key The key containing the socket to disconnect.
	 */
	protected void doDisconnect(SelectionKey key) 
	{
		IDebugSession session = null;
		SelectableChannel channel = key.channel();
		
		// key.channel() is checked for null before the map lookup.
		if (channel != null) 
		{
			synchronized (this.clients)
			{
				session = this.clients.get(channel);
			}
		}

		if (session != null)
		{
			if (this.log.ifLogExtended(262144L, 18))
			{
				this.log.logExtended(18, this + " disconnect of " + session + " requested.");
			}
			
			// Errors from connectionClosed are ignored so that shutdown always runs.
			try 
			{
				session.connectionClosed();
			}
			catch (Exception e) 
			{
				// ignore any errors for disconnect
			}

			session.shutdown();
		}
		else
		{
			if (this.log.ifLogExtended(262144L, 18))
			{
				this.log.logExtended(18, this + " disconnect of unregistered channel requested.");
			}
			
			// If there is no endpoint, simply cleanup the selector so we can
			// call select again.
			// Cancel will only fail if there is a problem with the selector.
			// Since we can't do anything about that at this point, we ignore
			// the return code.
			key.cancel();

			try
			{
				key.channel().close();
			}
			catch (IOException e)
			{
				// Ignore any errors
			}
		}
	}

	
	/**
	 * Terminates the connection of the specified session by closing its 
	 * channel and removes the session from the worker.
	 * 
	 * @param session The session to disconnect the client from.
	 */
	public void disconnectClient(IDebugSession session) 
	{
		// A null channel skips closing but still unregisters the session.
		SelectableChannel channel = session.getSocketChannel();

		// If we got a socket channel, assume its a socket channel but make sure its not closed			
		if (channel != null)
		{				
			if (channel.isOpen())
			{				
				// See if we have a valid socket connection attached to this client 
				try
				{
					SelectionKey key = channel.keyFor(this.selector);
					
					if (key != null && key.isValid())
					{
						key.interestOps(0);
					}
				}
				catch (Exception e) 
				{
				}
		
				try 
				{
					// Closing the channel also cancels its key in every selector, so the
					// interestOps(0) above only stops it being selected until the close is done.
					channel.close();
				}
				catch (IOException e) 
				{
				}
			}

			// Remove the reference to any debug client that may have been 
			// holding a reference to the socket channel
			deregisterClient(channel);
		}				

		// Remove the session from the worker.
		unregisterSession(session);
	}

	
	/**
	 * Used in conjunction with synchronone semantics to cause
	 * the selector.select() function to return immediately
	 * after a new object is placed in the read or write queue
	 * of a session.	 
	 */
	public void wakeup()
	{
		if (this.selector != null)
			this.selector.wakeup();
	}
	
	
	/**
	 * Registers the specified broker message channel with the selector.
	 * 
	 * @param endpoint The endpoint being processed.
	 * @param operations The operation to monitor.
	 * @exception RemoteDebuggerException
	 */
	public void doRegister(IDebugSession endpoint, int operations) throws RemoteDebuggerException
	{
		validate();
		
		// A closed channel is skipped without any error; only a close that races between this
		// check and register throws.
		if (endpoint.getSocketChannel().isOpen()) 
		{
			try 
			{
				endpoint.getSocketChannel().register(this.selector, operations);
			} 
			catch (ClosedChannelException e) 
			{
				throw new RemoteDebuggerException();
			}
		}
	}
	

	/**
	 * Gets the list of debug sessions.
	 * 
	 * @return The list of sessions.
	 */
	public IDebugSession[] getDebugSessions()
	{
		synchronized (this.sessions)
		{
			return this.sessions.toArray(new IDebugSession[this.sessions.size()]);			
		}
	}
	
	
	/**
	 * Registers the channel of the specified session with the worker 
	 * and the selector so that data can be read from it.
	 * 
	 * @param session The session whose channel is registered.
	 * @exception RemoteDebuggerException
	 */
	public void doAccept(IDebugSession session) throws RemoteDebuggerException
	{		
		validate();
		
		SelectableChannel channel = session.getSocketChannel();

		// Index the channel with the list of clients.
		this.clients.put(channel, session);

		try 
		{
			channel.register(this.selector, SelectionKey.OP_READ);
		} 
		catch (ClosedChannelException e) 
		{
			throw new RemoteDebuggerException(e);
		}
	}

	
	/**
	 * Requests that the worker shutdown gracefully. It does so by setting 
	 * its state and waking up the selector.
	 */
	public void requestShutdown() 
	{
		if (this.log.ifLogVerbose(262144L, 18))
		{
			this.log.logVerbose(18, this + " shutdown requested.");
		}
		
		synchronized(this)
		{
			this.state = STATE_STOPPING;
		}

		if (this.selector != null)
			this.selector.wakeup();
	}
	
	
	/**
	 * Waits for the server to shut itself down.
	 * 
	 * @param ms The number of milliseconds to wait.
	 */
	public void waitForShutdown(long ms) throws InterruptedException 
	{		
		if (ms > 0) 
		{
			if (this.log.ifLogVerbose(262144L, 18))
			{
				this.log.logVerbose(18, this + " waiting for shutdown: " + ms + ".");
			}
			
			// The elapsed time is measured again after each wait, so spurious wakeups or notifies
			// do not extend the total wait past ms.
			synchronized(this)
			{
				final long startTime = System.currentTimeMillis();
		
				long elapsedTime = System.currentTimeMillis() - startTime;
		
				// The loop ends as soon as the run finally block clears valid; a value of ms of
				// zero or below returns at once.
				while (elapsedTime < ms && isValid()) 
				{				
					this.wait(ms - elapsedTime);
					elapsedTime = System.currentTimeMillis() - startTime;
				}
			}
		}
	}
	

	/**
	 * Adds the specified session to the worker. After added, the 
	 * session will be allowed to dispatch messages.
	 * 
	 * @param session The session being processed.
	 */
	public void registerSession(IDebugSession session) throws RemoteDebuggerException 
	{
		validate();
		
		if (session != null) 
		{
			synchronized (this.sessions) 
			{
				// Register the session with the debugger worker
				if (!this.sessions.contains(session))
					this.sessions.add(session);
			}
		}
		
		// Wake up the selector so that it can validate channels
		if (this.selector != null)
			this.selector.wakeup();
	}

	
	/**
	 * Removes the specified session from the worker. Once removed 
	 * the session no longer has its messages dispatched.
	 * 
	 * @param session The session being removed.
	 */
	public void unregisterSession(IDebugSession session) 
	{
		synchronized (this.sessions)
		{
			this.sessions.remove(session);
		}
	}

	
	/**
	 * Pauses the specified server. When paused the 
	 * server will not listen for connections.
	 * 
	 * @param session The server being paused.
	 */
	public void doPauseServer(DebugServer session) throws RemoteDebuggerException
	{
		validate();
		session.validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " pause server " + session);
		}
		
		// This throws NullPointerException when the server channel was never registered with this
		// selector.
		session.getSocketChannel().keyFor(this.selector).interestOps(0);

		// Wake up the selector so we can tell it that the key is valid
		if (this.selector != null)
			this.selector.wakeup();
	}

	
	/**
	 * Unpauses the specified server. When unpaused the 
	 * server will start listening for connections on the 
	 * socket it is bound to.
	 * 
	 * @param session The server being unpaused.
	 */
	public void doUnPauseServer(DebugServer session) throws RemoteDebuggerException
	{
		validate();
		session.validate();
		
		if (this.log.ifLogExtended(262144L, 18))
		{
			this.log.logExtended(18, this + " unpause server " + session);
		}
		
		// keyFor returns null if the channel was never registered, and the next line would then
		// throw.
		SelectionKey key = session.getSocketChannel().keyFor(this.selector);
		key.interestOps(SelectionKey.OP_ACCEPT);

		if (this.selector != null)
			this.selector.wakeup();
	}
	
	
	/**
	 * Gets the state of the worker.
	 * 
	 * @return Returns the state of the worker.
	 */
	public int getState() 
	{
		synchronized(this)
		{
			return this.state;
		}
	}
	
	
	/**
	 * Returns the worker selector.
	 *  
	 * @return Returns the selector.
	 */
	public Selector getSelector()
	{
		return this.selector;
	}
	
	
	/**
	 * Returns a string representation of the class.
	 * 
	 * @return The wrapped string.
	 */
	public String toString() 
	{
		return "[Worker]";
	}
}
