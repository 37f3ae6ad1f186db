/*
 * Stand-in for the application server (see README): the parameters of one procedure call.
 */
package stubs.appserver;

/**
 * The parameters of a call, numbered from 1 as in the client's parameter set. A procedure reads
 * its input values and sets its output values; output-only parameters arrive as null.
 */
public class Call {

	private final int[] modes;
	private final Object[] values;

	Call(Object[] parameters) {
		modes = new int[parameters.length];
		values = new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			Object[] parameter = (Object[]) parameters[i];
			modes[i] = (Integer) parameter[0];
			values[i] = parameter[2];
		}
	}

	public int size() {
		return values.length;
	}

	public Object get(int pos) {
		return values[pos - 1];
	}

	public String getString(int pos) {
		return (String) values[pos - 1];
	}

	public long getLong(int pos) {
		return values[pos - 1] == null ? 0 : (Long) values[pos - 1];
	}

	public byte[] getBytes(int pos) {
		return (byte[]) values[pos - 1];
	}

	public void set(int pos, Object value) {
		values[pos - 1] = value;
	}

	/** The values sent back: those of the output and input-output parameters. */
	Object[] outputs() {
		Object[] outputs = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			outputs[i] = modes[i] == 1 ? null : values[i];
		}
		return outputs;
	}
}
