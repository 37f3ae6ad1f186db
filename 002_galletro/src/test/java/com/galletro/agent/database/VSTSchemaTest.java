/*
 * Checks the VST schema cache against its schema file: table and column lookups, how a query's
 * field list picks the columns an AgentTableData keeps, how a query stores a result, and how
 * versions share column schemas. Each test builds its own VSTSchemaCache over a new PropertyLog.
 * Version "110" is found with or without loadCurrentVSTData, but an unknown version resolves only
 * after that call.
 */
package com.galletro.agent.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.galletro.common.property.PropertyLog;

class VSTSchemaTest {

	/**
	 * Collects the column names of the data's field slots in order, skipping null slots, so the
	 * list holds only the columns the data keeps.
	 */
	private static List<String> selected(AgentTableData data) {
		List<String> names = new ArrayList<>();
		for (IColumnSchema c : data.getFields()) {
			if (c != null) {
				names.add(c.getColumnName());
			}
		}
		return names;
	}

	@Test
	void schemaLoadsAndAQueryStoresRowsAgainstIt() {
		VSTSchemaCache cache = new VSTSchemaCache(new PropertyLog());
		cache.loadCurrentVSTData();
		VSTSchema schema = cache.getVSTSchema("110");
		// The table is asked for as "AgentSummary" here and as "agentsummary" by the query, and
		// both reach the same table.
		ITableSchema table = schema.getTable("AgentSummary");
		assertArrayEquals(new String[] { "agentid", "agentslot", "dbname", "errors", "recid", "requests", "starttime" },
				table.getColumnNames());
		assertEquals(20, table.getColumnType("recid"));
		assertEquals(35, table.getColumnType("agentslot"));

		// The fields are asked for in mixed case ("Requests", "AgentSlot"), yet they match the
		// lowercase column names.
		AgentVSTQuery query = new AgentVSTQuery("db1", "agentsummary", null, false, -1, new String[] { "Requests", "AgentSlot" });
		AgentTableData data = query.newResultSet("db1");
		// The table schema is set before the field list, as in every test here.
		data.setTableSchema(schema.getTable(query.getTableName()));
		data.setFieldsList(query.getFields());
		// recid always, requests as asked, agentslot never: it is not mapped yet
		assertEquals(List.of("recid", "requests"), selected(data));
		// Makes room for two rows; the raw data is indexed by column, then by row, and the column
		// index is looked up in upper case.
		data.ensureAdditionalCapacity(2);
		int requests = table.getColumnIndex("REQUESTS");
		data.getRawData()[requests][0] = "17";
		data.getRawData()[requests][1] = "4";
		query.storeResultSet(data);
		// The stored result has exactly the two rows made room for, and it keeps the value written
		// to row 1.
		assertEquals(2, query.getResults()[0].getRawData()[requests].length);
		assertEquals("4", query.getResults()[0].getRawData()[requests][1]);
	}

	@Test
	void columnRulesOfTheSchemaFile() {
		// No loadCurrentVSTData call here, yet version "110" still resolves.
		VSTSchema schema = new VSTSchemaCache(new PropertyLog()).getVSTSchema("110");
		ITableSchema table = schema.getTable("agentrequest");
		// id 6 is skipped in the file, so an unused column fills it; an extent makes an array
		assertEquals(6, table.getColumnSchema("not_used").getColumnId());
		assertEquals(3, table.getColumnType("times"));
		assertEquals(3, table.getColumnSchema("times").getColumnExtentSize());
		assertEquals(1, table.getColumnType("procedure"));
		assertEquals(-1, table.getColumnType("nosuch"));

		// with no fields asked, every mapped column is kept
		AgentTableData data = new AgentTableData("db1", "agentsummary", null);
		data.setTableSchema(schema.getTable("agentsummary"));
		// An empty field list keeps every mapped column, and agentslot is still absent.
		data.setFieldsList(new String[0]);
		assertEquals(List.of("agentid", "dbname", "errors", "recid", "requests", "starttime"), selected(data));
	}

	@Test
	void versionsShareIdenticalColumnsWithTheLatestAndUnknownOnesGetIt() {
		VSTSchemaCache cache = new VSTSchemaCache(new PropertyLog());
		// Before loading, the unknown version "8" has no schema; after loading, it maps to the
		// very object of "110".
		assertNull(cache.getVSTSchema("8"));
		cache.loadCurrentVSTData();
		VSTSchema latest = cache.getVSTSchema("110");
		assertSame(latest, cache.getVSTSchema("8"));

		VSTSchema v10 = cache.getVSTSchema("10");
		// Identical column schemas are one shared instance across versions, not equal copies.
		assertSame(latest.getTable("agentsummary").getColumnSchema("dbname"),
				v10.getTable("agentsummary").getColumnSchema("dbname"));
		// integer in version 10, big in the latest: not shared
		assertEquals(19, v10.getTable("agentsummary").getColumnType("requests"));
		// Version 9 has no agentrequest table; getVSTSchemaData gives the tables of "102b" by
		// name, and there agentrequest has 5 columns.
		assertNull(cache.getVSTSchema("9").getTable("agentrequest"));
		assertEquals(5, cache.getVSTSchemaData("102b").get("agentrequest").getColumnCount());
	}
}
