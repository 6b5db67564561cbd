/*
 * Builds small data models by hand from the data service adapter types, wraps each in its result
 * bean and checks the JSON it writes. s and d make string and double values, and rec makes a
 * record with an index and a position. NAME has no patterns while SALES has two, and the table and
 * crosstab checks expect each SALES value as one string per pattern, e.g. 1234.5 as
 * ["1,234.50","1234.5"], and each NAME value as a single string. The chart check expects values as
 * plain numbers in text, e.g. 40.5 as "40.5".
 */
package com.mirevo.web.beans;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.api.adapter.chart.ChartValueObject;

import org.junit.Test;

/** A result bean writes out what its data model holds, formatted by the model's column patterns. */
public class ResultBeansTest {
	static final WMetaData NAME = new WMetaData("Name", Types.VARCHAR, null);
	/**
	 * The first pattern gives grouping and two decimals (7 becomes "7.00"); the asserts expect
	 * "7.0" for the empty second one.
	 */
	static final WMetaData SALES = new WMetaData("Sales", Types.DOUBLE, Arrays.asList("#,##0.00", ""));

	static WDbValue s(String v) {
		WDbValueImpl x = new WDbValueImpl();
		x.setString(v);
		return x;
	}

	static WDbValue d(double v) {
		WDbValueImpl x = new WDbValueImpl();
		x.setDouble(v);
		return x;
	}

	/**
	 * reci is the record index that comes back as "reci"; pos is its position within its group.
	 */
	static WRecord rec(int reci, int pos, WDbValue... vs) {
		return new WRecord(Arrays.asList(vs), reci, pos);
	}

	@Test
	public void tableResultHoldsTheGroupsAndRowsOfItsModel() {
		// The top level has no field and chains to the region level through setNext; that level
		// sums SALES per group and shows NAME and SALES per detail row.
		WGroupModel top = new WGroupModel(null, null, null);
		WGroupModel region = new WGroupModel(new WMetaData("Region", Types.VARCHAR, null), Arrays.asList(SALES),
				Arrays.asList(NAME, SALES));
		top.setNext(region);
		// East's summary 1246.5 is the sum of its details, 12 and 1234.5; West's is its only
		// detail, 7.
		WGroup east = new WGroup(s("East"), rec(0, 0, d(1246.5)));
		east.setDetailRecords(Arrays.asList(rec(1, 0, s("Ann"), d(12)), rec(2, 1, s("Bob"), d(1234.5))));
		WGroup west = new WGroup(s("West"), rec(0, 1, d(7)));
		west.setDetailRecords(Arrays.asList(rec(3, 0, s("Cy"), d(7))));
		WGroup root = new WGroup(null, null);
		root.setSubGroups(Arrays.asList(east, west));
		// The counts fit the data: 3 detail records (Ann, Bob, Cy) in 2 leaf groups (East, West).
		TableDataModel model = new TableDataModel(root, new TableInfo(top, true, 1, 3), 3, 2);

		JSONObject j = (JSONObject) new TableDataResult(model).toJSONObject();
		assertEquals(Arrays.asList(3, 1, 3, 2), Arrays.asList(j.getInt("total"), j.getInt("curPos"),
				j.getInt("recNum"), j.getInt("totalLeafGroup")));
		JSONArray subs = j.getJSONObject("group").getJSONArray("subs");
		assertEquals(2, subs.length());
		JSONObject e = subs.getJSONObject(0);
		assertEquals("[\"East\"]", e.getJSONArray("n").toString());
		// The group summary "vs" holds only the SALES pair, because the region level sums SALES
		// alone.
		assertEquals("[[\"1,246.50\",\"1246.5\"]]", e.getJSONObject("group").getJSONArray("vs").toString());
		JSONArray d = e.getJSONArray("d");
		assertEquals(2, d.length());
		assertEquals("[[\"Bob\"],[\"1,234.50\",\"1234.5\"]]", d.getJSONObject(1).getJSONArray("vs").toString());
		// The record index given to rec is written as-is, not renumbered.
		assertEquals(2, d.getJSONObject(1).getInt("reci"));
		assertEquals("[[\"Cy\"],[\"7.00\",\"7.0\"]]",
				subs.getJSONObject(1).getJSONArray("d").getJSONObject(0).getJSONArray("vs").toString());
		// The JSON model follows the WGroupModel chain: "sub" is the region level that setNext
		// added.
		JSONObject m = j.getJSONObject("model").getJSONObject("sub");
		assertEquals("Sales", m.getJSONArray("group").getJSONObject(0).getString("coln"));
		assertEquals("Name", m.getJSONArray("d").getJSONObject(0).getString("coln"));
	}

