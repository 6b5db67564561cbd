/*
 * Gives access to dashboards and to the resources a saved dashboard file depends on. The instance
 * methods load a dashboard from a ResourceDef's real path or from the bundled urldashboard.dsh.
 * The static helpers load a file through DashboardLoader and scan the gadgets of its "header"
 * panel for image URLs and TrueType font names.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.FontNames;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.Module;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.css.CssParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jet.server.api.RptServerException;

public class DashboardProvider {

	private DashboardProvider() {
	}

	private static DashboardProvider instance = null;

	/**
	 * Creates the single instance lazily; synchronization stops concurrent first calls from
	 * creating two.
	 */
	public static synchronized DashboardProvider getInstance() {
		if (instance == null) {
			instance = new DashboardProvider();
		}
		return instance;
	}

	public Dashboard getDashboard(UserInfo user, ResourceDef resDef) throws WRException {
		String filePath = null;
		try {
			// The real path is taken from the ResourceDef that updateResourceDef returns, not from
			// resDef itself.
			filePath = ResourceKit.updateResourceDef(user, resDef).getRealPath();
		} catch (RptServerException e) {
			throw new WRException(262164, e);
		}
		DashboardLoader l = new DashboardLoader(filePath);
		return l.load();
	}

	public Dashboard getUrlDashboard() throws WRException {
		InputStream ins = null;
		try {
			ins = Tools.getResourceAsStream("urldashboard.dsh");
		} catch (IOException e) {
			throw new WRException(65537, e);
		}
		DashboardLoader l = new DashboardLoader();
		// load(InputStream) closes this stream after parsing.
		return l.load(ins);
	}

	private static String HEADERID = "header";
	private static String FONTFACE = "font-family";

	public static List<String> getDashboardResource(String fileName) throws WRException {
		Dashboard D = DashboardLoader.load(fileName);
		List<Gadget> Gs = D.getPanel(HEADERID).getAllGadgets();
		return getDashboardResource(Gs);
	}

	private static List<String> getDashboardResource(List<Gadget> Gs) throws WRException {
		List<String> ret = new ArrayList<String>();
		for (Gadget G : Gs) {
			Module M = G.getModule();
			// Because of short-circuit evaluation, the "type" parameter is read only for image
			// modules, and there it must hold an Integer for the cast. Type 1 is excluded.
			if ("image".equals(M.getParameter("contentType")) && ((Integer)M.getParameter("type")).intValue() !=1) {
				ret.add(M.getUrl());
			}
		}
		return ret;
	}

	public static List<String> getTTF(String fileName) throws WRException {
		List<String> TTFs = FontNames.getTTFonts();
		// When no TrueType fonts are registered, the dashboard file is never read and the empty
		// font list is returned.
		if (TTFs.size() > 0) {
			Dashboard D = DashboardLoader.load(fileName);
			List<Gadget> Gs = D.getPanel(HEADERID).getAllGadgets();
			return getTTF(Gs);
		} else {
			return TTFs;
		}
	}

	private static List<String> getTTF(List<Gadget> Gs) throws WRException {
		List<String> ret = new ArrayList<String>();
		List<String> fontInD = new ArrayList<String>();
		List<String> TTFs = FontNames.getTTFonts();
		for (Gadget G : Gs) {
			Module M = G.getModule();
			if ("com.mirevo.ui.Label".equals(M.getParameter("classType"))) {
				String css = (String) M.getParameter("css");
				LinkedHashMap<String, String> props = CssParser.parseDeclaration(css);
				String font = props.get(FONTFACE);
				// Fonts are kept distinct in first-seen order. Labels using "Arial", "Arial" and
				// "Foo" with only "Arial" registered yield ["Arial"].
				if (font != null && !fontInD.contains(font))
					fontInD.add(font);
			}
		}
		if (fontInD.size() > 0) {
			for (String font : fontInD) {
				if (TTFs.contains(font))
					ret.add(font);
			}
			return ret;
		} else {
			return ret;
		}
	}

	public static List<List<String>> getDashboardRelatedRes(String fileName) throws WRException {
		List<List<String>> ret = new ArrayList<List<String>>();
		// The file is loaded once, and the result always has two elements: the image URLs first,
		// then the TrueType font names.
		Dashboard D = DashboardLoader.load(fileName);
		List<Gadget> Gs = D.getPanel(HEADERID).getAllGadgets();
		ret.add(getDashboardResource(Gs));
		ret.add(getTTF(Gs));
		return ret;
	}

}
