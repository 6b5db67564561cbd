// Stand-in for the report server's catalog: plain replacement, see README.
package jet.universe;

import java.io.File;

import jet.controls.JetObject;

/**
 * A catalog: its data sources (JetUDatabase) are its children. Kept in a file of the stand-in's
 * text format (jet.reportset.JetTextFormat); the data files its queries name lie beside it.
 */
public class JetUUniverse extends JetUResourceEntity {
	private static JetUUniverse current;
	private String fullFileName;
	private int refs;

	/** the process-wide current catalog that loading report objects resolves against */
	public static synchronized JetUUniverse GetCurrentUniverse() {
		return current;
	}

	public static synchronized void setUniverse(JetUUniverse u) {
		current = u;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String f) {
		fullFileName = f;
	}

	/** the folder of the catalog file, ending with a separator; "" when it has no file */
	public String getFilePath() {
		if (fullFileName == null) return "";
		File d = new File(fullFileName).getAbsoluteFile().getParentFile();
		return d.getPath() + File.separator;
	}

	/** the catalog's name, else its file name */
	public String getQualifyName() {
		String n = getName();
		return n != null ? n : fullFileName == null ? null : new File(fullFileName).getName();
	}

	public JetUDatabase getDatabase(String n) {
		for (JetObject c : getChildren()) {
			if (c instanceof JetUDatabase && n != null && n.equals(((JetUDatabase) c).getName()))
				return (JetUDatabase) c;
		}
		return null;
	}

	/** the first entity of that name in any data source; null for none */
	public JetUResourceEntity getAnyResourceByName(String n) {
		for (JetObject c : getChildren()) {
			if (c instanceof JetUDatabase) {
				JetUResourceEntity e = ((JetUDatabase) c).getResourceByName(n);
				if (e != null) return e;
			}
		}
		return null;
	}

	/** counts a user of this catalog */
	public synchronized void refer() {
		refs++;
	}

	/** a user is done with this catalog */
	public synchronized void free() {
		if (refs > 0) refs--;
	}

}
