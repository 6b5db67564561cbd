// Stand-in for the report server's message text lookup: plain replacement, see README.
package jet.server.util.nls;

import java.io.File;

import jet.ReportEnv;

public final class PropertyMessageResourcesFactoryUtils
{
	/**
	 * The web texts ("dhtml*.properties") for a language such as "en" or "zh_CN", read from
	 * resources/server/languages/ of the report home until setLanguagePath says otherwise.
	 */
	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language)
	{
		String path = ReportEnv.homePath + "resources" + File.separator + "server" + File.separator
			+ "languages" + File.separator;
		return new PropertyMessageResourcesFactory("dhtml", language, path);
	}
}
