/*
 * Layout step of the wizard. On the first refresh it creates its labels and buttons directly in
 * the NLSProvider's locale rather than through buildUIElements. Each refresh publishes them to V
 * under fixed keys and writes a JSON map of five predefined grid layouts into the "tabulars" view.
 * The five layout labels have the same names as the keys of that map. The locale comes from the
 * NLSProvider that init installs, so init must run before the first refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LayoutPanel extends AbstractPanel {

	/**
	 * Layout-choice labels, created by initUI in the order default, topbottom, tstyle, 2x3,
	 * tstyle2.
	 */
	private ArrayList<Label> layouts;

	public Label title;
	public Button hsplit;
	public Button vsplit;
	public Button merges;
	public Label labAlign;
	public Label cellsize;
	public Label wlabel;
	public Label hlabel;
	public Label ilabel;
	public Label left;
	public Label center;
	public Label right;

	boolean init = false;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public LayoutPanel() throws WRException {
		super("layout", LayoutPanel.class.getName());
	}

	private void initUI() {

		if (init) {
			return;
		}

		Locale locale = this.getNLSProvider().getLocale();
		String prefix = "wz_";
		title = new Label(prefix + "layout_title", "title", locale);

		layouts = new ArrayList<Label>(5);
		layouts.add(new Label(prefix + "default", "default", locale));
		layouts.add(new Label(prefix + "topbottom", "topbottom", locale));
		layouts.add(new Label(prefix + "tstyle", "tstyle", locale));
		layouts.add(new Label(prefix + "2x3", "2x3", locale));
		layouts.add(new Label(prefix + "tstyle2", "tstyle2", locale));
		hsplit = new Button(prefix + "hsplit", "hsplit", locale);
		vsplit = new Button(prefix + "vsplit", "vsplit", locale);
		merges = new Button(prefix + "merges", "merges", locale);
		cellsize = new Label(prefix + "cellsize", "cellsize", locale);
		wlabel = new Label(prefix + "wlabel", "wlabel", locale);
		hlabel = new Label(prefix + "hlabel", "hlabel", locale);
		ilabel = new Label(prefix + "ilabel", "ilabel", locale);
		labAlign = new Label(prefix + "labAlign", "labAlign", locale);
		// The alignment labels use "align_" ids without the "wz_" prefix that the other elements
		// carry.
		left = new Label("align_left", "left", locale);
		center = new Label("align_center", "center", locale);
		right = new Label("align_right", "right", locale);

		init = true;
	}

	// Override

	@Override
	public Label getPanelTitle() {
		return title;
	}

	@Override
	public int getPanelType() {
		return 1;
	}

	// Override
	@Override
	public void destroy() {
		super.destroy();
	}

	// Override
	@Override
	public void refresh() {
		initUI();

		ViewLogic viewLogic = V.getViewLogic("name");
		if (viewLogic != null) {
			viewLogic.setValue(getName());
		}

		// Each element is published under a context key equal to its own field name. The list's
		// size, five, becomes the iteration count of the "layouts" view.
		V.putContextValue("layouts", layouts);
		viewLogic = V.getViewLogic("layouts");
		if (viewLogic != null) {
			viewLogic.setIterations(layouts.size());
		}

		V.putContextValue("hsplit", hsplit);
		V.putContextValue("vsplit", vsplit);
		V.putContextValue("merges", merges);
		V.putContextValue("cellsize", cellsize);
		V.putContextValue("wlabel", wlabel);
		V.putContextValue("hlabel", hlabel);
		V.putContextValue("ilabel", ilabel);
		V.putContextValue("labAlign", labAlign);
		V.putContextValue("left", left);
		V.putContextValue("center", center);
		V.putContextValue("right", right);

		viewLogic = V.getViewLogic("tabulars");
		if (viewLogic != null) {

			// The layout map is rebuilt on every refresh that has a "tabulars" view, unlike the
			// labels, which are created only once.
			JSONObject tabulars = buildTabulars();

			viewLogic.setValue(tabulars.toString());
		}
	}

	// Override
	@Override
	public JSONObject getJSONData() {
		return null;
	}

	/**
	 * Adds one JSON entry per layout name, each built from a TabularDef. The first two use only
	 * the two integer arguments; the last three also pass explicit cells. In every explicit
	 * layout, the third cell values that share a second index add up to 100.0.
	 */
	private JSONObject buildTabulars() {
		JSONObject root = new JSONObject();
		try {
			// 1, 1
			TabularDef tabular = new TabularDef(1, 1);
			root.put("default", tabular.toJSONObject());
			// 1, 2
			tabular = new TabularDef(1, 2);
			root.put("topbottom", tabular.toJSONObject());

			// 2,2 tstyle
			List<TabularCellDef> cellList = new ArrayList<TabularCellDef>();
			TabularCellDef cell = new TabularCellDef(0, 0, 50.0, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(1, 0, 50.0, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(0, 1, 100.0, 50.0);
			// The cell at second index 1 spans two and carries 100.0, which is the sum of the two
			// 50.0 cells at index 0.
			cell.setColSpan(2);
			cellList.add(cell);
			tabular = new TabularDef(2, 2, cellList);
			root.put("tstyle", tabular.toJSONObject());
			// 3,2
			cellList = new ArrayList<TabularCellDef>();
			cell = new TabularCellDef(0, 0, 33.3, 50.0);
			cellList.add(cell);
			// The middle cell takes 33.4 so that 33.3 + 33.4 + 33.3 adds up to 100.0 in each of
			// the two groups.
			cell = new TabularCellDef(1, 0, 33.4, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(2, 0, 33.3, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(0, 1, 33.3, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(1, 1, 33.4, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(2, 1, 33.3, 50.0);
			cellList.add(cell);

			tabular = new TabularDef(3, 2, cellList);
			root.put("2x3", tabular.toJSONObject());

			// 2,2 tstyle2
			cellList = new ArrayList<TabularCellDef>();
			cell = new TabularCellDef(0, 1, 50.0, 50.0);
			cellList.add(cell);
			cell = new TabularCellDef(1, 1, 50.0, 50.0);
			cellList.add(cell);
			// tstyle2 mirrors tstyle: the spanning 100.0 cell is at second index 0 and the two
			// 50.0 cells are at index 1.
			cell = new TabularCellDef(0, 0, 100.0, 50.0);
			cell.setColSpan(2);
			cellList.add(cell);
			tabular = new TabularDef(2, 2, cellList);
			root.put("tstyle2", tabular.toJSONObject());

		} catch (JSONException e) {
			// On a JSON failure the trace is printed and the map is returned holding only the
			// layouts added before the failure, so refresh still writes a string.
			e.printStackTrace();
		}
		return root;
	}

}
