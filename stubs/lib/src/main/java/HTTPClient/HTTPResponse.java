// Stand-in for the HTTPClient library's HTTPResponse: the status, headers and body of one
// request made by HTTPConnection.
package HTTPClient;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class HTTPResponse {

	private final int m_status;
	private final String m_reason;
	private final Map<String, String> m_headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final byte[] m_data;

	HTTPResponse(int status, String reason, Map<String, String> headers, byte[] data) {
		m_status = status;
		m_reason = reason;
		m_headers.putAll(headers);
		m_data = data;
	}

	public int getStatusCode() throws IOException, ModuleException {
		return m_status;
	}

	public String getReasonLine() throws IOException, ModuleException {
		return m_reason;
	}

	/** The value of the header, several values joined with ", "; null when absent. */
	public String getHeader(String name) throws IOException, ModuleException {
		return m_headers.get(name);
	}

	public Enumeration listHeaders() throws IOException, ModuleException {
		return Collections.enumeration(m_headers.keySet());
	}

	/** The response body; empty when the server sent none. */
	public byte[] getData() throws IOException, ModuleException {
		return m_data;
	}
}
