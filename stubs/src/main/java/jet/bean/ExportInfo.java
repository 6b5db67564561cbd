// Stand-in for the report server's export settings: plain replacement, see README.
package jet.bean;

/**
 * Where an export goes (file name) and what it exports (report sheet and view).
 */
public class ExportInfo {
	private String fileName;
	private String reportName;
	private String viewName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String s) {
		fileName = s;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String s) {
		reportName = s;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String s) {
		viewName = s;
	}
}
