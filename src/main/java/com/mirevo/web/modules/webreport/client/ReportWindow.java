package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ResultObject;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;

import jet.server.api.ExpiryListener;
import jet.server.api.UserSession;

/**
 * A browser window of WebReport: the reports opened in it (one current), the objects its dialogs
 * keep between requests, its user and status. It lives while its heartbeat comes and its user
 * session lasts.
 */
public interface ReportWindow extends Manageable, ResultObject, ExpiryListener {
	void bindUserSession(UserSession session);

	/**
	 * The JSON text of the dictionary of the user's locale.
	 */
	String getDictionary();

	String getNLSText(String key);

	String getNLSDesc(String key);

	UserInfo getUserInfo();

	NLSProvider getNLSProvider();

	void setNLSProvider(NLSProvider nlsProvider);

	Object getObject(ID key);

	void putObject(ID key, Object obj);

	void rmvObject(ID key);

	String getTemporaryPath();

	/**
	 * Closes every report of the window; cleansession also deletes its temporary folder.
	 */
	void close(boolean cleansession);

	Report getReport();

	Report getReport(ID channel_id);

	void setCurrentReportAs(ID channel_id);

	void updateHeartbeat();

	boolean isActiveWindow();

	void refresh();

	/**
	 * Called when the bound user session expires.
	 */
	void expire(UserSession us);

	LinkPathDef getLinkPathDef();

	KVMapDef getWindowStatus();

	/**
	 * Adds kvMap to the status and returns it; null only returns it.
	 */
	KVMapDef setWindowStatus(KVMapDef kvMap) throws WRException;

	void setBinaryDataMap(BinaryDataMap dataMap);

	BinaryDataMap getBinaryDataMap();
}