	@Test
	public void crosstabResultHoldsTheHeadersAndCellsOfItsModel() {
		List<CTHeaderCell> cols = Arrays.asList(new CTHeaderCell(s("2023"), false), new CTHeaderCell(s("Total"), true));
		List<CTHeaderCell> rows = Arrays.asList(new CTHeaderCell(s("East"), false), new CTHeaderCell(s("West"), false));
		// Each row has a data cell and a column-total cell with the same value, since there is
		// only one data column.
		List<CTAggRow> aggs = Arrays.asList(
				new CTAggRow(Arrays.asList(cell(12, false), cell(12, true))),
				new CTAggRow(Arrays.asList(cell(1234.5, false), cell(1234.5, true))));
		CrosstabDataModel model = new CrosstabDataModel(cols, rows, aggs);
		model.setMetadatas(Arrays.asList(new WMetaData("Year", Types.VARCHAR, null)), Arrays.asList(NAME),
				Arrays.asList(SALES));
		model.setDepth2Pattern(Collections.singletonMap("0_0", "0"));
		model.setCounts(2, 2);
		model.setCrosstabInfo(new CrosstabInfo(null));

		JSONObject j = (JSONObject) new CrossDataResult(model).toJSONObject();
		assertEquals("[\"2023\"]", j.getJSONArray("cols").getJSONObject(0).getJSONArray("v").toString());
		assertEquals(true, j.getJSONArray("cols").getJSONObject(1).getBoolean("isTotal"));
		assertEquals("[\"West\"]", j.getJSONArray("rows").getJSONObject(1).getJSONArray("v").toString());
		// The second aggregate row is West's, holding the 1234.5 values.
		JSONArray cells = j.getJSONArray("aggs").getJSONObject(1).getJSONArray("cells");
		assertEquals(2, cells.length());
		assertEquals("[[\"1,234.50\",\"1234.5\"]]", cells.getJSONObject(0).getJSONArray("fields").toString());
		// "fids" comes from the name given to each CTAggField.
		assertEquals("[\"Sales\"]", cells.getJSONObject(0).getJSONArray("fids").toString());
		assertEquals(true, cells.getJSONObject(1).getBoolean("isColumnTotal"));
		assertEquals(2, j.getInt("colCount"));
	}

	/**
	 * One Sales field per cell; the total flag is what comes back as "isColumnTotal".
	 */
	static CTAggCell cell(double v, boolean colTotal) {
		return new CTAggCell(Arrays.asList(new CTAggField("Sales", d(v))), colTotal, false, 0, 0);
	}

	@Test
	public void chartResultHoldsTheCategoriesSeriesAndValuesOfItsModel() {
		// Month is the category, Region the series and SALES the only value field.
		ChartInfo info = new ChartInfo(new WMetaData("Month", Types.VARCHAR, null),
				new WMetaData("Region", Types.VARCHAR, null), Arrays.asList(SALES));
		// One value field holds a 2 by 2 grid of categories by series, which comes back nested in
		// the same shape.
		List<List<List<ChartValueObject>>> cubes = Arrays.asList(Arrays.asList(
				Arrays.asList(new ChartValueObject(d(10), null), new ChartValueObject(d(20), null)),
				Arrays.asList(new ChartValueObject(d(30), null), new ChartValueObject(d(40.5), null))));
		ChartDataModel model = new ChartDataModel(info, Arrays.asList(s("Jan"), s("Feb")),
				Arrays.asList(s("East"), s("West")), cubes);

		JSONObject j = (JSONObject) new ChartDataResult(model).toJSONObject();
		assertEquals("Month", j.getJSONObject("categoryMeta").getString("coln"));
		JSONObject m = j.getJSONObject("model");
		assertEquals("[\"Jan\",\"Feb\"]", m.getJSONArray("category").toString());
		assertEquals("[\"East\",\"West\"]", m.getJSONArray("series").toString());
		assertEquals("[[[{\"v\":\"10.0\"},{\"v\":\"20.0\"}],[{\"v\":\"30.0\"},{\"v\":\"40.5\"}]]]",
				m.getJSONArray("values").toString());
	}
}
