/*
 * Stand-in for the web framework's procedures on the application server (see README):
 * fwk/rest/brokerCompany.p.
 */
package stubs.framework;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import stubs.appserver.Call;
import stubs.appserver.Procedure;
import stubs.appserver.ProcedureError;

/**
 * The brokers of the companies.
 * <ul>
 * <li>getBrokerList (out list): the JSON array of DATA/brokers.csv, whose lines (# starts a
 * comment) are <code>company,aplicat,alias,broker,bcoHist,tenantId</code>, each an object with
 * those members, tenantId only where it is given.</li>
 * <li>getCurrentCompanyByUser (in {"username"}, out {"companyId"}): the user's current company,
 * from the <code>user=company</code> lines of DATA/companies.properties.</li>
 * </ul>
 */
public class BrokerCompany extends Procedure {

	private static final String[] MEMBERS = { "company", "aplicat", "alias", "broker", "bcoHist", "tenantId" };

	@Override
	@SuppressWarnings("unchecked")
	protected String runInternal(String name, Call call) throws ProcedureError {
		try {
			if (name.equals("getBrokerList")) {
				JSONArray list = new JSONArray();
				File file = new File(session.getServer().getDataDir(), "brokers.csv");
				if (file.exists()) {
					for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
						if (line.isBlank() || line.startsWith("#")) {
							continue;
						}
						String[] fields = line.split(",", -1);
						JSONObject broker = new JSONObject();
						for (int i = 0; i < MEMBERS.length && i < fields.length; i++) {
							if (i < 5 || !fields[i].trim().isEmpty()) {
								broker.put(MEMBERS[i], fields[i].trim());
							}
						}
						list.add(broker);
					}
				}
				call.set(1, list.toJSONString());
				return null;
			}
			if (name.equals("getCurrentCompanyByUser")) {
				String user = (String) ((JSONObject) new JSONParser().parse(call.getString(1))).get("username");
				String company = user == null ? null
						: session.getServer().loadProperties("companies.properties").getProperty(user);
				if (company == null) {
					throw new ProcedureError("NoCurrentCompany", user);
				}
				JSONObject reply = new JSONObject();
				reply.put("companyId", company);
				call.set(2, reply.toJSONString());
				return null;
			}
		} catch (IOException e) {
			throw new ProcedureError("DataError", e);
		} catch (ParseException | ClassCastException e) {
			throw new ProcedureError("InvalidJson", e);
		}
		return super.runInternal(name, call);
	}
}
