/*
 * Turns readings of /proc files and JDK calls into per-element samples held by numbered queries. A
 * caller opens a query, registers a process id with addProcessInstance before adding that process,
 * adds elements, then calls collectQueryData, directly or through the property getters, each time
 * it wants new values. Each new sample is computed against the one stored for the same element, so
 * rates cover the interval between two collections. Query state lives in m_queries under this
 * object's monitor, while the listing and description methods read the machine afresh on each call
 * and keep no state.
 */
package com.galletro.osmetrics;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * The operating system metrics of this machine, read from the Linux /proc file system and the
 * JDK. The objects measured are SYSTEM (one instance, the host), CPU (Total and each processor),
 * MEMORY (Total), DISK (each block device), FILESYSTEM (each mount point) and PROCESS (each
 * process id). A query (openQuery) holds elements TYPE.INSTANCE; collectQueryData samples them,
 * and the query's properties, keyed TYPE.INSTANCE.VALUE, give what was sampled: raw (the counters
 * as read), formatted (the values of getFormattedValueDescriptions, rates and percentages over the
 * time since the element's previous sample, or since boot) and string (the values of
 * getStringValueDescriptions).
 */
public class OSMetricsImpl {
	public static final String SYSTEM = "SYSTEM";
	public static final String CPU = "CPU";
	public static final String DISK = "DISK";
	public static final String MEMORY = "MEMORY";
	public static final String FILESYSTEM = "FILESYSTEM";
	public static final String PROCESS = "PROCESS";
	public static final String TOTAL = "Total";

	/**
	 * Returned in this order by getObjectStrings.
	 */
	private static final String[] OBJECTS = { SYSTEM, CPU, DISK, MEMORY, FILESYSTEM, PROCESS };
	/**
	 * Both tables are keyed by the upper-case type and filled once in the static block; lookups
	 * upper-case the caller's name, so "cpu" finds the CPU entry.
	 */
	private static final Map<String, String[]> FORMATTED = new HashMap<String, String[]>();
	private static final Map<String, String[]> STRINGS = new HashMap<String, String[]>();
	static {
		FORMATTED.put(SYSTEM, new String[] { "UpTime", "Processes", "LoadAverage" });
		FORMATTED.put(CPU, new String[] { "UserPercent", "SystemPercent", "IdlePercent", "IOWaitPercent" });
		FORMATTED.put(DISK, new String[] { "ReadsPerSecond", "WritesPerSecond", "KBReadPerSecond", "KBWrittenPerSecond" });
		FORMATTED.put(MEMORY, new String[] { "TotalKB", "FreeKB", "AvailableKB", "UsedPercent", "SwapTotalKB", "SwapFreeKB" });
		FORMATTED.put(FILESYSTEM, new String[] { "TotalKB", "FreeKB", "UsedPercent" });
		FORMATTED.put(PROCESS, new String[] { "CPUTimeMs", "CPUPercent", "Threads", "VirtualKB", "ResidentKB" });
		STRINGS.put(SYSTEM, new String[] { "HostName", "OSName", "OSVersion" });
		STRINGS.put(CPU, new String[0]);
		STRINGS.put(DISK, new String[0]);
		STRINGS.put(MEMORY, new String[0]);
		STRINGS.put(FILESYSTEM, new String[] { "Type" });
		STRINGS.put(PROCESS, new String[] { "Name", "State" });
	}

	/** Clock ticks per second of the /proc counters (USER_HZ). */
	private static final double TICKS = 100.0;
	private static final Path PROC = Paths.get("/proc");

	/** What one sample of an element gave. */
	private static class Sample {
		/**
		 * Set when the sample is built, before any file is read; sample uses the gap between two
		 * such times as the rate interval.
		 */
		final long time = System.currentTimeMillis();
		/**
		 * Counters as read, kept so that the next sample of the same element can subtract them.
		 */
		final Map<String, Long> raw = new LinkedHashMap<String, Long>();
		final Map<String, String> formatted = new LinkedHashMap<String, String>();
		final Map<String, String> strings = new LinkedHashMap<String, String>();
	}

	private static class Query {
		final Set<String> elements = new LinkedHashSet<String>();
		/**
		 * Process ids that addQueryElement accepts as PROCESS instances; other types are checked
		 * against their live instance lists instead.
		 */
		final Set<String> processes = new LinkedHashSet<String>();
		/**
		 * Last sample per TYPE.INSTANCE key; an element has no entry until its first successful
		 * collection, nor after its instance is gone.
		 */
		final Map<String, Sample> samples = new HashMap<String, Sample>();
	}

