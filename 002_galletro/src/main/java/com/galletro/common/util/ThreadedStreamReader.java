package com.galletro.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A thread that reads a stream (such as the output of a process) line by line to its end and
 * hands each line to a StreamMonitor, so that the process never blocks on a full pipe.
 */
public class ThreadedStreamReader extends Thread {

	private static final long POLL_INTERVAL = 100;

	private final InputStream m_stream;
	private final StreamMonitor m_monitor;
	private boolean m_blockingIO = false;

	public ThreadedStreamReader(InputStream stream, StreamMonitor monitor) {
		m_stream = stream;
		m_monitor = monitor;
		setDaemon(true);
	}

	/**
	 * With blocking IO (set before start) the thread waits in each read and ends at the end of
	 * the stream; without it, it reads only what is available and ends when interrupted.
	 */
	public void setBlockingIO(boolean blocking) {
		m_blockingIO = blocking;
	}

	@Override
	public void run() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(m_stream))) {
			String line;
			while (true) {
				while (!m_blockingIO && !in.ready()) {
					if (isInterrupted())
						return;
					Thread.sleep(POLL_INTERVAL);
				}
				line = in.readLine();
				if (line == null)
					break;
				m_monitor.lineRead(line);
			}
		} catch (IOException e) {
			// the stream was closed
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
