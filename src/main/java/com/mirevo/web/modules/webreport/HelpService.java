package com.mirevo.web.modules.webreport;

/**
 * Finds the help pages of the report studio.
 */
public interface HelpService {
	/** The path of a help id's page below the help folder, starting with "/". */
	public String getHelpPath(String helpId);

	/** The real file of a help path ("help/a/b.htm" or "/a/b.htm"). */
	public String getRealPath(String helpPath);
}
