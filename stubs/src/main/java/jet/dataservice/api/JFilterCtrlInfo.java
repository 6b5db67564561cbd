// Stand-in for the report server's filter control info: plain replacement, see README.
package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

/**
 * A filter control's request for values: its data channels, and per channel the column to read
 * and the special function (null for none) applied to it; when fewer columns or functions than
 * channels are given, the last one serves the rest.
 */
public class JFilterCtrlInfo {
	private JDataChannel[] channels;
	private String[] columns;
	private SpecFormulaInfo[] spis;

	public JFilterCtrlInfo(JDataChannel[] channels, String[] columns, SpecFormulaInfo[] spis) throws DSException {
		if (channels == null || columns == null || columns.length == 0)
			throw new DSException("a filter control needs data channels and a column");
		this.channels = channels;
		this.columns = columns;
		this.spis = spis;
	}

	public JDataChannel[] getDataChannel() { return channels; }

	public String getColumn(int i) { return columns[Math.min(i, columns.length - 1)]; }

	public SpecFormulaInfo getSpecFormulaInfo(int i) {
		return spis == null || spis.length == 0 ? null : spis[Math.min(i, spis.length - 1)];
	}
}
