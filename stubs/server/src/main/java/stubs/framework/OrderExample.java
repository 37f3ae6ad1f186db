/*
 * Stand-in for an application's program on the application server (see README):
 * example/order.p, the program that the connector's example and tests call.
 */
package stubs.framework;

import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import stubs.appserver.Call;
import stubs.appserver.Procedure;
import stubs.appserver.ProcedureError;

/**
 * An order, kept by the persistent instance of the program. Its internal procedures take a JSON
 * object (longchar) and give one back.
 * <ul>
 * <li>addItems ({"items": [{"qty", "price"}, ...]}): adds the items to the order and gives
 * {"lines", "total"} of the order, with the "user", "company" and "group" of the session.</li>
 * <li>wait ({"millis"}): a long job, which takes that time and gives {"waited"}.</li>
 * </ul>
 */
public class OrderExample extends Procedure {

	private long lines;
	private double total;

	@Override
	@SuppressWarnings("unchecked")
	protected String runInternal(String name, Call call) throws ProcedureError {
		if (!name.equals("addItems") && !name.equals("wait")) {
			return super.runInternal(name, call);
		}
		JSONObject input;
		try {
			input = (JSONObject) new JSONParser().parse(call.getString(1));
		} catch (ParseException | ClassCastException e) {
			throw new ProcedureError("InvalidJson", e);
		}
		JSONObject reply = new JSONObject();
		if (name.equals("addItems")) {
			JSONArray items = (JSONArray) input.get("items");
			for (Object item : items == null ? new JSONArray() : items) {
				Map<?, ?> line = (Map<?, ?>) item;
				total += ((Number) line.get("qty")).doubleValue() * ((Number) line.get("price")).doubleValue();
				lines++;
			}
			reply.put("lines", lines);
			reply.put("total", total);
			reply.put("user", session.getAttributes().get(Framework.USER));
			reply.put("company", session.getAttributes().get(Framework.COMPANY));
			reply.put("group", session.getAttributes().get(Framework.GROUP));
		} else {
			long millis = ((Number) input.get("millis")).longValue();
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reply.put("waited", millis);
		}
		call.set(2, reply.toJSONString());
		return null;
	}
}
