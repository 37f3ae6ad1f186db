package stubs.debugger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an agent process that is debugged through the broker's debugger relay (an outside
 * program, not rebuilt). It connects to the relay, or waits for the relay to connect to it, and
 * announces itself with its process id; then what it sends goes to the debugger as is, and what
 * it reads is what the debugger sent it.
 * <p>
 * Run: {@code DebuggerAgent HOST PORT [-pid PID] [-ssl CERT.pem]} to connect, or
 * {@code DebuggerAgent -listen PORT} to wait for the relay; it prints each line it
 * reads and sends each line of its standard input.
 */
public class DebuggerAgent implements Closeable
{
   private final Socket socket;
   private final InputStream in;

   /** Connects to the relay and announces the process id. */
   public DebuggerAgent(String host, int port, int pid, String certificatePem) throws IOException
   {
      this(DebuggerClient.openSocket(host, port, certificatePem), pid);
   }

   /** Takes the connection the relay opened to this agent, and announces the process id. */
   public DebuggerAgent(ServerSocket listener, int pid) throws IOException
   {
      this(listener.accept(), pid);
   }

   private DebuggerAgent(Socket socket, int pid) throws IOException
   {
      this.socket = socket;
      this.in = socket.getInputStream();
      ByteBuffer payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(pid);
      socket.getOutputStream().write(DebuggerClient.frame(4000, payload.array()));
      socket.getOutputStream().flush();
   }

   public void send(byte[] data) throws IOException
   {
      socket.getOutputStream().write(data);
      socket.getOutputStream().flush();
   }

   /**
    * Reads the given number of bytes.
    * @return the bytes, or null when the relay closed the connection first.
    */
   public byte[] read(int length) throws IOException
   {
      byte[] data = new byte[length];
      for (int done = 0; done < length; )
      {
         int count = in.read(data, done, length - done);
         if (count < 0)
            return null;
         done += count;
      }
      return data;
   }

   public Socket getSocket()
   {
      return socket;
   }

   @Override
   public void close() throws IOException
   {
      socket.close();
   }

   public static void main(String[] args) throws Exception
   {
      final DebuggerAgent agent;
      int pid = (int)ProcessHandle.current().pid();
      if (args[0].equals("-listen"))
      {
         try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[1])))
         {
            agent = new DebuggerAgent(listener, pid);
         }
      }
      else
      {
         String certificate = null;
         for (int i = 2; i < args.length - 1; i += 2)
         {
            if (args[i].equals("-pid"))
               pid = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-ssl"))
               certificate = args[i + 1];
         }
         agent = new DebuggerAgent(args[0], Integer.parseInt(args[1]), pid, certificate);
      }
      Thread reader = new Thread(() -> {
         try
         {
            BufferedReader fromDebugger = new BufferedReader(new InputStreamReader(agent.in, StandardCharsets.UTF_8));
            for (String line = fromDebugger.readLine(); line != null; line = fromDebugger.readLine())
               System.out.println("from debugger: " + line);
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
      for (String line = input.readLine(); line != null; line = input.readLine())
         agent.send((line + "\n").getBytes(StandardCharsets.UTF_8));
      agent.close();
      System.exit(0);
   }
}
