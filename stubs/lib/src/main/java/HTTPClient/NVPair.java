// Stand-in for the HTTPClient library's NVPair (a header or form name/value pair).
package HTTPClient;

public class NVPair {

	private final String m_name;
	private final String m_value;

	public NVPair(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}
}
