// Stand-in for the HTTPClient library's ModuleException (a request handling module failed).
package HTTPClient;

public class ModuleException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleException(String msg) {
		super(msg);
	}
}
