/*
 * Stand-in for the agent process (the installation's bin/_progres, an ABL engine that can't be
 * had here) that the process manager (com.galletro.common.thread.ProcessManager) starts and sends
 * its requests to. It connects back to the manager, takes its requests and answers each: the
 * API runAPI with status 0 after printing the command it was given (no ABL is run), any other
 * API with status 1. It ends when the manager closes the connection.
 */
package stubs.agent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The agent stand-in.
 * <p>
 * {@code java stubs.agent.ProgressAgent install DIR} writes the script DIR/_progres that runs it;
 * the process manager runs that script with {@code -processmanager HOST:PORT}.
 */
public class ProgressAgent {

	public static void main(String[] args) throws IOException {
		if (args.length == 2 && args[0].equals("install")) {
			install(new File(args[1]));
			return;
		}
		String address = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-processmanager")) {
				address = args[i + 1];
			}
		}
		if (address == null) {
			System.err.println("Usage: _progres -processmanager HOST:PORT");
			System.exit(2);
		}
		int colon = address.lastIndexOf(':');
		try (Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				String api = read(in);
				String parameters = read(in);
				System.out.println("agent " + ProcessHandle.current().pid() + " " + api + ": " + parameters);
				out.writeInt(api.equals("runAPI") ? 0 : 1);
				out.flush();
			}
		} catch (EOFException e) {
			// the manager closed the connection
		}
	}

	private static String read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	/** Writes the script DIR/_progres that runs this stand-in. */
	public static void install(File dir) throws IOException {
		Files.createDirectories(dir.toPath());
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		String classes = new File(ProgressAgent.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		File script = new File(dir, "_progres");
		Files.write(script.toPath(), ("#!/bin/sh\n# The agent stand-in (stubs.agent.ProgressAgent).\nexec \"" + java + "\" -cp \""
				+ classes + "\" " + ProgressAgent.class.getName() + " \"$@\"\n").getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
	}
}
