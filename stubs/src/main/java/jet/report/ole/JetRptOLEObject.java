// Stand-in for the report server's embedded (OLE, multimedia) object: plain replacement, see README.
package jet.report.ole;

import jet.report.JRObjectTemplate;

/**
 * An object a browser plug-in plays: "src" its file, "Type" its MIME type, "CodeBase" where to get
 * the plug-in, "ClassID" the player's class (none: the plug-in is found by its type).
 */
public class JetRptOLEObject extends JRObjectTemplate {
	public JetRptOLEObject() {
		setPropertyValue("ClassID", "");
	}

	/** the MIME type of a media file by its extension: Flash, RealMedia, else Windows Media */
	public static String mimeType(String file) {
		String x = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
		if (x.equals("swf"))
			return "application/x-shockwave-flash";
		if (x.equals("rm") || x.equals("ram") || x.equals("rpm") || x.equals("ra") || x.equals("rv"))
			return "audio/x-pn-realaudio-plugin";
		return "application/x-mplayer2";
	}
}
