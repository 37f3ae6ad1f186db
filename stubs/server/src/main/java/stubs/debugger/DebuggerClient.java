package stubs.debugger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the debugger that connects to the broker's debugger relay (an outside program, not
 * rebuilt). It speaks the relay's messages: an integer type, an integer length and the payload,
 * little-endian; it connects with a passphrase, sends data to one agent or all, reads what the
 * relay tells it (agents connected and disconnected, their data and state, the relay's shutdown),
 * inflating the messages the relay compresses, and disconnects.
 * <p>
 * Run: {@code DebuggerClient HOST PORT [-passphrase P] [-ssl CERT.pem]}; it prints each message
 * it reads, the relay's identity first, and takes commands on standard input:
 * {@code send PID TEXT}, {@code all TEXT}, {@code quit}.
 */
public class DebuggerClient implements Closeable
{
   public static final int CONNECT = 3, SHUTDOWN = 4, IDENTITY = 7, AGENT_DATA = 2, BROADCAST = 5;
   public static final int AGENT_CONNECTED = 4000, AGENT_DISCONNECTED = 4001, AGENT_STATE = 4002, COMPRESSED = 4050;
   static final int SECTION_INT = 3000, SECTION_RAW = 3001, SECTION_UUID = 3005;

   /** A message read from the relay: its type and the integers, UUID and raw data of its sections. */
   public static class Message
   {
      public final int type;
      public final List<Integer> ints = new ArrayList<Integer>();
      public UUID uuid;
      public byte[] data;
      public final boolean compressed;

      Message(int type, ByteBuffer payload, boolean compressed)
      {
         this.type = type;
         this.compressed = compressed;
         while (payload.remaining() >= 8)
         {
            int section = payload.getInt();
            int length = payload.getInt();
            if (section == SECTION_INT)
               ints.add(payload.getInt());
            else if (section == SECTION_UUID)
               uuid = new UUID(payload.getLong(), payload.getLong());
            else
            {
               data = new byte[length];
               payload.get(data);
            }
         }
      }

      public String text()
      {
         return data == null ? "" : new String(data, StandardCharsets.UTF_8);
      }

      @Override
      public String toString()
      {
         switch (type)
         {
            case CONNECT: return "connected";
            case SHUTDOWN: return "broker shutdown";
            case IDENTITY: return "identity pid " + ints.get(0);
            case AGENT_DATA: return "agent " + ints.get(0) + ": " + text();
            case AGENT_CONNECTED: return "agent connected " + ints.get(0) + " " + uuid + " " + text();
            case AGENT_DISCONNECTED: return "agent disconnected " + ints.get(0) + " " + uuid;
            case AGENT_STATE: return "agent state " + ints + " " + uuid + " " + text();
            default: return "message " + type;
         }
      }
   }

   private final Socket socket;
   private final DataInputStream in;
   private final OutputStream out;

   public DebuggerClient(String host, int port, String certificatePem) throws IOException
   {
      this.socket = openSocket(host, port, certificatePem);
      this.in = new DataInputStream(socket.getInputStream());
      this.out = socket.getOutputStream();
   }

   /**
    * Opens a socket to the relay; with a certificate, an SSL socket that trusts it, offering every
    * protocol and cipher suite the JDK allows.
    */
   static Socket openSocket(String host, int port, String certificatePem) throws IOException
   {
      if (certificatePem == null)
         return new Socket(host, port);
      try (InputStream pem = new FileInputStream(certificatePem))
      {
         KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
         trusted.load(null, null);
         trusted.setCertificateEntry("relay", CertificateFactory.getInstance("X.509").generateCertificate(pem));
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         tmf.init(trusted);
         SSLContext context = SSLContext.getInstance("TLS");
         context.init(null, tmf.getTrustManagers(), null);
         SSLSocket socket = (SSLSocket)context.getSocketFactory().createSocket(host, port);
         socket.setEnabledProtocols(socket.getSupportedProtocols());
         socket.setEnabledCipherSuites(socket.getSupportedCipherSuites());
         socket.startHandshake();
         return socket;
      }
      catch (IOException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new IOException(e);
      }
   }

   public Socket getSocket()
   {
      return socket;
   }

   static byte[] frame(int type, byte[] payload)
   {
      ByteBuffer buffer = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
      buffer.putInt(type).putInt(payload.length).put(payload);
      return buffer.array();
   }

   public void connect(String passphrase) throws IOException
   {
      send(frame(CONNECT, passphrase == null ? new byte[0] : passphrase.getBytes(StandardCharsets.UTF_8)), false);
   }

   public void requestIdentity() throws IOException
   {
      send(frame(IDENTITY, new byte[0]), false);
   }

   /** Sends data to the agent with the process id, or the UUID when not null, compressed when asked. */
   public void sendToAgent(int pid, UUID uuid, byte[] data, boolean compress) throws IOException
   {
      ByteBuffer payload = ByteBuffer.allocate(20 + (uuid == null ? 0 : 24) + data.length).order(ByteOrder.LITTLE_ENDIAN);
      payload.putInt(SECTION_INT).putInt(4).putInt(pid);
      if (uuid != null)
         payload.putInt(SECTION_UUID).putInt(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
      payload.putInt(SECTION_RAW).putInt(data.length).put(data);
      send(frame(AGENT_DATA, payload.array()), compress);
   }

   public void broadcast(byte[] data) throws IOException
   {
      send(frame(BROADCAST, data), false);
   }

   /** Tells the relay the debugger disconnects, then closes the connection. */
   public void disconnect() throws IOException
   {
      send(frame(SHUTDOWN, new byte[0]), false);
      close();
   }

   /** Sends a message, wrapped in a compressed message when asked, in the form the relay compresses. */
   public synchronized void send(byte[] message, boolean compress) throws IOException
   {
      if (compress)
      {
         Deflater deflater = new Deflater(Deflater.BEST_SPEED);
         deflater.setInput(message);
         deflater.finish();
         ByteArrayOutputStream deflated = new ByteArrayOutputStream();
         byte[] chunk = new byte[8192];
         while (!deflater.finished())
            deflated.write(chunk, 0, deflater.deflate(chunk));
         deflater.end();
         ByteBuffer payload = ByteBuffer.allocate(20 + deflated.size()).order(ByteOrder.LITTLE_ENDIAN);
         payload.putInt(7050).putInt(4).putInt(message.length).putInt(7000).putInt(deflated.size()).put(deflated.toByteArray());
         message = frame(COMPRESSED, payload.array());
      }
      out.write(message);
      out.flush();
   }

   /**
    * Reads the next message from the relay, inflating a compressed one.
    * @return the message, or null when the relay closed the connection.
    */
   public Message read() throws IOException
   {
      ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
      try
      {
         in.readFully(header.array());
      }
      catch (EOFException e)
      {
         return null;
      }
      int type = header.getInt();
      byte[] payload = new byte[header.getInt()];
      in.readFully(payload);
      ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
      if (type != COMPRESSED)
         return new Message(type, buffer, false);

      buffer.position(8);
      byte[] inner = new byte[buffer.getInt()];
      buffer.position(buffer.position() + 8);
      Inflater inflater = new Inflater();
      inflater.setInput(payload, buffer.position(), buffer.remaining());
      try
      {
         inflater.inflate(inner);
      }
      catch (DataFormatException e)
      {
         throw new IOException(e);
      }
      finally
      {
         inflater.end();
      }
      ByteBuffer message = ByteBuffer.wrap(inner).order(ByteOrder.LITTLE_ENDIAN);
      int innerType = message.getInt();
      message.getInt();
      return new Message(innerType, message, true);
   }

   @Override
   public void close() throws IOException
   {
      socket.close();
   }

   public static void main(String[] args) throws Exception
   {
      String passphrase = null;
      String certificate = null;
      for (int i = 2; i < args.length - 1; i += 2)
      {
         if (args[i].equals("-passphrase"))
            passphrase = args[i + 1];
         else if (args[i].equals("-ssl"))
            certificate = args[i + 1];
      }
      final DebuggerClient client = new DebuggerClient(args[0], Integer.parseInt(args[1]), certificate);
      client.requestIdentity();
      System.out.println(client.read());
      client.connect(passphrase);
      Thread reader = new Thread(() -> {
         try
         {
            for (Message message = client.read(); message != null; message = client.read())
            {
               System.out.println(message);
               if (message.type == SHUTDOWN)
                  client.disconnect();
            }
         }
         catch (IOException e)
         {
            // closed
         }
         System.out.println("disconnected");
         System.exit(0);
      });
      reader.start();

      BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = input.readLine(); line != null && !line.equals("quit"); line = input.readLine())
      {
         String[] words = line.split(" ", 3);
         if (words[0].equals("send") && words.length == 3)
            client.sendToAgent(Integer.parseInt(words[1]), null, (words[2] + "\n").getBytes(StandardCharsets.UTF_8), false);
         else if (words[0].equals("all") && words.length > 1)
            client.broadcast((line.substring(4) + "\n").getBytes(StandardCharsets.UTF_8));
      }
      client.disconnect();
      System.exit(0);
   }
}
