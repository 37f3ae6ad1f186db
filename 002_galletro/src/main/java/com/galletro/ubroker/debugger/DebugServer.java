package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.ExtendedLogStream;
import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.ubroker.broker.ubListenerThread;
import com.galletro.ubroker.ssl.InvalidCertificateException;
import com.galletro.ubroker.ssl.InvalidKeyException;
import com.galletro.ubroker.ssl.KeyException;
import com.galletro.ubroker.ssl.RSAKeyEntry;
import com.galletro.ubroker.ssl.ServerParams;
import com.galletro.ubroker.ssl.ServerProperties;
import com.galletro.ubroker.util.ubProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

/**
 * This is the mechanism that a broker launches to handle debugger connections.
 * The broker will specify a port number on which this server should listen for
 * debugger connections.  This server will create a client object for each
 * connection and load balance them across a pool of worker threads that
 * read/write data from the socket.  The data will then be passed to the server.
 * The server simply passes the message on to the broker.  The command line
 * debugger is subsequently responsible for parsing the message and responding
 * back to the broker appropriately.
 */
public class DebugServer extends DebugSession implements IDebugServer
{
	/** This flag is set as an attribute to this instance when the server is running. */
	private static final int STATE_RUNNING = 1;

	/** The flag is set as an attribute to this instance when the server is stopped. */
	private static final int STATE_STOPPED = 2;

	private static final String[] ENABLED_SSL_PROTOCOL = {
		"TLSv1",
		"SSLv3"
	};

	/**
	 * The default cipher suites enabled for the debugger's SSL connections.
	 */
	private static final String[] DEFAULT_SSL_CIPHERS = {
		"SSL_RSA_WITH_RC4_128_SHA",
		"SSL_RSA_WITH_RC4_128_MD5"
	};

    /** The host on which we should listen.  The clients specify this host when they connect. */
    private final String host;

    /** The port on which we should listen.  The clients specify this port when they connect. */
    private final int port;

    private final IDebuggerProperties debuggerProperties;
    
    /** The list of inbound client sessions. */
    private final List<IDebuggerAgentSession> clients;

    /** The state of this server: running or stopped. */
    private int state;

    private final ubProperties brokerProperties;
    
	private final ubListenerThread ubListenerThread;
	
	private final ServerParams m_sslParams;
	
	private final boolean useSSL;

	private final ExecutorService threadPool;
	
	public static enum AgentConnectMode {
		/** the agent connects to this server handle requests while there are no servers connected to DbgMgr. */
		STANDALONE,
		
		/** the agent connects to this server to handle requests while there are one or more servers connected to DbgMgr. */
		BROKER;
		
		/**
		 * Gets the debugger agent connect mode value.
		 * @return the connection caller flag for listening server calls.
		 */
		public int getCaller() {
			if (this == BROKER) {
				return 1;
			}
			else {
				return 0;
			}
		}
	}
	
	private AgentConnectMode agentConnectMode = AgentConnectMode.BROKER;

	private IDebuggerClientSession debuggerSession;
	
	private SSLContext sslContext;
	
    /**
     * Specify a host:port on which to listen for connections from command line
     * debuggers and the server manager and available worker threads that we
     * should distribute the messages across.
     * @param host the host on which to listen
     * @param port the port on which to listen
     * @param useSSL the flag to indicate whether we are using SSL or not.
     * @param worker the pool of worker threads to distribute messages over
     * @param brokerProperties ubProperties the broker properties associated with this debugger thread.
     * @throws RemoteDebuggerException
     */
    public DebugServer(String host, int port,
    				 boolean useSSL,
    				 IDebuggerProperties debuggerProperties,
                     DebuggerWorker worker,
                     ubListenerThread ubListenerThread,
                     ubProperties brokerProperties,
                     IAppLogger log) throws RemoteDebuggerException {
    	
        super(worker, log);

        this.host = host;
        this.port = port;
        this.useSSL = useSSL;
        this.debuggerProperties = debuggerProperties;
        clients = new ArrayList<IDebuggerAgentSession>();
        this.ubListenerThread = ubListenerThread;
        this.brokerProperties = brokerProperties;
        if (useSSL)
        	m_sslParams = initSSLParams();
        else
        	m_sslParams = null;
		threadPool = createThreadPool();
    }

