package com.galletro.common.thread;

import com.galletro.common.log.ProLog;

import java.io.IOException;
import java.net.BindException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The <code>ProcessWorker</code> class contains common functionality for
 * the NIO worker thread.
 *
 */
public class ProcessWorker implements Runnable {
    /**
     * State values are distinct bits, but a worker holds exactly one of them at a time; waiters
     * block on this object's monitor until it reaches the state they need.
     */
    public final static int STATE_STOPPED = 0;
    public final static int STATE_STARTING = 2;
    public final static int STATE_RUNNING = 4;
    public final static int STATE_STOPPING = 8;

	// This is the queue of messages waiting to be actioned by the thread.
	protected final List<Runnable> dispatchQueue;
	// Keeps track of this agent's sessions.
	private final List<AgentInfo> sessions = new ArrayList<AgentInfo>();
	/**
	 * Stays null until run() opens it, so wakeup() and the register methods called before then
	 * either do nothing or fail.
	 */
	private Selector selector; // this worker's selector
	private int state;
	private static final int BUFFER_SIZE = 16 * 1024;
	public ProcessWorker() {
		dispatchQueue = new LinkedList<Runnable>();
	}

	/**
	 * Only marks the worker stopping and wakes select(); the loop exits at its next state check,
	 * and resources are released by run() on the worker thread.
	 */
	public void shutdown() {
        synchronized(this) {
            state = STATE_STOPPING;
            this.notifyAll();
        }
		wakeup();
	}

	/* 
	 * The run method represents the body of the main worker thread.
	 * It opens the selector and runs the main loop, which handles
	 * messages posted to the dispatchQueue and channel IO events.
	 */
	public void run() {
		ProLog.logd("PROCESS_POOL", 5, "%s thread started", this);
		
        // Published under the monitor with notifyAll so waitForStartup() and waitForShutdown() see
        // each change.
        synchronized(this) {
            if (state != STATE_STOPPING) {
                state = STATE_STARTING;
            }
            this.notifyAll();
        }

	    try {
	        try {
	            selector = Selector.open();
	        }
	        catch (IOException e) {
	            ProLog.logX(e, this + " unable to start.");
	            return;
	        }
	        
	        // Returns only when the state leaves RUNNING; an exception escaping the loop still
	        // passes through cleanup and the STOPPED transition below.
	        mainline();
	    }
	    catch (Exception e) {
            ProLog.logX(e, this + " caught exception while running.");
	    }
	    finally {
	        try {
	            cleanup();
	        }
	        catch (Exception e) {
	            ProLog.logX(e, this + " caught exception while cleaning up.");
	        }
	        
	        if (selector != null) {
	            try {
	                selector.close();
	            }
	            catch (IOException e) {
	            } // ignore
	        }
	        
	        // Set last, after cleanup and closing the selector, so a thread returning from
	        // waitForShutdown() finds every session disposed.
	        synchronized(this) {
	            state = STATE_STOPPED;
	            this.notifyAll();
	        }
	    }

		ProLog.logd("PROCESS_POOL", 5, "%s thread shutdown", this);
	}

	
	/**
	 * Snapshots and empties the session list under its lock, then disposes outside the lock, so
	 * dispose() never runs while the list is held.
	 */
	protected void cleanup() {
        AgentInfo[] agents;
        int i;

	    synchronized(sessions) {
            agents = sessions.toArray(new AgentInfo[sessions.size()]);
            sessions.clear();
	    }
	    
	    for (i = 0; i < agents.length; i ++) {
	        agents[i].dispose();
	    }

	    sessions.clear();
	}

	/*
	 * This method implements the main loop for the NIO thread. 
	 */
	private void mainline() throws IOException {
        // Only the worker thread sets RUNNING, after the selector is open, so waitForStartup()
        // returning means posted messages and registrations can proceed.
        synchronized(this) {
            if (state == STATE_STARTING) {
                state = STATE_RUNNING;
            }
            this.notifyAll();
        }

		/* The following while loop executes after receiving an incoming
		 * request from the java.nio.selector. The general flow is as follows:
		 * 
		 * - handle the outstanding messages on the dispatchQueue 
		 * - obtain the set of ready selector keys via java.nio.selector 
		 * - process the ready keys by accepting, writing or reading
		 * 
		 */
		while (getState() == STATE_RUNNING) {
            /* service any pending messages in the dispatch queue */
            dispatchMessages();

            /* Check for IO events */
            selector.select();
            
            /* Iterate over ready keys and handle accordingly */
            for (Iterator<SelectionKey> i = selector.selectedKeys().iterator(); i.hasNext();) {
                // The finally block removes every key from the selected set, including skipped
                // invalid ones, so none is handled again after the next select().
                try {
                    SelectionKey key = i.next();
                    if (!key.isValid()) {
                        continue;
                    } 

                    try {
                        // Acceptable, writable and readable are tested one after another, so one
                        // key with several ready operations is served for each in that order.
                        if (key.isAcceptable()) {
                            processAccept(key); // accept all connections
                        } 

                        if (key.isWritable()) {
                            processWrite(key); // write data                 
                        } 

                        if (key.isReadable()) {
                            processRead(key); // read data
                        }
                    }
                    catch (Exception e) {
                        // An exception on one connection drops only that channel; the loop keeps
                        // serving the others.
                        ProLog.logX(e, " caught exception in client connection.");
                        doDisconnect(key);
                    }
                }
                finally {
                    i.remove();
                }
            }
        }
	}

