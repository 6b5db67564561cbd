package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfo;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Ties together the engines opened from one report (the report, its link, detail and run
 * reports: engine-engine relations) and the channels bound to each engine. Of the channels of an
 * engine one holds the token; it is the first one bound until the token is granted to another.
 * Each coordinator has its own temporary folder.
 */
public final class Coordinator implements Manageable, Discardable {
	private ID id = Tools.getUniqueID();
	private UserInfo owner;
	private String tempPath;
	private RelationTable EERT = new RelationTable();
	private Map<ID, List<ReportChannelImpl>> EC = new HashMap<ID, List<ReportChannelImpl>>();

	public Coordinator(UserInfo owner) {
		this.owner = owner;
		tempPath = WRPTServiceContext.getInstance().getTemporaryPath() + id + File.separator;
		new File(tempPath).mkdirs();
	}

	public ID getID() {
		return id;
	}

	public UserInfo getOwner() {
		return owner;
	}

	/** the coordinator's temporary folder, ending with a separator */
	public String getTemporaryPath() {
		return tempPath;
	}

	public void addEERelation(ID left, ID right, Properties props) {
		EERT.addRelation(left, right, props);
	}

	/**
	 * Removes the relations to the engine. An engine opened as a main report gives its sheets
	 * back to the service context.
	 */
	public void delEERelation(ID engine_id) {
		WRPTServiceContext ctx = WRPTServiceContext.getInstance();
		for (Relation rel : EERT.getAllRelations()) {
			if (engine_id.equals(rel.right()) && "main".equals(rel.values().get("relation"))) {
				AbstractEngine E = ctx.getEngineManager().getEngine(engine_id);
				if (E != null)
					ctx.decreaseNumber(E.getSheetCount());
			}
		}
		EERT.delRelation(engine_id);
	}

	public void bindChannelWithEngine(StructuredEngine E, ReportChannelImpl channel) {
		synchronized (EC) {
			List<ReportChannelImpl> list = EC.get(E.getID());
			if (list == null) {
				list = new ArrayList<ReportChannelImpl>();
				EC.put(E.getID(), list);
			}
			if (!list.contains(channel))
				list.add(channel);
			if (_tokenHolder(list) == null)
				channel.grantToken();
		}
	}

	/**
	 * A channel that held the token passes it to the first channel left on the engine.
	 */
	public void unbindChannelWithEngine(StructuredEngine E, ReportChannelImpl channel) {
		synchronized (EC) {
			List<ReportChannelImpl> list = EC.get(E.getID());
			if (list == null || !list.remove(channel))
				return;
			if (channel.hasToken()) {
				channel.revokeToken();
				if (!list.isEmpty())
					list.get(0).grantToken();
			}
			if (list.isEmpty())
				EC.remove(E.getID());
		}
	}

	/**
	 * Moves the engine's token to the given channel; false when that channel is not bound to the
	 * engine.
	 */
	public boolean grantToken(StructuredEngine E, ReportChannelImpl channel) {
		synchronized (EC) {
			List<ReportChannelImpl> list = EC.get(E.getID());
			if (channel == null || list == null || !list.contains(channel))
				return false;
			for (ReportChannelImpl ch : list)
				ch.revokeToken();
			channel.grantToken();
			return true;
		}
	}

	/** the number of channels bound to the engine */
	public int getChannelCount(ID engine_id) {
		synchronized (EC) {
			List<ReportChannelImpl> list = EC.get(engine_id);
			return list == null ? 0 : list.size();
		}
	}

	/** the number of engine-channel bindings */
	public int getECRelationCount() {
		int n = 0;
		synchronized (EC) {
			for (List<ReportChannelImpl> list : EC.values())
				n += list.size();
		}
		return n;
	}

	public ActionResult doAction(ReportChannelImpl channel, StructuredEngine E, ActionParameter param) {
		return E.doAction(channel.getID(), channel.getTerminalID(), param);
	}

	/**
	 * Removes the temporary folder.
	 */
	public void closeCoordinator() {
		FileUtil.deletePath(tempPath);
	}

	public void destroy() {
		synchronized (EC) {
			EC.clear();
		}
		EERT = null;
		owner = null;
	}

	private static ReportChannelImpl _tokenHolder(List<ReportChannelImpl> list) {
		for (ReportChannelImpl ch : list) {
			if (ch.hasToken())
				return ch;
		}
		return null;
	}
}