	protected ExecutorService createThreadPool() {
		return new ThreadPoolExecutor(0, Short.MAX_VALUE,
				10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
	
	/**
	 * Gets the agent connect mode value.
	 * @return the connection mode to the agent to support connected or disconnected client debugger sessions.
	 */
	public AgentConnectMode getAgentConnectMode() {
		return agentConnectMode;
	}
	
    /**
     * Retrieves the server parameters.
     * @return SSl server parameters.
     */
	public ServerParams getServerParams() {
		return m_sslParams;
	}
	
	/**
	 * Retrieves the broker properties.
	 * @return the broker properties.
	 */
	public ubProperties getBrokerProperties() {
		return brokerProperties;
	}
	
	/**
	 * Retrieves the broker listener thread for this debugger thread.
	 * @return the broker listener this debugger session belongs to.
	 */
	public ubListenerThread getUBListenerThread() {
		return ubListenerThread;
	}

	@Override
	public void doProcessApplicationReceiveBuffer() {
	}

    /**
     * Starts the debugger server on the host:port specified at creation time.
     * Once the server is running, this method post a startup message.
     *
     * Will a RemoteDebuggerExeception if this server is already running or
     * is still not valid, meaning it is shutting down or shutdown.
     * @throws RemoteDebuggerException if this instance is already running,
     * stopped, or shutting down.
     */
    public void startServer() throws RemoteDebuggerException
    {
        synchronized(this) {
            if (state == STATE_RUNNING) {
                throw new RemoteDebuggerException("The server is already running.");
            }
        }

        validate();

        worker.registerSession(this);
        /*
         * Only should be posted once...
         * This will get launched in the doProcessQueue() method
         * called by the messaging thread.
         */
        postMessage(new StartServer(this));
    }

    /**
     * Stops the debugger server.
     * This is done in 3 steps.
     * 1) Post a message to all clients disconnecting them.
     * 2) Post a shutdown message, which will set the state of this
     *    instance to invalid and whence the doProcessQueue() method is done,
     *    the worker will finish shutting down this instance.
     * 3) Stops the server by closing the ServerSocketChannel.
     * All new connections should be closed at this point.
     * @throws RemoteDebuggerException if the server is already stopped.
     */
    public void stopServer() throws RemoteDebuggerException
    {
        synchronized(this) {
            if (state == STATE_STOPPED) {
                throw new RemoteDebuggerException("The server is already stopped.");
            }
        }

        validate();

		IDebuggerClientSession debuggerClient = getDebuggerClient();
		if (debuggerClient != null) {
			postMessage(new BrokerShutdownMessage(debuggerClient));
		}
		
        // First, disconnect all the clients
        // This is done by sending a shutdown message, which
        // closes the datastructures, closes the channel,
        // and removes the interest operation from the selector.
        postMessage(new DebuggerMessage.Shutdown(this));
    }

    /**
     * Pause this server such that no new connections will be accepted, but all
     * existing clients remain connected.
     * @throws RemoteDebuggerException
     */
    public void pauseServer() throws RemoteDebuggerException
    {
        // Throw exception in test if already stopped
        synchronized(this) {
            if (state == STATE_STOPPED) {
                throw new RemoteDebuggerException("The server is already stopped.");
            }
        }
        validate();

        postMessage(new PauseServer(this));
    }

    /**
     * Unpause this server, which allows new clients to connect.
     * @throws RemoteDebuggerException
     */
    public void unPauseServer() throws RemoteDebuggerException
    {
        // Throw exception in test if already stopped
        synchronized(this) {
            if (state == STATE_STOPPED) {
                throw new RemoteDebuggerException("The server is already stopped.");
            }
        }
        validate();

        postMessage(new UnPauseServer(this));
    }

    /**
     * Starts the debugger server on the host:port specified at creation time.
     * Will a RemoteDebuggerExeception if this server is already running or
     * is still not valid, meaning it is shutting down or shutdown.
     * This also registers this instance with the debugger worker thread pool.
     * @throws RemoteDebuggerException if this instance is already running,
     * or still shutting down.
     */
    protected void doStartServer() throws RemoteDebuggerException
    {
        validate();
        
        if (getLog().ifLogBasic(262144L, 18))			{
        	getLog().logBasic(18,"Starting broker debugger");
        }
        worker.startServer(this);

        if (getLog().ifLogBasic(262144L, 18)) {
        	getLog().logBasic(18, 
        			"Started broker debugger listener on port " + getPort());
        }
        
        synchronized (this) {
            state = STATE_RUNNING;
            notifyAll();
        }
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /* (non-Javadoc)
	 * @see com.galletro.ubroker.debugger.DebugSession#createMessage(int)
	 */
	@Override
    protected ReceiveMessage createMessage(int messageType)
			throws RemoteDebuggerException {
		throw new RemoteDebuggerException("This server does not create messages.");
	}

	/**
     * Returns a new client debugger session.
     * @return a new client debugger session
     */
    public DebugServerConnection createClientProcess() throws RemoteDebuggerException
    {
        validate();
        DebuggerWorker worker = this.worker;
        DebugServerConnection connectThread =
            new DebugServerConnection(this, worker, useSSL, getLog());
        worker.registerSession(connectThread);
        return connectThread;
    }

    /**
     * Returns a new client debugger session.
     * @return a new client debugger session
     */
    public DebugServerConnection createClientProcess(String agentHostname, int agentPort) 
    		throws RemoteDebuggerException {
        validate();
        DebuggerWorker worker = this.worker;
		AgentDebugServerConnection agentServerConnectThread = 
			new AgentDebugServerConnection(this, worker, agentHostname, agentPort, useSSL, getLog());
        worker.registerSession(agentServerConnectThread);
        return agentServerConnectThread;
    }

    /**
     * Registers an agent with this debugger server instance.
     * If the agent is already registered,
     * then this method has no effect.
     * <br>Needs to be synchronized so that the list of debuggers can't change
     * while we try to find a specific debugger.
     * @param waitingAgent the agent session to register with the debugger session.
     * @throws RemoteDebuggerException when messaging fails
     * @see #unregisterAgent(DebugServerConnection)
     * @see #getAgents()
     */
    public void registerAgent(IDebuggerAgentSession waitingAgent) throws RemoteDebuggerException
    {
        validate();
        // If it is already in the list, then don't add it again
        synchronized (clients) {
            if (!clients.contains(waitingAgent)) {
            	clients.add(waitingAgent);
            }
        }

		IDebuggerClientSession debuggerClient = getDebuggerClient();
		if (debuggerClient != null && waitingAgent != null) {
			debuggerClient.postMessage(new AgentConnected(debuggerClient, waitingAgent));
		}
		
    }

    /**
     * Unregisters a client debugger from the server's list.
     * If the debugger was already registered,
     * this will remove it; otherwise it has no effect.
     * <br>Needs to be synchronized so that the list of debuggers can't change
     * while we try to find a specific debugger.
     * @param clientConnection the debugger client connection to unregister from this console server.
     */
    protected void unregisterAgent(DebugServerConnection clientConnection)
    {
        synchronized (clients) {
            clients.remove(clientConnection);
        }
    }

	@Override
	public List<IDebuggerAgentSession> getAgents() {
        List<IDebuggerAgentSession> output = new ArrayList<IDebuggerAgentSession>();
		synchronized (clients) {
			output.addAll(clients);
		}
		return output;
	}

	@Override
	public IDebuggerAgentSession getAgentSession(int pid) {
		if (pid > 0) {
			for (IDebuggerAgentSession session : getAgents()) {
				if (session.getPID() == pid) {
					return session;
				}
			}
		}
		return null;
	}

	public IDebuggerAgentSession getAgentSession(UUID uuid) {
		if (uuid != null) {
			for (IDebuggerAgentSession session : getAgents()) {
				if (session.getUUID().equals(uuid)) {
					return session;
				}
			}
		}
		return null;
	}

    /**
     * This shuts down the broker debugger server.
     * This is done posting to the command line debugger a reply that all
     * connections are invalid.  The list of connections is cleared.  Any
     * new connections will have been refused upon accept.
     * <br>Then this server's list of connections will be cleared.
     * <br>Finally, this server can shutdown after it has posted a message to the
     * command line client.
     */
    @Override
    protected void finishShutdown()
    {
        IDebuggerAgentSession[] agents;

        if ( !isValid() ) {
            return;
        }

        if (getLog().ifLogExtended(262144L, 18)) {
        	getLog().logExtended(18, this + " unregistering self from worker.");
        }
        
        // Remove me from the worker
        worker.unregisterServer(socketChannel);
        worker.unregisterSession(this);

        synchronized ( clients ) {
            agents =
                clients.toArray(new DebugServerConnection[clients.size()]);
            // Clear the list since I'll unregister them individually
            clients.clear();
        }
        
        // Now, tell all the command line debuggers connected to me to
        // disconnect.
        int len = agents.length;
        for (int i = 0; i < len; i++) {
        	try {
        		agents[i].postMessage(new DebuggerMessage.Shutdown((DebugServerConnection) agents[i]));
        	}
        	catch (Exception e) {
        		if (getLog().ifLogExtended(262144L, 18)) {
        			getLog().logStackTrace(18,
        				this + " caught exception posting shutdown messages to debugger client " + agents[i] + ".", e);
        		}
        	}
        }
        
        // Now, we're definitely finishing shutting down: reset attributes
        // and finish closing the channel
        try {
            worker.stopServer(this);
        }
        catch(Exception e) {
    		if (getLog().ifLogExtended(262144L, 18)) {
    			getLog().logStackTrace(18,
    					this + " caught exception stopping server socket.", e);
    		}
        }
        
        threadPool.shutdown();
        
        synchronized (this) {
            state = STATE_STOPPED;
        }
    }

	@Override
	public IDebuggerClientSession getDebuggerClient() {
		return debuggerSession;
	}
	
	@Override
	public void processConnect() throws RemoteDebuggerException {
		throw new RemoteDebuggerException("This is a server object, not a client object..it shouldn't be doing connections to anything.");
	}

	@Override
	public String getPassphrase() {
		return debuggerProperties.getPassphrase();
	}

    /**
     * Performs pausing of the server.
     */
    public void doPauseServer() throws RemoteDebuggerException
    {
        worker.doPauseServer(this);
    }

    /**
     * Performs unpausing of the server.
     */
    public void doUnPauseServer() throws RemoteDebuggerException
    {
        worker.doUnPauseServer(this);
    }

    /** (non-Javadoc)
     * @see com.galletro.ubroker.debugger.DebugSession#toString()
     */
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        String hostname = getHost();

        if (socketChannel instanceof ServerSocketChannel) {
        	ServerSocket serverSocket = ((ServerSocketChannel) socketChannel).socket();
        	
        	if (serverSocket != null) {
        		InetAddress addr = serverSocket.getInetAddress();
        		if (addr != null) {
        			hostname = addr.getHostName();
        		}
        	}
        }
        
        // build the debugger server connection object string.
		output.append("[Debug server ");
		output.append(hostname);
		output.append(":");
		output.append(getPort());
		output.append("]");
		return output.toString();
	}

    /**
     * Send application data to the tty let handlers for the specified debugger connection and tty let ids.
     * @param buffer the application data buffer to send.
     * @throws RemoteDebuggerException the exception on network i/o.
     */
	public void sendAppMessage(ByteBuffer buffer) throws RemoteDebuggerException {
        super.sendNetMessage(buffer);
	}

	/**
	 * Initializes the SSL Server parameters.
	 * @return the initialized SSL server parameters.
	 * @throws RemoteDebuggerException
	 */
	private ServerParams initSSLParams() throws RemoteDebuggerException {
		ServerProperties sslProps = new ServerProperties(brokerProperties);
			try {
				return getSSLServerParams(sslProps);
			} catch (IOException e) {
				throw new RemoteDebuggerException(e);
			}
	}	
	
	private ServerParams getSSLServerParams(ServerProperties props) throws IOException {
		ServerParams serverParams = new ServerParams();
		
		PrintStream ps = new ExtendedLogStream(getLog(),
                262144L,
        18).getPrintStream();
		
        try {
			serverParams.init(props, ps, 6);
		} catch (KeyException e) {
			Object[] substitute = new Object[2];
			substitute[0] = new Integer(0);
			substitute[1] = e.getMessage();

			getLog().logError(8318992936683450145L, substitute);
			throw e;
		} catch (InvalidKeyException e) {
        	// invalid server key (in specified NSS database)
        	Object[] substitute = new Object[2];
            substitute[0] = Integer.valueOf(0);
            substitute[1] = "(initialization)";
            
            getLog().logError(8318992936683450146L, substitute);
            throw e;
		} catch (InvalidCertificateException e) {
			Object[] substitute = new Object[1];
			substitute[0] = "(" + e.getMessage() + ")";

			getLog().logError(8318992936683450273L, substitute);
			throw e;
		} catch (IOException e) {
			getLog().logError(8318992936683450143L,
	                new Object[] {e.toString()});
			throw e;
		}
		
		return serverParams;
	}

	@Override
	public void execute(Runnable command) {
		threadPool.execute(command);
	}

	public IDebuggerProperties getDebuggerProperties() {
		return debuggerProperties;
	}

	@Override
	public void registerDebugger(IDebuggerClientSession debuggerSession) throws RemoteDebuggerException {
		this.debuggerSession = debuggerSession;
        brokerProperties.debuggerIsConnected = true;
        debuggerSession.postMessage(new AcceptDebuggerConnection((DebugServerConnection) debuggerSession));
        // post message for all the connected agents...
        for (IDebuggerAgentSession agentSession : getAgents()) {
        	debuggerSession.postMessage(new AgentConnected(debuggerSession, agentSession));
        }
	}

	
	/**
     * Unregister the client debuger session from this server instance.
	 * @param clientSession the client debuger session to unregister.
	 */
	public void unregisterDebugger(DebugServerConnection clientSession) {
		if (clientSession != null && clientSession.equals(debuggerSession)) {
            brokerProperties.debuggerIsConnected = false;
			debuggerSession = null;
		}
	}
	
    private static class RSAKeyEntry2 extends RSAKeyEntry {
    	private KeyStore keyStore;
    	private String alias;
    	private String password;
    	private char[] ksPassphrase;

    	public RSAKeyEntry2(KeyStore keyStore,
    			  String alias,
    			  String password,
    			  char[] ksPassphrase) {
    		this.keyStore = keyStore;
    		this.alias = alias;
    		this.password = password;
    		this.ksPassphrase = ksPassphrase;
    	}

    	@Override
    	protected void createAndStoreBinaryCertificate(byte[] binaryCertData) throws IOException {
    		try {
        		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        		Certificate certificate =
        			certFactory.generateCertificate(new ByteArrayInputStream(binaryCertData));

        		pkcs1Key(password);
        		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        		PKCS8EncodedKeySpec keyspec = new PKCS8EncodedKeySpec(m_pkcs8KeyData);
        		PrivateKey privateKey = keyFactory.generatePrivate(keyspec);
        		// Store the key and the certificate chain
        		keyStore.setKeyEntry(alias, privateKey, ksPassphrase, new Certificate[] { certificate });
    		}
    		catch (Exception e) {
    			throw new IOException("Failed to load server private key", e);
    		}
    	}
    }

    /**
     * Loads the server certificates in the keystore, so clients can check for
     * authenticity before connecting to the debugger client host:port.
     * @param keyStore the key store contection.
     * @param ksPassphrase the key store passphrase.
     */
    protected void loadServerCertificate(KeyStore keyStore, char[] ksPassphrase) throws RemoteDebuggerException {
    	ServerParams sslParameters = getServerParams();
    	IDebuggerProperties props = getDebuggerProperties();
    	String caAlias = sslParameters.getKeyStoreEntryAlias();
    	String certPassword = sslParameters.getKeyStoreEntryPassword();
    	String caKeyPath = sslParameters.getKeyStoreEntryPath();
    	// Use the debugger's key alias, if its defined. Otherwise, use the broker's key alias.
    	if (!props.getUseBrokerKeyAlias()) {
    		caAlias = props.getKeyAlias();
    		certPassword = props.getKeyAliasPassword();
    		caKeyPath = getKeyStoreEntryPath(sslParameters, caAlias);
    	}

    	// If the user has not specified a certificate authority alias name,
		// then throw the invalid key exception.
    	if (caAlias == null || caAlias.length() == 0) {
    		throw new RemoteDebuggerException("The debugger's private key alias name may not be null.");
    	}

		RSAKeyEntry keyEntry = new RSAKeyEntry2(keyStore,
				caAlias,
				certPassword,
				ksPassphrase);
		try {
			keyEntry.loadKeyEntry(caKeyPath);
		} catch (IOException e) {
			throw new RemoteDebuggerException(e);
		}
	}

    protected String getKeyStoreEntryPath(ServerParams sslParameters, String caAlias) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(sslParameters.getKeyStorePath());
    	buffer.append(System.getProperty("file.separator"));
		buffer.append(caAlias);
		buffer.append(".pem");
		return buffer.toString();
	}

	protected SSLContext getSSLContext() throws RemoteDebuggerException {
    	if (sslContext == null) {
    		sslContext = createSSLContext();
    	}
		return sslContext;
	}
	
	/**
     * Creates the SSL Context
     * @throws RemoteDebuggerException
     */
    protected SSLContext createSSLContext() throws RemoteDebuggerException {
    	try {
    		String keystoreType = "JKS";
    		KeyStore keyStore = KeyStore.getInstance(keystoreType);
    		KeyStore trustStore = KeyStore.getInstance(keystoreType);

    		trustStore.load(null, null);
    		keyStore.load(null, null);

		// Random passphrase protecting the in-memory key store
		Random randomSource = new SecureRandom();
		char[] ksPassphrase = new char[25];

		for (int i=0; i<ksPassphrase.length; i++) {
			ksPassphrase[i] = (char) randomSource.nextInt();
		}

		loadServerCertificate(keyStore, ksPassphrase);
		
    		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
    		kmf.init(keyStore, ksPassphrase);
    		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
    		tmf.init(trustStore);
    		
    		SSLContext sslContext = SSLContext.getInstance("TLS");
    		sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    		
    		return sslContext;
    	}
    	catch (Exception e) {
    		throw new RemoteDebuggerException(e);
    	}
    }
    
    /**
     * Gets the default configurable cipher suites.
     * @return the array of cipher suites
     */
	protected String[] getConfiguredCipherSuites() {
    	return DEFAULT_SSL_CIPHERS;
    }

	protected String[] getEnabledCipherSuites(SSLEngine engine) throws RemoteDebuggerException {
    	return getConfiguredCipherSuites();
    }
    
	public String[] getEnabledProtocols(SSLEngine pSSLEngine) {
		return ENABLED_SSL_PROTOCOL;
	}
}