	/**
	 * Guarded by this object's monitor: every method that touches it is synchronized.
	 */
	private final Map<Integer, Query> m_queries = new HashMap<Integer, Query>();
	/**
	 * Ids are never reused, even after closeQuery.
	 */
	private int m_nextQueryId = 1;
	private volatile boolean m_initialized = true;

	/** True when the machine's /proc counters can be read. */
	public boolean isLoaded() {
		// Only /proc/stat is checked; the other /proc files are read by each call and may still be
		// missing.
		return Files.isReadable(PROC.resolve("stat"));
	}

	/** True until close. */
	public boolean isInitialized() {
		return m_initialized;
	}

	/** Closes every query. */
	public synchronized void close() {
		// Drops all queries and their samples; the metric and listing methods still read /proc
		// afterwards, and only m_initialized records the close.
		m_queries.clear();
		m_initialized = false;
	}

	public String getHostName() {
		try {
			// When the local host name cannot be resolved, the loopback address's name is
			// returned, so the SYSTEM instance still has a name.
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}

	/** The addresses of the network interfaces that are up, loopback ones last; null if unknown. */
	public Vector getIPAddressStrings() {
		try {
			Vector<String> addresses = new Vector<String>();
			Vector<String> loopback = new Vector<String>();
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp()) {
					for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
						String s = addr.getHostAddress();
						// IPv6 addresses may carry a scope suffix after '%', which is cut off:
						// "fe80::1%eth0" becomes "fe80::1".
						int zone = s.indexOf('%');
						(ni.isLoopback() ? loopback : addresses).add(zone < 0 ? s : s.substring(0, zone));
					}
				}
			}
			addresses.addAll(loopback);
			// An empty list becomes null, the same answer as a socket failure.
			return addresses.isEmpty() ? null : addresses;
		} catch (SocketException e) {
			return null;
		}
	}

	public String getOSName() {
		return System.getProperty("os.name");
	}

	public String getOSVersion() {
		return System.getProperty("os.version");
	}

	/** Seconds since the machine started. */
	public long getUpTime() {
		List<String> lines = read(PROC.resolve("uptime"));
		// /proc/uptime starts with the seconds since boot as a decimal; the fraction is truncated,
		// so "3600.75 7000.10" gives 3600. An unreadable file gives 0.
		return lines.isEmpty() ? 0 : (long) Double.parseDouble(lines.get(0).split("\\s+")[0]);
	}

	public long getNumberOfProcessors() {
		// cpuLines holds the aggregate cpu line plus one cpuN line per processor, hence the minus
		// one; with /proc/stat unreadable n is -1 and the JVM's processor count is used.
		int n = cpuLines().size() - 1;
		return n > 0 ? n : Runtime.getRuntime().availableProcessors();
	}

	/** The memory page size in bytes, 0 if unknown. */
	public long getMemoryPageSize() {
		// smaps gives KernelPageSize in kB, so "KernelPageSize: 4 kB" yields 4096; the first such
		// line wins.
		for (String line : read(PROC.resolve("self/smaps"))) {
			if (line.startsWith("KernelPageSize:"))
				return 1024 * Long.parseLong(line.split("\\s+")[1]);
		}
		return 0;
	}

	/** The types of the objects measured. */
	public Vector getObjectStrings() {
		Vector<String> v = new Vector<String>();
		Collections.addAll(v, OBJECTS);
		return v;
	}

	/** The instances of an object type, empty for an unknown type. */
	public Vector getObjectInstanceStrings(String objName) {
		Vector<String> v = new Vector<String>();
		String type = objName == null ? "" : objName.toUpperCase(Locale.ROOT);
		if (type.equals(SYSTEM)) {
			v.add(getHostName());
		} else if (type.equals(CPU)) {
			for (String line : cpuLines()) {
				// Dropping the "cpu" prefix leaves the processor number, or an empty name for the
				// aggregate line, which is listed as Total.
				String name = line.split("\\s+")[0].substring(3);
				v.add(name.isEmpty() ? TOTAL : name);
			}
		} else if (type.equals(MEMORY)) {
			v.add(TOTAL);
		} else if (type.equals(DISK)) {
			// The device name is the third field; leading spaces are trimmed first so the split
			// does not yield an empty first field.
			for (String line : read(PROC.resolve("diskstats")))
				v.add(line.trim().split("\\s+")[2]);
		} else if (type.equals(FILESYSTEM)) {
			// Mount points in /proc/mounts order, limited to those mounts accepts.
			v.addAll(mounts().keySet());
		} else if (type.equals(PROCESS)) {
			// Process ids as decimal strings, as ProcessHandle sees them at call time.
			ProcessHandle.allProcesses().forEach(p -> v.add(Long.toString(p.pid())));
		}
		return v;
	}

	public String[] getFormattedValueDescriptions(String objName) {
		String[] names = FORMATTED.get(objName == null ? "" : objName.toUpperCase(Locale.ROOT));
		// A clone is returned, so changing it does not alter the shared table.
		return names == null ? new String[0] : names.clone();
	}

	public String[] getStringValueDescriptions(String objName) {
		String[] names = STRINGS.get(objName == null ? "" : objName.toUpperCase(Locale.ROOT));
		return names == null ? new String[0] : names.clone();
	}

	// ---------------------------------------------------------------- queries

	/** @return the id of a new, empty query */
	public synchronized int openQuery() {
		int id = m_nextQueryId++;
		m_queries.put(id, new Query());
		return id;
	}

	public synchronized void closeQuery(Integer queryId) {
		m_queries.remove(queryId);
	}

	/** Makes the query follow a process, so that it may be added as an element. */
	public synchronized void addProcessInstance(int queryId, String pid) {
		Query q = m_queries.get(queryId);
		if (q != null)
			q.processes.add(pid);
	}

	public synchronized void removeProcessInstance(int queryId, String pid) {
		Query q = m_queries.get(queryId);
		if (q != null)
			q.processes.remove(pid);
	}

	/**
	 * @return false if the query is unknown, or the object type or its instance does not exist
	 *         (a process, unless the query follows it)
	 */
	public synchronized boolean addQueryElement(int queryId, String objName, String instance) {
		Query q = m_queries.get(queryId);
		if (q == null || objName == null || instance == null)
			return false;
		String type = objName.toUpperCase(Locale.ROOT);
		// Other instances are checked against a fresh listing, so CPU "0" is accepted only when
		// /proc/stat has a cpu0 line.
		boolean exists = type.equals(PROCESS) ? q.processes.contains(instance)
				: getObjectInstanceStrings(type).contains(instance);
		// The key joins the upper-cased type and the instance as given, so ("cpu", "Total")
		// becomes "CPU.Total"; adding an element twice keeps one entry and still returns true.
		if (exists)
			q.elements.add(type + "." + instance);
		return exists;
	}

	/** @return false if the query is unknown or does not hold the element */
	public synchronized boolean removeQueryElement(int queryId, String objName, String instance) {
		Query q = m_queries.get(queryId);
		if (q == null || objName == null)
			return false;
		String key = objName.toUpperCase(Locale.ROOT) + "." + instance;
		// The stored sample goes too, so an element added again starts from a since-boot baseline
		// rather than an old one.
		q.samples.remove(key);
		return q.elements.remove(key);
	}

	/** The query's elements, TYPE.INSTANCE, in the order added; empty for an unknown query. */
	public synchronized String[] getQueryElements(int queryId) {
		Query q = m_queries.get(queryId);
		return q == null ? new String[0] : q.elements.toArray(new String[0]);
	}

	/**
	 * Samples each element of the query; an element whose instance is gone keeps no values.
	 *
	 * @return false if the query is unknown
	 */
	public synchronized boolean collectQueryData(int queryId) {
		Query q = m_queries.get(queryId);
		if (q == null)
			return false;
		for (String key : q.elements) {
			// Splitting at the first dot works because no type name contains one, while instances
			// may: "SYSTEM.a.b" gives type SYSTEM and instance "a.b".
			int dot = key.indexOf('.');
			// The previous sample is passed in so rates and percentages cover the time between two
			// collections.
			Sample s = sample(key.substring(0, dot), key.substring(dot + 1), q.samples.get(key));
			// A gone instance loses its stored sample, so if it comes back its next values are
			// measured since boot again.
			if (s == null)
				q.samples.remove(key);
			else
				q.samples.put(key, s);
		}
		return true;
	}

	public Properties getRawQueryProperties(int queryId, Boolean collectData) {
		// A null collectData counts as false.
		return properties(queryId, Boolean.TRUE.equals(collectData), 0);
	}

	public Properties getFormattedQueryProperties(int queryId, boolean collectData) {
		return properties(queryId, collectData, 1);
	}

	public Properties getStringQueryProperties(int queryId) {
		return properties(queryId, false, 2);
	}

	private synchronized Properties properties(int queryId, boolean collect, int kind) {
		Properties props = new Properties();
		// Collecting under the same lock means the returned values come from this call's samples.
		if (collect)
			collectQueryData(queryId);
		Query q = m_queries.get(queryId);
		if (q == null)
			return props;
		// Only elements with a stored sample appear, so before the first collection the result is
		// empty; keys read like CPU.Total.UserPercent.
		for (Map.Entry<String, Sample> e : q.samples.entrySet()) {
			Sample s = e.getValue();
			// kind 0 selects the raw counters, 1 the formatted values, 2 the strings.
			Map<String, ?> values = kind == 0 ? s.raw : kind == 1 ? s.formatted : s.strings;
			for (Map.Entry<String, ?> v : values.entrySet())
				props.setProperty(e.getKey() + "." + v.getKey(), String.valueOf(v.getValue()));
		}
		return props;
	}

	/** Ends the process of a PROCESS instance (its process id). */
	public boolean killProcessInstance(String instance) {
		try {
			// An id with no live process gives false, as does a non-numeric id; otherwise the
			// result is whether ProcessHandle.destroy accepted the request.
			return ProcessHandle.of(Long.parseLong(instance.trim())).map(ProcessHandle::destroy).orElse(false);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- sampling

	/** One sample of an element, null if its instance is gone. */
	private Sample sample(String type, String instance, Sample previous) {
		Sample s = new Sample();
		// A first sample averages over the uptime, at least 1 s; later ones over the milliseconds
		// since the previous sample, at least 1 ms. Samples 5000 ms apart give 5.0 seconds, and
		// 600 more completed reads then give ReadsPerSecond 120.00.
		double seconds = previous == null ? Math.max(getUpTime(), 1)
				: Math.max(s.time - previous.time, 1) / 1000.0;
		if (type.equals(SYSTEM)) {
			// SYSTEM has a single instance, the current host name; any other name counts as gone.
			if (!instance.equals(getHostName()))
				return null;
			long processes = ProcessHandle.allProcesses().count();
			double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
			s.raw.put("UpTime", getUpTime());
			s.raw.put("Processes", processes);
			s.formatted.put("UpTime", Long.toString(getUpTime()));
			s.formatted.put("Processes", Long.toString(processes));
			s.formatted.put("LoadAverage", String.format(Locale.ROOT, "%.2f", load));
			s.strings.put("HostName", getHostName());
			s.strings.put("OSName", getOSName());
			s.strings.put("OSVersion", getOSVersion());
		} else if (type.equals(CPU)) {
			String[] f = null;
			for (String line : cpuLines()) {
				String[] fields = line.split("\\s+");
				// Total matches the aggregate "cpu" line, any other instance the line "cpu" +
				// instance.
				if (fields[0].equals(instance.equals(TOTAL) ? "cpu" : "cpu" + instance))
					f = fields;
			}
			if (f == null)
				return null;
			String[] names = { "User", "Nice", "System", "Idle", "IOWait", "IRQ", "SoftIRQ", "Steal" };
			long total = 0;
			// Up to eight tick columns are taken, fewer if the line is shorter; total sums their
			// deltas, or their since-boot counts on a first sample.
			for (int i = 0; i < names.length && i + 1 < f.length; i++) {
				long value = Long.parseLong(f[i + 1]);
				s.raw.put(names[i], value);
				total += value - (previous == null ? 0 : previous.raw.getOrDefault(names[i], 0L));
			}
			// With deltas User 30, Nice 10, System 20, Idle 140 and the rest 0, total is 200,
			// giving UserPercent 20.00, SystemPercent 10.00, IdlePercent 70.00 and IOWaitPercent
			// 0.00; Steal counts in total but in no percentage.
			s.formatted.put("UserPercent", percent(delta(s, previous, "User") + delta(s, previous, "Nice"), total));
			s.formatted.put("SystemPercent", percent(delta(s, previous, "System") + delta(s, previous, "IRQ")
					+ delta(s, previous, "SoftIRQ"), total));
			s.formatted.put("IdlePercent", percent(delta(s, previous, "Idle"), total));
			s.formatted.put("IOWaitPercent", percent(delta(s, previous, "IOWait"), total));
		} else if (type.equals(MEMORY)) {
			// MEMORY has only the Total instance.
			if (!instance.equals(TOTAL))
				return null;
			for (String line : read(PROC.resolve("meminfo"))) {
				// Splitting on colons and spaces turns "MemTotal:  16000 kB" into MemTotal, 16000,
				// kB; only Mem* and Swap* lines are kept, their values in kB.
				String[] f = line.split("[:\\s]+");
				if (f.length >= 2 && (f[0].startsWith("Mem") || f[0].startsWith("Swap")))
					s.raw.put(f[0], Long.parseLong(f[1]));
			}
			// An unreadable meminfo gives no values and counts as a gone instance.
			if (s.raw.isEmpty())
				return null;
			long total = s.raw.getOrDefault("MemTotal", 0L);
			// MemAvailable is used when present, else MemFree; MemTotal 16000 with MemAvailable
			// 4000 gives UsedPercent 75.00.
			long available = s.raw.getOrDefault("MemAvailable", s.raw.getOrDefault("MemFree", 0L));
			s.formatted.put("TotalKB", Long.toString(total));
			s.formatted.put("FreeKB", String.valueOf(s.raw.get("MemFree")));
			s.formatted.put("AvailableKB", Long.toString(available));
			s.formatted.put("UsedPercent", percent(total - available, total));
			s.formatted.put("SwapTotalKB", String.valueOf(s.raw.get("SwapTotal")));
			s.formatted.put("SwapFreeKB", String.valueOf(s.raw.get("SwapFree")));
		} else if (type.equals(DISK)) {
			String[] f = null;
			for (String line : read(PROC.resolve("diskstats"))) {
				String[] fields = line.trim().split("\\s+");
				// At least ten fields are needed to read index 9; after major, minor and name,
				// index 3 is reads completed, 5 sectors read, 7 writes completed and 9 sectors
				// written. The last matching line wins.
				if (fields.length >= 10 && fields[2].equals(instance))
					f = fields;
			}
			if (f == null)
				return null;
			s.raw.put("ReadsCompleted", Long.parseLong(f[3]));
			s.raw.put("SectorsRead", Long.parseLong(f[5]));
			s.raw.put("WritesCompleted", Long.parseLong(f[7]));
			s.raw.put("SectorsWritten", Long.parseLong(f[9]));
			s.formatted.put("ReadsPerSecond", rate(delta(s, previous, "ReadsCompleted"), seconds));
			s.formatted.put("WritesPerSecond", rate(delta(s, previous, "WritesCompleted"), seconds));
			// Sectors are 512 bytes, so half a sector delta is KB: 2048 sectors over 2 s gives
			// 512.00.
			s.formatted.put("KBReadPerSecond", rate(delta(s, previous, "SectorsRead") / 2.0, seconds));
			s.formatted.put("KBWrittenPerSecond", rate(delta(s, previous, "SectorsWritten") / 2.0, seconds));
		} else if (type.equals(FILESYSTEM)) {
			// Only mount points that mounts accepts are sampled; its map also supplies the
			// file-system type.
			String fsType = mounts().get(instance);
			if (fsType == null)
				return null;
			try {
				FileStore store = Files.getFileStore(Paths.get(instance));
				long total = store.getTotalSpace();
				// Free means usable space, what this JVM can allocate; 100 GB total with 20 GB
				// usable gives UsedPercent 80.00.
				long free = store.getUsableSpace();
				s.raw.put("TotalBytes", total);
				s.raw.put("UsableBytes", free);
				s.formatted.put("TotalKB", Long.toString(total / 1024));
				s.formatted.put("FreeKB", Long.toString(free / 1024));
				s.formatted.put("UsedPercent", percent(total - free, total));
				s.strings.put("Type", fsType);
			} catch (IOException e) {
				return null;
			}
		} else if (type.equals(PROCESS)) {
			// A process that has exited has no readable stat file, so it counts as gone.
			List<String> stat = read(PROC.resolve(instance).resolve("stat"));
			if (stat.isEmpty())
				return null;
			String line = stat.get(0);
			// The name lies between the first '(' and the last ')', so a name holding spaces or
			// parentheses does not shift the fields; close + 2 skips ") " to start at the state.
			int open = line.indexOf('('), close = line.lastIndexOf(')');
			String[] f = line.substring(close + 2).split("\\s+");
			// fields after the name: state(0) ... utime(11) stime(12) ... num_threads(17) ... vsize(20) rss(21)
			s.raw.put("UserTime", Long.parseLong(f[11]));
			s.raw.put("SystemTime", Long.parseLong(f[12]));
			s.raw.put("Threads", Long.parseLong(f[17]));
			s.raw.put("VirtualBytes", Long.parseLong(f[20]));
			s.raw.put("ResidentPages", Long.parseLong(f[21]));
			long cpuTicks = s.raw.get("UserTime") + s.raw.get("SystemTime");
			double ticks = delta(s, previous, "UserTime") + delta(s, previous, "SystemTime");
			// Page size in KB, at least 1 when it cannot be read.
			long pageKB = Math.max(getMemoryPageSize() / 1024, 1);
			// Ticks to milliseconds at TICKS per second: 250 ticks give 2500 ms.
			s.formatted.put("CPUTimeMs", Long.toString((long) (cpuTicks * 1000 / TICKS)));
			// A first sample reports 0.00; later, 50 ticks over 1.0 s give 50 * 100 / 100 / 1.0 =
			// 50.00, a percentage of one processor.
			s.formatted.put("CPUPercent", previous == null ? "0.00" : rate(ticks * 100 / TICKS, seconds));
			s.formatted.put("Threads", Long.toString(s.raw.get("Threads")));
			s.formatted.put("VirtualKB", Long.toString(s.raw.get("VirtualBytes") / 1024));
			// Resident pages times page size: 1000 pages of 4 KB give 4000.
			s.formatted.put("ResidentKB", Long.toString(s.raw.get("ResidentPages") * pageKB));
			s.strings.put("Name", line.substring(open + 1, close));
			s.strings.put("State", f[0]);
		} else {
			return null;
		}
		return s;
	}

	private static long delta(Sample s, Sample previous, String name) {
		// A missing counter counts as 0; with no previous sample the delta is the value itself,
		// the count since boot.
		return s.raw.getOrDefault(name, 0L) - (previous == null ? 0 : previous.raw.getOrDefault(name, 0L));
	}

	private static String percent(double part, double whole) {
		// A zero or negative whole gives 0.00 instead of a division by zero; Locale.ROOT keeps a
		// dot as the decimal separator.
		return String.format(Locale.ROOT, "%.2f", whole <= 0 ? 0.0 : 100.0 * part / whole);
	}

	private static String rate(double amount, double seconds) {
		// seconds comes from sample, which keeps it above zero.
		return String.format(Locale.ROOT, "%.2f", amount / seconds);
	}

	/** The lines cpu (the total) and cpuN of /proc/stat. */
	private static List<String> cpuLines() {
		List<String> lines = new ArrayList<String>();
		// Lines keep their /proc/stat order; an unreadable file gives an empty list.
		for (String line : read(PROC.resolve("stat"))) {
			if (line.startsWith("cpu"))
				lines.add(line);
		}
		return lines;
	}

	/** The mount points of the file systems that have space, with their types. */
	private static Map<String, String> mounts() {
		Map<String, String> mounts = new LinkedHashMap<String, String>();
		for (String line : read(PROC.resolve("mounts"))) {
			String[] f = line.split("\\s+");
			// Lines with fewer than three fields are skipped, and a mount point listed more than
			// once keeps its first entry.
			if (f.length < 3 || mounts.containsKey(f[1]))
				continue;
			try {
				// Only directories whose file store reports a positive total size are kept, which
				// drops file systems reporting zero size.
				if (new File(f[1]).isDirectory() && Files.getFileStore(Paths.get(f[1])).getTotalSpace() > 0)
					mounts.put(f[1], f[2]);
			} catch (IOException | RuntimeException e) {
				// not a file system with space
			}
		}
		return mounts;
	}

	private static List<String> read(Path file) {
		try {
			// Any read failure, including a missing file, gives an empty list, which callers treat
			// as a gone or unknown value.
			return Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException e) {
			return Collections.emptyList();
		}
	}
}