    /**
     * Synchronized so the loop on the worker thread sees a state change made by shutdown() on
     * another thread.
     */
    public synchronized int getState() {
        return state;
    }
	/* dispatchMessages() runs every message waiting on the dispatch
	 * queue, in order. An unhandled exception shuts the worker down.
	 */
	private void dispatchMessages() {
	    try {
    	    // The queue stays locked while each message runs, so postMessage() from other threads
    	    // blocks until the whole batch is done; a message posting to this same worker
    	    // re-enters the lock and runs in this same batch.
    	    synchronized (dispatchQueue) {
    	        if (!dispatchQueue.isEmpty()) {
                    ProLog.logd("PROCESS_POOL", 5, "%s dispatching messages", this);
                }
    	        
    	        while (!dispatchQueue.isEmpty()) {
    	            dispatchQueue.remove(0).run();
    	        }
    	    }
	    }
	    catch (Exception e) {
	        ProLog.logX(e, "Unhandled exception while dispatching messages");
	        shutdown();
	    }
	}

	/**
	 * The attachment chooses the teardown: an agent is told the connection closed, a process
	 * manager has its server stopped; the channel is closed in every case.
	 */
	protected void doDisconnect(SelectionKey key) {
	    SelectableChannel chan = key.channel();
	    Object o = key.attachment();
	    
	    if (o instanceof AgentInfo) {
	        AgentInfo ai = (AgentInfo) o;
	        ProLog.logd("PROCESS_POOL", 5, "%s disconnect of agent %s requested", this, ai);
	        try {
	            ai.connectionClosed();
	        }
	        catch (Exception ignore) {
	            // don't need to propagate this one
	        }
	    } else if (o instanceof ProcessManager) {
	        stopServer((ProcessManager)o);
	    }
	    
	    clear(chan);
	}

	private void processAccept(SelectionKey key) {
	    ProLog.logd("PROCESS_POOL", 5, "%s processAccept()", this);
	    ServerSocketChannel ssc = (ServerSocketChannel) key.channel();

	    try {
	        // A null accept() result (no pending connection) makes configureBlocking throw; the
	        // outer catch only logs it and the listening channel stays open.
	        ProcessManager pm = (ProcessManager) key.attachment();
	        SocketChannel socket = null;
	        
            try {
                socket = ssc.accept();
            }
            catch (Exception e) {
                ProLog.logX(e, this + " failed to accept incoming connection.  Disconnecting the channel.");
                doDisconnect(key);
                return;
            }
            // Accepted sockets must be non-blocking before any selector registration, which the
            // process manager may do through registerRead or registerWrite.
            socket.configureBlocking(false);
            pm.processAccept(this, socket);
	    }
	    catch (Exception e) {
	        ProLog.logX(e);
	    }
	}

	private void processWrite(SelectionKey key) {
	    ProLog.logd("PROCESS_POOL", 5, "%s processWrite()", this);
		AgentInfo ai = (AgentInfo) key.attachment();
		ai.processWrite();
	}

	private void processRead(SelectionKey key) {
	    ProLog.logd("PROCESS_POOL", 5, "%s processRead()", this);
		SocketChannel socket = (SocketChannel) key.channel();
		int received = -1;

		try {
		    if (socket.isConnected()) {
		        // A fresh buffer each read; at most BUFFER_SIZE (16384) bytes are delivered per
		        // ready event, and the rest arrives on later selects.
		        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		        received = socket.read(buffer);

		        if (received > 0) {
		            buffer.flip();
		            ((AgentInfo) key.attachment()).processRead(buffer);
		        }

		        // A read of 0 bytes is neither delivered nor a disconnect; only -1, end of stream,
		        // closes the channel.
		        if (received == -1) // end of stream, disconnect
		        {
		            doDisconnect(key);
		        }

		    } else
		    {
		        doDisconnect(key);
		    }
		}
		catch (IOException exc) {
		    // An IO error reports connectionLost to the agent but leaves the channel and its key
		    // open.
		    doUncleanDisconnect(key);
		}
		catch (Exception exc) {
		    ProLog.logX(exc, this + " caught exception processing a read request.  Disconnecting the channel.");
		    doDisconnect(key);
		}
	}

