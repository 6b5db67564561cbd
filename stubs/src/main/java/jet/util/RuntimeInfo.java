// Stand-in for the report server's run settings: plain replacement, see README.
package jet.util;

public class RuntimeInfo {
	private boolean highPrecision;
	private String exportStyleGroup;

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean b) {
		highPrecision = b;
	}

	public String getExportStyleGroup() {
		return exportStyleGroup;
	}

	public void setExportStyleGroup(String s) {
		exportStyleGroup = s;
	}
}
