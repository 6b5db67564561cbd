/*
 * Checks that TableCreater turns a table template and one page of grouped data into JSON rows
 * holding the header text, the formatted and raw detail values, and the footer. The static helpers
 * build the template as nested WebRptObject trees: cells go inside rows, fields go inside cells,
 * and every property is stored as {"v": value}. The test builds a TableObject and a TablePageInfo
 * from that template and a TableDataResult from two records. It then compares each row's cells
 * through cells().
 */
package com.mirevo.web.modules.component.creater;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.table.TableObject;
import com.mirevo.web.beans.table.TablePageInfo;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Types;
import java.util.Arrays;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

import org.junit.Test;

/** What TableCreater makes of a table template and a page of table data. */
public class TableCreaterTest {
	/**
	 * Prefix shared by the table's object types; row() and cell() append a suffix such as "Header"
	 * or "Cell" to it.
	 */
	static final String T = "jet.report.table.JetRptTable";

	/** A template object; each property is held as the server holds it, {"v": value}. */
	static WebRptObject obj(String type, String inst, WebRptObject[] kids, Object... props) {
		WebRptObject o = new WebRptObject();
		o.setObjectType(type);
		o.setInstanceName(inst);
		if (kids != null)
			o.setChildren(Arrays.asList(kids));
		// props is read as name/value pairs, so an odd count throws at props[i + 1], and a name
		// that is not a String fails the cast.
		for (int i = 0; i < props.length; i += 2)
			o.put((String) props[i], new JSONObject().put("v", props[i + 1]));
		return o;
	}

	static WebRptObject row(String type, String inst, WebRptObject... cells) {
		// Every row is given a Height of 300; type picks the row kind, e.g. "Detail" gives T +
		// "Detail".
		return obj(T + type, inst, cells, "Height", 300);
	}

	static WebRptObject cell(int x, int y, WebRptObject field) {
		// The instance name joins the two indexes, e.g. x 1 and y 0 give "C10"; each cell spans
		// one row and one column.
		return obj(T + "Cell", "C" + x + y, new WebRptObject[] { field }, "xIndex", x, "yIndex", y, "rowNum", 1,
				"colNum", 1);
	}

	static WebRptObject field(String type, String inst, Object... props) {
		WebRptObject f = obj("jet.report." + type, inst, null, props);
		// These three properties are put after props, so they replace any value of the same name
		// passed in props.
		for (String[] p : new String[][] { { "FontFace", "Arial" }, { "VerticalAlignment", "top" },
				{ "HorizontalAlignment", "left" } })
			f.put(p[0], new JSONObject().put("v", p[1]));
		return f;
	}

	static WebRptObject text(int x, int y, String text) {
		return cell(x, y, field("JetRptTextField", "Text" + x + y, "Text", text));
	}

	static WebRptObject db(int x, int y, String column, String format) {
		// The field's instance name is the column name itself, and the same name goes into
		// RuntimeColumnName.
		return cell(x, y, field("JetRptDBField", column, "RuntimeColumnName", column, "Format", format));
	}

	static WRecord rec(int reci, String name, double sales) {
		WDbValueImpl n = new WDbValueImpl(), s = new WDbValueImpl();
		n.setString(name);
		s.setDouble(sales);
		// The two values follow the order of the metadata in the test (Name, then Sales); the
		// third argument is one less than reci, e.g. 1 and 0 for the first record.
		return new WRecord(Arrays.<WDbValue>asList(n, s), reci, reci - 1);
	}

	@Test
	public void tableRowsHoldTheHeaderTheDataValuesAndTheFooter() {
		WebRptObject col0 = obj(T + "DetailColumn", "Col0", null, "AutoFit", false, "ColumnWidth", 1440);
		WebRptObject col1 = obj(T + "DetailColumn", "Col1", null, "AutoFit", false, "ColumnWidth", 1440);
		WebRptObject grid = obj(T + "Grid", "Grid", new WebRptObject[] { obj("rows", "rows", null),
				obj("cols", "cols", new WebRptObject[] { col0, col1 }) });
		WebRptObject template = obj(T, "Table1", new WebRptObject[] { grid,
				row("Header", "Header", text(0, 0, "Name"), text(1, 0, "Sales")),
				row("Detail", "Detail", db(0, 1, "Name", ""), db(1, 1, "Sales", "#,##0.00")),
				row("Footer", "Footer", text(0, 2, "End")) });
		TableObject table = new TableObject(template);
		table.setClientWidth(1000);
		table.setClientHeight(1000);
		TablePageInfo page = new TablePageInfo(table);
		page.firstPage();

		WGroup root = new WGroup(null, null);
		root.setDetailRecords(Arrays.asList(rec(1, "Ann", 12), rec(2, "Bob", 1234.5)));
		WGroupModel model = new WGroupModel(null, null, Arrays.asList(
				new WMetaData("Name", Types.VARCHAR, Arrays.asList("")),
				new WMetaData("Sales", Types.DOUBLE, Arrays.asList("#,##0.00", ""))));
		// The table info is built from the model with the values true, 1 and 2; TableDataModel
		// then gets 2 and 0.
		TableDataResult data = new TableDataResult(new TableDataModel(root, new TableInfo(model, true, 1, 2), 2, 0));

		JSONObject j = (JSONObject) new TableCreater(table, data, page).createTable().toJSONObject();
		JSONArray rows = j.getJSONArray("rows");
		// One header row, one row per detail record (2) and one footer row make 4.
		assertEquals(4, rows.length());
		assertEquals("Name|Sales", cells(rows, 0, "disp"));
		// disp applies the field's "#,##0.00" Format, so 12 shows as "12.00", while real keeps the
		// double's own text "12.0".
		assertEquals("Ann|12.00", cells(rows, 1, "disp"));
		assertEquals("Ann|12.0", cells(rows, 1, "real"));
		assertEquals("Bob|1,234.50", cells(rows, 2, "disp"));
		assertEquals("Bob|1234.5", cells(rows, 2, "real"));
		// The footer defines only column 0, so column 1 comes back as a non-object entry and
		// cells() renders it empty.
		assertEquals("End|", cells(rows, 3, "disp"));
		assertEquals(96, rows.getJSONObject(2).getJSONArray("cells").getJSONObject(1).getInt("x"));
	}

	/** The key of the first field of each cell in row i, empty for an empty cell, joined by "|". */
	static String cells(JSONArray rows, int i, String key) {
		JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
		StringBuilder b = new StringBuilder();
		for (int c = 0; c < cells.length(); c++) {
			// optJSONObject yields null for an entry that is not an object, which is how an empty
			// cell gives "".
			JSONObject cell = cells.optJSONObject(c);
			b.append(c > 0 ? "|" : "").append(cell == null ? "" : cell.getJSONArray("fields").getJSONObject(0).getString(key));
		}
		return b.toString();
	}
}