	/* startServer() creates a new ServerSocketChannel, binds it to the
	 * process manager's address and registers it for accepts at
	 * java.nio.selector.
	 */
	public void startServer(ProcessManager pm) throws Exception {
	    ProLog.logd("PROCESS_POOL", 5, "%s startServer()", this);
	    ServerSocketChannel serv = ServerSocketChannel.open();
	    serv.configureBlocking(false);
	    SocketAddress address;

		address = pm.getAddress();
    
	    try {
	        // A BindException only logs and returns: no channel is set on the manager, started()
	        // is never called, and the opened channel is closed.
	        serv.socket().bind(address);
	    }
	    catch (BindException exc) {
	        ProLog.logd("PROCESS_POOL", 2,
	                      "The process manager server socket could not be started, "
	                      + "probably because %s is already in use: %s",
	                      address, exc.getMessage());
	        try {
	            serv.close();
	        }
	        catch (IOException ignore) {
	        }
	        return;
	    }

	    pm.setChannel(serv);
	    // The manager is attached so processAccept and doDisconnect can recover it from the key.
	    serv.register(selector, SelectionKey.OP_ACCEPT).attach(pm);
	    
	    ProLog.logd("PROCESS_POOL", 3, "%s is listening for AVM connections at address %s", pm, address);
	    
	    pm.started();
	}
	
	public void stopServer(ProcessManager pm) {
	    ProLog.logd("PROCESS_POOL", 5, "%s stopServer()", this);
	    SelectableChannel ssc = pm.getChannel();
	    
	    // Cleared before closing so the manager never holds a channel that is being closed.
	    pm.setChannel(null);
	    if (ssc != null) {
	        try {
	            SelectionKey key = ssc.keyFor(selector);
	            
	            if (key != null && key.isValid()) {
	                key.interestOps(0);
	                key.cancel();
	            }
	        }
	        catch (Exception e) {}

	        try {
	            ssc.close();
	        }
	        catch (IOException ignore) {
	        }
	    }
	    
	    pm.stopped();
	    ProLog.logd("PROCESS_POOL", 3, "%s is no longer listening for AVM connections at address %s", pm, pm.getAddress());
	}


	protected void doUncleanDisconnect(SelectionKey key) {
	    AgentInfo ai = (AgentInfo) key.attachment();
	    ProLog.logd("PROCESS_POOL", 5, "%s connection terminated unexpectedly.", ai);
	    try {
	        ai.connectionLost();
	    } catch (Exception ignore) {}
	}

	/* 
	 * The following methods are typically used by the ProcessAgent
	 * in order to cause activity within the Worker's thread of control.
	 */
	
	/* postMessage() is the core routine for adding elements to the queue
	 * and waking up the java.nio.selector.
	 */
	public void postMessage(Runnable msg) {
		synchronized (dispatchQueue) {
			dispatchQueue.add(msg);
			// Waking inside the lock guarantees a select() in progress returns and the loop drains
			// this message.
			wakeup(); // since we cannot write to the selector before
			// select() returns, we have to wake it up.
		}
	}

    public void wakeup() {
        if (selector != null) {
            selector.wakeup();
        }
    }
	
	public SelectionKey registerRead(SelectableChannel ch) throws ClosedChannelException {
		return ch.register(selector, SelectionKey.OP_READ);
	}
	
	public SelectionKey registerWrite(SelectableChannel ch) throws ClosedChannelException {
		return ch.register(selector, SelectionKey.OP_WRITE);
	}

	/*
	 * Close a channel and cancel key used in select.
	 */
	public void clear(SelectableChannel ch) {

	    // Closed or null channels are skipped, which makes repeated disconnects of the same
	    // channel harmless.
	    if (ch == null || !ch.isOpen())
	        return;

		try {
			SelectionKey key = ch.keyFor(selector);
			if (key != null && key.isValid()) {
				key.interestOps(0);
				key.cancel();
			} 
        } catch (Exception ignore) {}

		try {
			ch.close();
		}
		catch (IOException ignore) {
			// ignore exception
		}
    }
	
	public String toString() {
	    // Names the calling thread, not the worker, so log lines from other threads show the
	    // caller's name.
	    return Thread.currentThread().getName();
	}

    public void waitForShutdown() {
        synchronized(this) {
            // Interrupts are swallowed and waiting resumes; these calls never return until the
            // state is reached, so waitForStartup() blocks forever if the selector fails to open.
            while (getState() != STATE_STOPPED) {
                try {
                    this.wait();
                } catch (InterruptedException e) {}
            }
        }
    }

    public void waitForStartup() {
        synchronized(this) {
            while (getState() != STATE_RUNNING) {
                try {
                    this.wait();
                } catch (InterruptedException e) {}
            }
        }
    }
}
