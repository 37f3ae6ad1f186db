// Stand-in for the HTTPClient library's HTTPConnection: requests to one host and port over HTTP
// or HTTPS through the JDK's HttpURLConnection, with the default headers, credentials
// (AuthorizationInfo of the connection's context), proxy, timeout and, for HTTPS, the trust
// decisions and session report of the SSL parameters and socket utilities handed in.
package HTTPClient;

import com.rsa.ssl.AlertException;
import com.rsa.ssl.AlertedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HTTPConnection {

	private static final Set<String> s_noProxyHosts = new HashSet<>();

	private final String m_scheme;
	private final String m_host;
	private final int m_port;
	private Object m_context = null;
	private NVPair[] m_defaultHeaders = new NVPair[0];
	private int m_timeout = 0;
	private boolean m_allowUserInteraction = false;
	private String m_proxyHost = null;
	private int m_proxyPort = -1;
	private X509TrustManager m_sslParams = null;
	private Function<SSLSession, ?> m_socketUtils = null;
	private SSLSession m_sslSession = null;

	public HTTPConnection(String scheme, String host, int port) throws IOException {
		m_scheme = scheme == null ? "" : scheme.toLowerCase();
		if (!m_scheme.equals("http") && !m_scheme.equals("https"))
			throw new IOException("Unsupported protocol '" + scheme + "'");
		m_host = host;
		m_port = port > 0 ? port : (m_scheme.equals("https") ? 443 : 80);
	}

	public void setContext(Object context) {
		m_context = context;
	}

	public Object getContext() {
		return m_context;
	}

	/** No module is kept by this replacement (no cookies, no redirects), so this only checks its argument. */
	public void removeModule(Class module) {
		if (module == null)
			throw new NullPointerException("module");
	}

	public void setAllowUserInteraction(boolean allow) {
		m_allowUserInteraction = allow;
	}

	/** Connect and read timeout in milliseconds; 0 waits for ever. */
	public void setTimeout(int time) {
		m_timeout = time;
	}

	public void setDefaultHeaders(NVPair[] headers) {
		m_defaultHeaders = headers == null ? new NVPair[0] : headers.clone();
	}

	public void setCurrentProxy(String host, int port) {
		m_proxyHost = host;
		m_proxyPort = port;
	}

	/** Requests to this host bypass the proxy, for every connection. */
	public static void dontProxyFor(String host) {
		synchronized (s_noProxyHosts) {
			s_noProxyHosts.add(host.toLowerCase());
		}
	}

	/** Trust decisions for the server's certificate chain on HTTPS. */
	public void setSSLParams(X509TrustManager sslParams) {
		m_sslParams = sslParams;
	}

	/** Turns the SSL session of the last HTTPS request into the report getSSLSocketInfo returns. */
	public void setSSLSocketUtils(Function<SSLSession, ?> socketUtils) {
		m_socketUtils = socketUtils;
	}

	/** The SSL socket utilities' report on the session of the last HTTPS request, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getSSLSocketInfo() {
		if (m_sslSession == null || m_socketUtils == null)
			return null;
		return (T) m_socketUtils.apply(m_sslSession);
	}

	/** Ends the use of this connection; each request already closed its own exchange. */
	public void stop() {
		m_sslSession = null;
	}

	public HTTPResponse Get(String file) throws IOException, ModuleException {
		return request("GET", file, null, null);
	}

	/** A GET of file with the form data as its query (pairs without a name are left out). */
	public HTTPResponse Get(String file, NVPair[] formData) throws IOException, ModuleException {
		return Get(file, formData, null);
	}

	public HTTPResponse Get(String file, NVPair[] formData, NVPair[] headers) throws IOException, ModuleException {
		StringBuilder query = new StringBuilder();
		for (NVPair nvp : formData == null ? new NVPair[0] : formData) {
			if (nvp != null && nvp.getName() != null && nvp.getName().length() > 0) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(nvp.getName(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(nvp.getValue() == null ? "" : nvp.getValue(), StandardCharsets.UTF_8));
			}
		}
		if (query.length() > 0)
			file += (file.indexOf('?') < 0 ? "?" : "&") + query;
		return request("GET", file, null, headers);
	}

	public HTTPResponse Delete(String file, NVPair[] headers) throws IOException, ModuleException {
		return request("DELETE", file, null, headers);
	}

	public HTTPResponse Post(String file, byte[] data, NVPair[] headers) throws IOException, ModuleException {
		return request("POST", file, data == null ? new byte[0] : data, headers);
	}

	public HTTPResponse Put(String file, byte[] data, NVPair[] headers) throws IOException, ModuleException {
		return request("PUT", file, data == null ? new byte[0] : data, headers);
	}

	private HTTPResponse request(String method, String file, byte[] data, NVPair[] headers)
			throws IOException, ModuleException {
		URL url = new URL(m_scheme, m_host, m_port, file);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy());
		try {
			if (conn instanceof HttpsURLConnection)
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext().getSocketFactory());
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);
			conn.setAllowUserInteraction(m_allowUserInteraction);
			conn.setConnectTimeout(m_timeout);
			conn.setReadTimeout(m_timeout);
			setHeaders(conn, m_defaultHeaders);
			setHeaders(conn, headers);
			String path = url.getPath();
			String credentials = AuthorizationInfo.findCredentials(m_context, m_host, m_port, path);
			if (credentials != null)
				conn.setRequestProperty("Authorization", credentials);
			if (usesProxy()) {
				String proxyCredentials = AuthorizationInfo.findCredentials(m_context, m_proxyHost, m_proxyPort, path);
				if (proxyCredentials != null)
					conn.setRequestProperty("Proxy-Authorization", proxyCredentials);
			}
			if (data != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(data);
				}
			}
			conn.connect();
			if (conn instanceof HttpsURLConnection)
				m_sslSession = ((HttpsURLConnection) conn).getSSLSession().orElse(null);
			int status = conn.getResponseCode();
			Map<String, String> responseHeaders = new HashMap<>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				if (e.getKey() != null)
					responseHeaders.put(e.getKey(), String.join(", ", e.getValue()));
			}
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new HTTPResponse(status, conn.getResponseMessage(), responseHeaders, readAll(in));
		} catch (SSLException e) {
			throw alert(e);
		}
	}

	private Proxy proxy() {
		if (!usesProxy())
			return Proxy.NO_PROXY;
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(m_proxyHost, m_proxyPort));
	}

	private boolean usesProxy() {
		if (m_proxyHost == null)
			return false;
		synchronized (s_noProxyHosts) {
			return !s_noProxyHosts.contains(m_host.toLowerCase());
		}
	}

	private SSLContext sslContext() throws IOException {
		try {
			if (m_sslParams == null)
				return SSLContext.getDefault();
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { m_sslParams }, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString(), e);
		}
	}

	private static void setHeaders(HttpURLConnection conn, NVPair[] headers) {
		if (headers == null)
			return;
		for (NVPair nvp : headers) {
			if (nvp != null && nvp.getName() != null && nvp.getName().length() > 0 && nvp.getValue() != null)
				conn.setRequestProperty(nvp.getName(), nvp.getValue());
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null)
			return new byte[0];
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			is.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * A failed handshake as an SSL alert: AlertedException when the server sent the alert,
	 * AlertException when this side refused the server (its certificate chain), with the TLS
	 * alert number as description.
	 */
	private static SSLException alert(SSLException e) {
		String msg = String.valueOf(e.getMessage());
		String received = "Received fatal alert: ";
		int at = msg.indexOf(received);
		if (at >= 0)
			return new AlertedException(AlertException.getDescriptionNumber(msg.substring(at + received.length()).trim()), e);
		boolean expired = false, unknownIssuer = false, badCertificate = false;
		for (Throwable t = e; t != null; t = t.getCause()) {
			expired |= t instanceof CertificateExpiredException || t instanceof CertificateNotYetValidException;
			unknownIssuer |= t instanceof CertPathBuilderException || t instanceof CertPathValidatorException;
			badCertificate |= t instanceof CertificateException;
		}
		if (expired)
			return new AlertException(45, e);
		if (unknownIssuer)
			return new AlertException(48, e);
		if (badCertificate)
			return new AlertException(42, e);
		return e;
	}
}
