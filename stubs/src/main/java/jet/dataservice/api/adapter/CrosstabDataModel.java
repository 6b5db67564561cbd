// Stand-in for the report server's crosstab data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A crosstab's data block: the column and row header trees, the rows of aggregate cells, the
 * columns of each part, the formula values and the counts of the whole result.
 */
public class CrosstabDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CTHeaderCell> cols;
	private List<CTHeaderCell> rows;
	private List<CTAggRow> aggs;
	private List<WMetaData> colMetas;
	private List<WMetaData> rowMetas;
	private List<WMetaData> aggMetas;
	private Map<String, String> depth2Pattern;
	private int colCount;
	private int rowCount;
	private List<WDbValue> formulas;
	private CrosstabInfo info;

	public CrosstabDataModel(List<CTHeaderCell> cols, List<CTHeaderCell> rows, List<CTAggRow> aggs) {
		this.cols = cols;
		this.rows = rows;
		this.aggs = aggs;
	}

	public List<CTHeaderCell> getColHeaderItems() { return cols; }
	public List<CTHeaderCell> getRowHeaderItems() { return rows; }
	public List<CTAggRow> getAggRows() { return aggs; }

	public List<WMetaData> getColMetadatas() { return colMetas; }
	public List<WMetaData> getRowMetadatas() { return rowMetas; }
	public List<WMetaData> getAggMetadatas() { return aggMetas; }
	public void setMetadatas(List<WMetaData> colMetas, List<WMetaData> rowMetas, List<WMetaData> aggMetas) {
		this.colMetas = colMetas;
		this.rowMetas = rowMetas;
		this.aggMetas = aggMetas;
	}

	/** "xDepth_yDepth" of an aggregate cell to the index of the pattern its values use */
	public Map<String, String> getDepth2Pattern() { return depth2Pattern; }
	public void setDepth2Pattern(Map<String, String> depth2Pattern) { this.depth2Pattern = depth2Pattern; }

	public int getColCount() { return colCount; }
	public int getRowCount() { return rowCount; }
	public void setCounts(int colCount, int rowCount) {
		this.colCount = colCount;
		this.rowCount = rowCount;
	}

	public List<WDbValue> getFormulas() { return formulas; }
	public void setFormulas(List<WDbValue> formulas) { this.formulas = formulas; }

	public CrosstabInfo getCrosstabInfo() { return info; }
	public void setCrosstabInfo(CrosstabInfo info) { this.info = info; }
}
