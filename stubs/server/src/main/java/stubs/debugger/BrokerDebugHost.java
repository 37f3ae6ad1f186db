package stubs.debugger;

import com.galletro.common.ehnlog.AppLogger;
import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.ubroker.broker.ubListenerThread;
import com.galletro.ubroker.debugger.DebugServer;
import com.galletro.ubroker.debugger.DebuggerWorker;
import com.galletro.ubroker.debugger.IDebuggerProperties;
import com.galletro.ubroker.debugger.RemoteDebuggerException;
import com.galletro.ubroker.ssl.ServerProperties;
import com.galletro.ubroker.util.ubProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

/**
 * Stand-in for the broker that hosts its debugger relay (a host program, not rebuilt): it runs a
 * DebuggerWorker on a thread of its own and a DebugServer listening on a host and port, with the
 * broker's properties and debugger settings taken from its arguments.
 * <p>
 * Run: {@code BrokerDebugHost [-host HOST] [-port PORT] [-passphrase P] [-ssl KEYDIR] [-log LEVEL]}.
 * With {@code -ssl} the relay uses the key entry {@code KEYDIR/debugger.pem}, made for the run
 * when it does not exist. Standard input takes {@code pause}, {@code unpause},
 * {@code connect HOST PORT} (connect to an agent that listens) and {@code stop}.
 */
public class BrokerDebugHost
{
   /** The alias of the key entry that the stand-in uses with -ssl. */
   public static final String KEY_ALIAS = "debugger";

   private final DebuggerWorker worker;
   private final DebugServer server;

   public BrokerDebugHost(String host, int port, String passphrase, File keyDirectory, IAppLogger log)
         throws RemoteDebuggerException, IOException
   {
      ubProperties properties = new ubProperties();
      properties.setProperty("srvrExecFile", "agent");
      if (keyDirectory != null)
      {
         if (!new File(keyDirectory, KEY_ALIAS + ".pem").exists())
            makeKeyEntry(keyDirectory, KEY_ALIAS);
         properties.setProperty(ServerProperties.KEY_STORE_PATH, keyDirectory.getPath());
         properties.setProperty(ServerProperties.KEY_ALIAS, KEY_ALIAS);
      }
      IDebuggerProperties debuggerProperties = new IDebuggerProperties() {
         public String getPassphrase() { return passphrase; }
         public boolean getUseBrokerKeyAlias() { return true; }
         public String getKeyAlias() { return null; }
         public String getKeyAliasPassword() { return null; }
      };

      worker = new DebuggerWorker(log) { };
      new Thread(worker).start();
      server = new DebugServer(host, port, keyDirectory != null, debuggerProperties, worker,
            new ubListenerThread("ubListenerThread"), properties, log);
      server.startServer();

      // The server starts on the worker thread: wait until it listens.
      for (int i = 0; i < 100 && !isListening(); i++)
         sleep(50);
      if (!isListening())
      {
         worker.requestShutdown();
         throw new IOException("The debugger relay could not listen on " + host + ":" + port);
      }
   }

   private boolean isListening()
   {
      return server.getSocketChannel() instanceof ServerSocketChannel
            && ((ServerSocketChannel)server.getSocketChannel()).socket().isBound();
   }

   private static void sleep(long ms)
   {
      try
      {
         Thread.sleep(ms);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   public DebugServer getServer()
   {
      return server;
   }

   public DebuggerWorker getWorker()
   {
      return worker;
   }

   /**
    * Stops the relay, unless stopped already, then its worker once the relay has closed and the
    * debugger, told of the shutdown, has disconnected (or 5 seconds have passed).
    */
   public void stop() throws InterruptedException
   {
      try
      {
         server.stopServer();
      }
      catch (RemoteDebuggerException e)
      {
         // stopped already
      }
      for (int i = 0; i < 100 && (server.getSocketChannel() != null || server.getDebuggerClient() != null); i++)
         sleep(50);
      worker.requestShutdown();
      worker.waitForShutdown(5000);
   }

   /**
    * Makes a key entry for the run: an RSA key and a self-signed certificate for localhost from
    * the JDK's keytool, written as DIR/ALIAS.pem (PKCS#8 key and certificate) with the certificate
    * alone in DIR/ALIAS-cert.pem for the clients to trust.
    */
   public static void makeKeyEntry(File directory, String alias) throws IOException
   {
      File store = new File(directory, alias + ".p12");
      String password = "changeit";
      String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
      Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
            "-alias", alias, "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
            .redirectErrorStream(true).start();
      try
      {
         process.getInputStream().readAllBytes();
         if (process.waitFor() != 0)
            throw new IOException("keytool failed to make the key entry " + alias);
         KeyStore keyStore = KeyStore.getInstance("PKCS12");
         try (InputStream in = new FileInputStream(store))
         {
            keyStore.load(in, password.toCharArray());
         }
         Base64.Encoder encoder = Base64.getMimeEncoder(64, new byte[] { '\n' });
         String certificate = "-----BEGIN CERTIFICATE-----\n"
               + encoder.encodeToString(keyStore.getCertificate(alias).getEncoded()) + "\n-----END CERTIFICATE-----\n";
         try (PrintWriter out = new PrintWriter(new File(directory, alias + ".pem"), "US-ASCII"))
         {
            out.print("-----BEGIN PRIVATE KEY-----\n"
                  + encoder.encodeToString(keyStore.getKey(alias, password.toCharArray()).getEncoded())
                  + "\n-----END PRIVATE KEY-----\n" + certificate);
         }
         try (PrintWriter out = new PrintWriter(new File(directory, alias + "-cert.pem"), "US-ASCII"))
         {
            out.print(certificate);
         }
      }
      catch (IOException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new IOException(e);
      }
      finally
      {
         store.delete();
      }
   }

   public static void main(String[] args) throws Exception
   {
      String host = "localhost";
      int port = 3099;
      String passphrase = null;
      File keyDirectory = null;
      int level = IAppLogger.LOGGING_BASIC;
      for (int i = 0; i < args.length - 1; i += 2)
      {
         switch (args[i])
         {
            case "-host": host = args[i + 1]; break;
            case "-port": port = Integer.parseInt(args[i + 1]); break;
            case "-passphrase": passphrase = args[i + 1]; break;
            case "-ssl": keyDirectory = new File(args[i + 1]); keyDirectory.mkdirs(); break;
            case "-log": level = Integer.parseInt(args[i + 1]); break;
            default: throw new IllegalArgumentException(args[i]);
         }
      }
      BrokerDebugHost broker = new BrokerDebugHost(host, port, passphrase, keyDirectory,
            new AppLogger(System.err, level, -1L));

      BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine())
      {
         String[] words = line.trim().split("\\s+");
         try
         {
            if (words[0].equals("pause"))
               broker.getServer().pauseServer();
            else if (words[0].equals("unpause"))
               broker.getServer().unPauseServer();
            else if (words[0].equals("connect") && words.length == 3)
               broker.getServer().createClientProcess(words[1], Integer.parseInt(words[2])).startDebugSession();
            else if (words[0].length() > 0)
               System.err.println("commands: pause, unpause, connect HOST PORT, stop");
         }
         catch (RemoteDebuggerException e)
         {
            e.printStackTrace();
         }
      }
      broker.stop();
   }
}
