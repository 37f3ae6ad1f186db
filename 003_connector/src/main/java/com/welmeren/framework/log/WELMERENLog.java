package com.welmeren.framework.log;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The log of one request of the web framework. The thread serving the request keeps it in
 * {@link #threadLocalWelmerenLog}; the text of its id, with a sequence number that grows at each
 * use, goes with what the request asks of other servers (the AppServer connections of the
 * connector carry it as their AppServer info), so that their logs can be matched with this one.
 */
public class WELMERENLog {

	/** The log of the request the current thread serves. */
	public static ThreadLocal<WELMERENLog> threadLocalWelmerenLog = new ThreadLocal<>();

	private final String uid = UUID.randomUUID().toString();
	private final AtomicLong seq = new AtomicLong();

	/**
	 * @return "uid-n": the id of this log and the next number of its sequence.
	 */
	public String getTextUidSeq() {
		return uid + "-" + seq.incrementAndGet();
	}
}
