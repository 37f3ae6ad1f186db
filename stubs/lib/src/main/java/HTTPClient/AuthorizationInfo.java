// Stand-in for the HTTPClient library's AuthorizationInfo: credentials registered per context
// (any object a connection names with setContext) and sent by HTTPConnection with each request
// to the host and port they were given for.
package HTTPClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizationInfo {

	private static final Object DEFAULT_CONTEXT = new Object();
	private static final Map<Object, List<AuthorizationInfo>> s_registry = new HashMap<>();

	private final String m_host;
	private final int m_port;
	private final String m_scheme;
	private final String m_realm;
	private final String m_cookie;
	private final List<String> m_paths = new ArrayList<>();

	public AuthorizationInfo(String host, int port, String scheme, String realm, String cookie) {
		m_host = host == null ? "" : host.trim().toLowerCase();
		m_port = port;
		m_scheme = scheme == null ? "" : scheme.trim();
		m_realm = realm == null ? "" : realm;
		m_cookie = cookie;
	}

	/** Limits the entry to request paths under this one; an entry with no path is sent for any. */
	public synchronized void addPath(String path) {
		if (path != null && !m_paths.contains(path))
			m_paths.add(path);
	}

	public String getHost() {
		return m_host;
	}

	public int getPort() {
		return m_port;
	}

	public String getScheme() {
		return m_scheme;
	}

	public String getRealm() {
		return m_realm;
	}

	public String getCookie() {
		return m_cookie;
	}

	/** Adds info to the default context. */
	public static void addAuthorization(AuthorizationInfo info) {
		addAuthorization(info, null);
	}

	/** Adds info to the context; it replaces an entry for the same host, port, scheme and realm. */
	public static void addAuthorization(AuthorizationInfo info, Object context) {
		synchronized (s_registry) {
			List<AuthorizationInfo> list = s_registry.computeIfAbsent(key(context), k -> new ArrayList<>());
			list.remove(info);
			list.add(info);
		}
	}

	public static void removeAuthorization(AuthorizationInfo info) {
		removeAuthorization(info, null);
	}

	public static void removeAuthorization(AuthorizationInfo info, Object context) {
		synchronized (s_registry) {
			List<AuthorizationInfo> list = s_registry.get(key(context));
			if (list != null) {
				list.remove(info);
				if (list.isEmpty())
					s_registry.remove(key(context));
			}
		}
	}

	/** The Authorization header value for a request to host:port/path in context, or null. */
	static String findCredentials(Object context, String host, int port, String path) {
		synchronized (s_registry) {
			List<AuthorizationInfo> list = s_registry.get(key(context));
			if (list == null)
				return null;
			for (AuthorizationInfo info : list) {
				if (info.m_cookie != null && info.m_host.equalsIgnoreCase(host) && info.m_port == port
						&& info.matchesPath(path))
					return info.m_scheme + " " + info.m_cookie;
			}
			return null;
		}
	}

	private synchronized boolean matchesPath(String path) {
		if (m_paths.isEmpty())
			return true;
		for (String p : m_paths) {
			if (path.startsWith(p))
				return true;
		}
		return false;
	}

	private static Object key(Object context) {
		return context == null ? DEFAULT_CONTEXT : context;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuthorizationInfo))
			return false;
		AuthorizationInfo other = (AuthorizationInfo) o;
		return m_host.equalsIgnoreCase(other.m_host) && m_port == other.m_port
				&& m_scheme.equalsIgnoreCase(other.m_scheme) && m_realm.equals(other.m_realm);
	}

	@Override
	public int hashCode() {
		return m_host.hashCode() * 31 + m_port;
	}
}
