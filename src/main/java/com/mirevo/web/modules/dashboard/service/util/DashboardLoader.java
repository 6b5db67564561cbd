/*
 * Reads a dashboard definition stored as JSON text and turns it into a Dashboard. The source can
 * be a file path, a caller's stream or the bundled default resource. Each entry point passes its
 * stream to loadDashboardJSON, which decodes it with DashboardPreserver's encoding, and then hands
 * the JSON object to Dashboard.parse. JSON errors become WRException 196610 and I/O errors become
 * WRException 65537. Only the file-path load gives the header and body panels default layout
 * managers.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.Panel;
import com.mirevo.web.ui.LayoutManager;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class DashboardLoader {

	public static final String TEST_FILE_PATH = "d:/temp/demo.dsh";
	private String filePath = null;

	public DashboardLoader(String filePath) {
		this.filePath = filePath;
	}

	public DashboardLoader() {}

	/**
	 * Delegates to the static file loader using the path given to the one-argument constructor, so
	 * an instance made with the no-argument constructor has to use load(InputStream) instead.
	 */
	public Dashboard load() {
		return DashboardLoader.load(filePath);
	}

	/**
	 * Takes ownership of the stream: the finally block closes it whether parsing succeeds or
	 * fails, and any close error is ignored.
	 */
	public Dashboard load(InputStream ins) {
		Dashboard D = null;
		try {
			JSONObject jdash = loadDashboardJSON(ins, DashboardPreserver.encoding);
			D = Dashboard.parse(jdash);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
		}
		return D;
	}

	public static Dashboard load(String fileName) {
		Dashboard D = null;
		File file = new File(fileName);
		InputStream ins = null;
		try {
			ins = new FileInputStream(file);
			JSONObject jdash = loadDashboardJSON(ins, DashboardPreserver.encoding);
			D = Dashboard.parse(jdash);
			// give the header and body panels a default layout manager if they lack one
			Panel panel = D.getPanel("header");
			if (panel != null) {
				LayoutManager lm = panel.getLayoutManager();
				if (lm == null) {
					lm = new LayoutManager();
					// The new manager gets the designer's layout-manager class type and an empty,
					// non-null setting map.
					lm.setClassType(DesignerAPI.CT_LM);
					KVMapDef setting = new KVMapDef();
					lm.setSetting(setting);
					panel.setLayoutManager(lm);
				}
			}
			panel=D.getPanel("body");
			if(panel!=null){
				LayoutManager lm = panel.getLayoutManager();
				if (lm == null) {
					lm = new LayoutManager();
					lm.setClassType(DesignerAPI.CT_LM);
					KVMapDef setting = new KVMapDef();
					lm.setSetting(setting);
					panel.setLayoutManager(lm);
				}
			}
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
		}
		return D;
	}

	/**
	 * Loads the bundled defaultDashboard.dsh through Tools and, unlike load(String), leaves the
	 * panels' layout managers exactly as parsed.
	 */
	public static Dashboard loadDefault() throws WRException {
		Dashboard D = null;
		InputStream ins = null;
		try {
			ins = Tools.getResourceAsStream("defaultDashboard.dsh");
			JSONObject jdash = loadDashboardJSON(ins, DashboardPreserver.encoding);
			D = Dashboard.parse(jdash);
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
		}
		return D;
	}

	private static JSONObject loadDashboardJSON(final InputStream ins, final String encoding) throws WRException {
		Reader input = null;
		try {
			input = new InputStreamReader(ins, encoding);
			StringBuilder buf = new StringBuilder();
			char[] chars = new char[1024];
			int count;
			// Reads the whole stream in 1024-character chunks until read returns -1, so input of
			// any length is collected into one string before JSON parsing.
			while ((count = input.read(chars)) != -1)
				buf.append(chars, 0, count);
			return new JSONObject(buf.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		return null;
	}

}
