// Stand-in for the report server's folder settings: plain replacement, see README.
package jet;

import java.io.File;

public final class Env
{
	/** Folder of the map (GIS) files: "gisinfo" of the report home, ending with a separator. */
	public static String gisinfoPath = ReportEnv.homePath + "gisinfo" + File.separator;
}
