package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.service.Logger;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The managed help service of the report studio. Help ids map to page files through the report
 * home's Hyperlink.txt; the pages lie in the server's help folder.
 */
public final class HelpServiceImpl implements HelpService, ManagedService {
	private static final String HELP = "help/";

	private Hyperlink links;

	/**
	 * A missing or unreadable link table is logged; every help id is then unknown.
	 */
	public void init(ServiceEnv SEnv) throws JException {
		String home = SEnv.getReportHome();
		if (!home.endsWith(File.separator))
			home += File.separator;
		try {
			links = new Hyperlink(home + "Hyperlink.txt");
			links.setDirectory(ReportEnv.helpPath);
		} catch (FileNotFoundException e) {
			Logger.logE(new WRException(65538, e));
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		}
	}

	public void start() {
		Logger.logI("A-0-HelpService.start");
	}

	public void stop() {
		Logger.logI("B-*-HelpService.stop");
		links = null;
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return HelpService.class.getName();
	}

	public String getRemoteClass() {
		return "com.mirevo.web.modules.webreport.service.RemoteHelpServiceImpl";
	}

	/**
	 * An unknown id is logged and gives the help folder itself, "/".
	 */
	public String getHelpPath(String helpId) {
		String f = (links != null && helpId != null) ? links.getFilename(helpId) : null;
		if (f == null) {
			Logger.logW(new WRException(65538, "help resource:" + helpId));
			return "/";
		}
		f = f.replace(File.separatorChar, '/');
		return f.startsWith("/") ? f : "/" + f;
	}

	/**
	 * The leading "/" and "help/" are dropped and the rest is taken below the help folder. A path
	 * that leads out of the help folder is refused with 65538.
	 */
	public String getRealPath(String helpPath) {
		String p = helpPath;
		while (p.startsWith("/"))
			p = p.substring(1);
		if (p.startsWith(HELP))
			p = p.substring(HELP.length());
		File base = new File(ReportEnv.helpPath);
		File f = new File(base, p.replace('/', File.separatorChar));
		try {
			String c = f.getCanonicalPath(), b = base.getCanonicalPath();
			if (!c.equals(b) && !c.startsWith(b + File.separator))
				throw new WRException(65538, helpPath);
		} catch (IOException e) {
			throw new WRException(65537, e);
		}
		return f.getAbsolutePath();
	}
}
