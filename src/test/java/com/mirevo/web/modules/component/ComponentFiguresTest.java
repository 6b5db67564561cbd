/*
 * Checks figures that component jobs return against figures worked out directly from the sample
 * sales.csv in the test server's home. sales() reads the CSV rows, and sum() and distinct() fold
 * them into expected totals and sorted value lists. The JSON calls, the login and the gadget
 * template all come from ComponentJobsTest. open() builds a fresh run dashboard holding one
 * library component as gadget g1, so no test shares state with another. The model, rows and shown
 * helpers turn table-model pages into comparable strings for the paging tests.
 */
package com.mirevo.web.modules.component;

import static com.mirevo.web.modules.component.ComponentJobsTest.answer;
import static com.mirevo.web.modules.component.ComponentJobsTest.call;
import static com.mirevo.web.modules.component.ComponentJobsTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

/** Component jobs whose answers are figures of the sample data: the expected ones are computed from sales.csv. */
public class ComponentFiguresTest {
	/**
	 * Zero-based indexes into a row split on commas. Columns 0, 1 and 5 are not read by these
	 * tests.
	 */
	public static final int REGION = 2, CATEGORY = 3, PRODUCT = 4, AMOUNT = 6;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the shared test server and logs in, which sets the pid that every call() path
		// needs.
		ComponentJobsTest.start();
	}

	/** The rows of the sample catalog's data file in the test server's home. */
	public static List<String[]> sales() throws Exception {
		// The file is read again on every call, so each helper sees the data as it is on disk at
		// that moment.
		List<String> lines = Files.readAllLines(new File(TestServer.home, "repository/SampleReports/sales.csv").toPath());
		List<String[]> l = new ArrayList<String[]>();
		// Skips the header line, so the file must have at least one line, or subList(1, 0) throws.
		// Splitting on a bare comma allows no quoted commas, and String.split drops trailing empty
		// fields, so such a row yields a shorter array.
		for (String s : lines.subList(1, lines.size()))
			l.add(s.split(","));
		return l;
	}

	/** The sum of Amount over the rows that p keeps, as the data shows it. */
	public static String sum(Predicate<String[]> p) throws Exception {
		// BigDecimal keeps the data's two decimals: 450.00 plus 1250.50 gives 1700.50, while no
		// matching rows leave the scale-0 ZERO, printed as "0".
		BigDecimal s = BigDecimal.ZERO;
		for (String[] r : sales())
			if (p.test(r))
				s = s.add(new BigDecimal(r[AMOUNT]));
		// toPlainString avoids exponent notation, so the text matches the display strings the
		// server returns.
		return s.toPlainString();
	}

	/** The distinct values of a column in the rows that p keeps, sorted. */
	public static List<String> distinct(Predicate<String[]> p, int col) throws Exception {
		// TreeSet drops duplicates and sorts by natural String order, which is case-sensitive.
		TreeSet<String> s = new TreeSet<String>();
		for (String[] r : sales())
			if (p.test(r))
				s.add(r[col]);
		return new ArrayList<String>(s);
	}

	/** A new dashboard with the library component opened as gadget g1 with its configuration: the dashboard id. */
	static String open(String lc, String config) throws Exception {
		// The dashboard is run before the gadget is opened, the same order openGadget follows.
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}");
		// The template must contain the literal texts SalesTable.lc and "config":{} for both
		// replacements to take effect. config is spliced in as raw JSON, so it must be valid JSON.
		call("component", "OpenReportAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_lcid\":\"g1\",\"jrd_comp\":\"body\",\"jrd_gadget\":"
			+ ComponentJobsTest.GADGET.replace("SalesTable.lc", lc).replace("\"config\":{}", "\"config\":" + config) + "}");
		return id;
	}

	@Test
	public void cascadingParamGivesTheLowerLevelTheValuesOfTheUpperOne() throws Exception {
		// Sets pRegion to North and reads back every parameter level: entry 0 is the upper one,
		// entry 1 the cascaded one.
		JSONArray ps = call("component", "CascadingParamAction", "{" + key(open("SalesParams.lc", "{}"))
			+ ",\"jrd_param$\":{\"pRegion\":\"North\"}}").getJSONArray("data");
		assertEquals("[\"North\"]", ps.getJSONObject(0).getJSONArray("soValues").toString());
		assertEquals("pCategory", ps.getJSONObject(1).getString("name"));
		// The lower level must offer exactly the categories that occur in North rows, sorted.
		assertEquals(distinct(r -> r[REGION].equals("North"), CATEGORY), ps.getJSONObject(1).getJSONArray("aoValues"));
	}

	@Test
	public void cascadingSharedParamGivesTheLowerLevelTheValuesOfTheUpperOne() throws Exception {
		// The shared parameter Region is bound to g1's pRegion, so setting it to North should
		// cascade just as the direct parameter does.
		JSONArray ps = call("component", "CascadingSharedParamAction", "{\"jrd_dsbid\":\"" + open("SalesParams.lc", "{}") + "\","
			+ "\"jrd_objdef\":[{\"name\":\"Region\",\"params\":[{\"lcid\":\"g1\",\"pname\":\"pRegion\"}],\"value\":[\"North\"]}]}")
			.getJSONArray("data");
		assertEquals("pCategory", ps.getJSONObject(1).getString("name"));
		assertEquals(distinct(r -> r[REGION].equals("North"), CATEGORY), ps.getJSONObject(1).getJSONArray("aoValues"));
	}

	/** a crosstab's headers of one axis ("rows" or "cols"), grand total left out */
	static List<Object> headers(String k, String axis) throws Exception {
		// An empty jrd_objdef asks for the crosstab as it stands after any earlier sort or go-to.
		JSONArray hs = call("component", "GetCrosstabDataAction", "{" + k + ",\"jrd_comp\":\"CrossTab1\",\"jrd_objdef\":{}}").getJSONArray(axis);
		List<Object> l = new ArrayList<Object>();
		// The last header on each axis is skipped, and only the first value of each header's "v"
		// array is kept.
		for (int i = 0; i < hs.length() - 1; i++)
			l.add(hs.getJSONObject(i).getJSONArray("v").get(0));
		return l;
	}

	@Test
	public void sortOnACrosstabHeaderOrdersItsValues() throws Exception {
		String k = key(open("SalesMix.lc", "{}"));
		// "dsc" on the Region row header should give the regions in reverse alphabetical order.
		call("component", "SortAction", "{" + k + ",\"jrd_comp\":\"CrossTab1RowHeader_Region\",\"jrd_exp\":[\"\",[\"dsc\",{\"iname\":\"Region\"}]]}");
		List<String> regions = distinct(r -> true, REGION);
		// The ascending distinct list reversed is the expected descending order.
		Collections.reverse(regions);
		assertEquals(regions, headers(k, "rows"));
		// the categories by their sum of Amount, the largest first
		call("component", "SortAction", "{" + k + ",\"jrd_comp\":\"CrossTab1ColumnHeader_Category\",\"jrd_exp\":[\"\",[\"dsc\",{\"iname\":\"Amount\"}]]}");
		List<String> cats = distinct(r -> true, CATEGORY);
		java.util.Map<String, BigDecimal> sums = new java.util.HashMap<String, BigDecimal>();
		for (String c : cats)
			sums.put(c, new BigDecimal(sum(r -> r[CATEGORY].equals(c))));
		// List.sort is stable, so categories with equal sums keep their alphabetical order in the
		// expected list.
		cats.sort((a, b) -> sums.get(b).compareTo(sums.get(a)));
		assertEquals(cats, headers(k, "cols"));
	}

	@Test
	public void sortOnATableGroupOrdersTheGroups() throws Exception {
		String k = key(open("SalesMix.lc", "{}"));
		call("component", "SortAction", "{" + k + ",\"jrd_comp\":\"Table2Group_Region\",\"jrd_exp\":[\"\",[\"dsc\",{\"iname\":\"Region\"}]]}");
		JSONArray groups = call("component", "GetTableDataAction", "{" + k + ",\"jrd_comp\":\"Table2\",\"jrd_objdef\":{}}")
			.getJSONObject("group").getJSONArray("subs");
		List<String> regions = distinct(r -> true, REGION);
		Collections.reverse(regions);
		for (int i = 0; i < regions.size(); i++)
			assertEquals(regions.get(i), groups.getJSONObject(i).getJSONArray("n").getString(0));
	}

	@Test
	public void goToByValueShowsTheDimensionForTheRowsOfTheValue() throws Exception {
		String k = key(open("SalesMix.lc", "{}"));
		call("component", "GoToAction", "{" + k + ",\"jrd_comp\":\"CrossTab1RowHeader_Region\",\"jrd_dimension_name\":\"Product\","
			+ "\"jrd_exp\":[\"and\",[\"=\",{\"iname\":\"Region\"},{\"real\":[\"West\"]}]]}");
		assertEquals(distinct(r -> r[REGION].equals("West"), PRODUCT), headers(k, "rows"));
		// After the go-to, the last cell of the last aggregate row is the overall total, which
		// must equal the sum over West rows.
		JSONArray aggs = call("component", "GetCrosstabDataAction", "{" + k + ",\"jrd_comp\":\"CrossTab1\",\"jrd_objdef\":{}}").getJSONArray("aggs");
		JSONArray total = aggs.getJSONObject(aggs.length() - 1).getJSONArray("cells");
		assertEquals(sum(r -> r[REGION].equals("West")), total.getJSONObject(total.length() - 1).getJSONArray("fields").getJSONArray(0).getString(0));
		// a column the data doesn't have is refused, and the crosstab stays as it was
		assertNotEquals("00000000", answer("component", "GoToAction", "{" + k + ",\"jrd_comp\":\"CrossTab1RowHeader_Region\","
			+ "\"jrd_dimension_name\":\"NoSuchColumn\"}").getString("err"));
		// Rows stay West's products, so the failed go-to changed nothing.
		assertEquals(distinct(r -> r[REGION].equals("West"), PRODUCT), headers(k, "rows"));
	}

	/** GetTableModelAction on a page ("page" as the front end sends it) of g1's table */
	static List<String> model(String k, String comp, int height, int page) throws Exception {
		// templateRefresh is sent true only for page 1. The returned list ends with a "totalPage
		// n" entry that the paging loops test.
		JSONObject m = call("component", "GetTableModelAction", "{" + k + ",\"jrd_comp\":\"" + comp + "\",\"jrd_objdef\":{\"clientW\":800,"
			+ "\"clientH\":" + height + ",\"page\":" + page + ",\"templateRefresh\":" + (page == 1) + "}}").getJSONObject("dataModel");
		return rows(m);
	}

	/** A table model's rows: each row's name and its fields' texts; then its pages */
	public static List<String> rows(JSONObject m) throws Exception {
		List<String> l = new ArrayList<String>();
		JSONArray rows = m.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			// Each row becomes its instName followed by the disp text of every field of every
			// cell, separated by spaces.
			StringBuilder b = new StringBuilder(rows.getJSONObject(i).getString("instName"));
			JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
			for (int c = 0; c < cells.length(); c++)
				for (int f = 0; f < cells.getJSONObject(c).getJSONArray("fields").length(); f++)
					b.append(' ').append(cells.getJSONObject(c).getJSONArray("fields").getJSONObject(f).optString("disp"));
			l.add(b.toString());
		}
		// totalPage goes last so callers can read it with get(size - 1).
		l.add("totalPage " + m.getInt("totalPage"));
		return l;
	}

	@Test
	public void tableModelPagesEndWithTheFooterAndItsTotal() throws Exception {
		// the grouped table in pages of a few rows, to the last one
		String k = key(open("SalesMix.lc", "{}"));
		List<String> page = model(k, "Table2", 100, 1);
		// Asks again with page -3 while the last entry reads "totalPage -1", for at most 18 more
		// requests (i from 2 to 19). The assertion below then requires that a final page was
		// reached.
		for (int i = 2; page.get(page.size() - 1).equals("totalPage -1") && i < 20; i++)
			page = model(k, "Table2", 100, -3);
		assertNotEquals("totalPage -1", page.get(page.size() - 1));
		assertEquals("Table2Footer Total " + sum(r -> true), page.get(page.size() - 2));
	}

	/** Pages whose breaks fall on group footers: every row shows once and in order, each footer after its group's last row. */
	@Test
	public void pagedTableKeepsEachGroupFooterAfterItsLastRow() throws Exception {
		String k = key(open("SalesMix.lc", "{}"));
		// Height 5000 is meant to fit the whole table on one page, which serves as the reference
		// order.
		List<String> whole = shown(model(k, "Table2", 5000, 1));
		List<String> page = model(k, "Table2", 130, 1);
		List<String> paged = shown(page);
		for (int i = 2; page.get(page.size() - 1).equals("totalPage -1") && i < 20; i++)
			paged.addAll(shown(page = model(k, "Table2", 130, -3)));
		assertEquals(whole, paged);
		// Each region's footer text, carrying its sum, must appear exactly once over all pages.
		for (String region : distinct(r -> true, REGION))
			assertEquals(1, Collections.frequency(paged, "Table2GroupFooter_Region Region total " + sum(r -> r[REGION].equals(region))));
	}

	/** the rows of a page but its headers (a group's header shows again on each page it goes on) */
	static List<String> shown(List<String> rows) {
		List<String> l = new ArrayList<String>();
		// "Table2Header" does not match "Table2GroupHeader…", which is why both prefixes are
		// checked.
		for (String r : rows)
			if (!r.startsWith("Table2Header") && !r.startsWith("Table2GroupHeader") && !r.startsWith("totalPage"))
				l.add(r);
		return l;
	}

	@Test
	public void groupRowsShowTheirValueAndTheirSum() throws Exception {
		List<String> rows = model(key(open("SalesMix.lc", "{}")), "Table2", 2000, 1);
		List<String> groups = new ArrayList<String>();
		for (String r : rows)
			if (r.startsWith("Table2GroupHeader_Region ") || r.startsWith("Table2GroupFooter_Region ") || r.startsWith("Table2Footer "))
				groups.add(r);
		List<String> expected = new ArrayList<String>();
		// Regions are added in the order they first appear in the CSV, header then footer, so the
		// table must keep the data's order of groups.
		for (String[] s : sales())
			if (!expected.contains("Table2GroupHeader_Region " + s[REGION]))
				expected.addAll(Arrays.asList("Table2GroupHeader_Region " + s[REGION], "Table2GroupFooter_Region Region total "
					+ sum(r -> r[REGION].equals(s[REGION]))));
		// The grand footer comes last, after every region's pair.
		expected.add("Table2Footer Total " + sum(r -> true));
		assertEquals(expected, groups);
	}

	@Test
	public void savedConfigurationIsAppliedWhenTheGadgetOpensAndRuns() throws Exception {
		String config = "{\"SortAction1\":[\"\",[\"descending\",{\"iname\":\"Amount\"}]],\"FilterAction1\":[\"and\",[\"in\","
			+ "{\"iname\":\"Region\",\"mname\":\"Region\"},{\"iname\":\"v\",\"real\":[\"North\",\"West\"]}]]}";
		List<BigDecimal> kept = new ArrayList<BigDecimal>();
		// Matches the configured filter (North or West) only as long as the data holds no region
		// besides East, North and West.
		for (String[] r : sales())
			if (!r[REGION].equals("East"))
				kept.add(new BigDecimal(r[AMOUNT]));
		kept.sort(Collections.reverseOrder());
		// List.toString gives "[1250.50, 980.00]". Stripping brackets and spaces yields the
		// comma-only form that amounts() returns.
		String expected = kept.toString().replaceAll("[\\[\\] ]", "");
		String id = open("SalesTable.lc", config);
		assertEquals(expected, ComponentJobsTest.amounts(key(id), "Table1"));
		// saved with the gadget's configuration, opened again and run
		JSONObject d = call("dash", "GetDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getJSONArray("dsbs").getJSONObject(0);
		// The dashboard definition is saved exactly as GetDashboardAction returned it, gadget
		// configuration included.
		call("dash", "SaveDashboardAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_dsbdef\":" + d
			+ ",\"jrd_savedef\":{\"folder\":\"/SampleReports\",\"name\":\"Configured.dsh\"}}");
		call("dash", "CloseDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}");
		// The saved dashboard is opened by its resource path and must be run before its gadget has
		// data.
		String id2 = call("dash", "OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/SampleReports/Configured.dsh\",\"type\":40}}").getString("dsbid");
		call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id2 + "\"}");
		assertEquals(expected, ComponentJobsTest.amounts(key(id2), "Table1"));
	}
}
