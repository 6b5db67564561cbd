/*
 * Creates a new report session for a user. It parses the catalog and report resource definitions,
 * builds the report info and a WebReport, then creates a coordinator for the user, a wizard engine
 * and a channel. The engine environment is built before the channel is created, because the
 * channel is created with that engine. A relation table is attached to the channel, after which
 * the coordinator binds engine and channel and the engine gets a reference back to the channel.
 * The result carries the report info and the channel and window IDs. The Task methods do nothing
 * except getID.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.Coordinator;
import com.mirevo.web.modules.webreport.service.CoordinatorManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

/**
 * create a report.
 * <br> <b>function:</b> 
 * parse the json object sent from client. 
 * create a coordinator and a channel. bind them all together.
 */
public final class CreateReportAction extends WRPTSAbstractAction implements Task {
	/**
	 * Set during doAction and kept on the instance afterwards.
	 */
	private Coordinator coordinator;
	ReportChannelImpl ch;
	
	public CreateReportAction() {
		super();
	}
	
	public ActionResultImpl doAction(final ActionParameter params) throws WRException {

		ActionResultImpl res = null;
		Properties props = params.getAllParameters();
		
		UserInfo user = (UserInfo)params.getParameter("jrd_userinfo");
		
		// Here the channel and window IDs are expected as ID objects in the properties, so a plain
		// String under these keys fails the cast.
		ID channel_id = (ID)props.get("jrd_channel");
		ID tid = (ID)props.get("jrd_window");

		// parse catalog def
		ResourceDef catDef = null;
		String tmp = (String) params.getParameter("jrd_catalog");
		try {
			catDef = ResourceDef.parse(tmp);
		} catch (JSONException e) {
			// Parse errors are thrown as WRException 196610 instead of being returned as an error
			// result, so the caller must handle them.
			throw new WRException(196610, e);
		}
		
		// parse report def
		ResourceDef rptDef = null;
		tmp = (String) params.getParameter("jrd_report");
		// Without jrd_report, a blank definition named WebReport with a single sheet called report
		// is used.
		if (tmp != null) {
			try {
				rptDef = ResourceDef.parse(tmp);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
		}
		else {
			rptDef = new ResourceDef("WebReport", -1, false, 0);
			rptDef.addSheet("report");
		}
		
		// create a report info
		ReportInfoImpl rptInfo = ResourceKit.createReportInfo(user, rptDef, catDef);
		
				
		// create coordinator and bind it with user-info
		coordinator = CoordinatorManager.getInstance().createCoordinator(user);

		// eep starts empty and is registered in the relation table against channel_id.
		Properties eep = new Properties();
		
		WebReport wrpt = ResourceKit.createWebReport(rptInfo);
		// create Engine
		this.E = EngineManager.getInstance().createWizardEngine(coordinator, wrpt);
		
		((AbstractEngine) E).buildEngineEnv(env.getServiceContext(), rptInfo, props);
		
		// create channel and bind engine with it
		this.channel = ChannelManager.getInstance().createChannel(coordinator, E, 
													user, channel_id, tid);
		
		RelationTable CCRT = new RelationTable();
        CCRT.addRelation(null, channel_id, eep);
        // The relation table must be set on the channel before the coordinator binds it to the
        // engine.
        channel.setCCRT(CCRT);
        
        // bind engine & channel with coordinator
        
        coordinator.bindChannelWithEngine(E, channel);
		((AbstractEngine)E).setReportChannel(channel);
		
		// The client gets back the IDs it sent, attached to the report info.
		res = new ActionResultImpl(rptInfo);
		res.setChannelID(channel_id);
		res.setTerminalID(tid);

		return res;
	}
	
	
	// common asynchronism task
	public void execute() {
	}

	public void setTaskContext(TaskContext context) {
	}

	public void setTaskListener(TaskListener listener) {
	}

	/**
	 * The task ID is derived by parsing this action's name.
	 */
	public ID getID() {
		return Tools.parseID(this.actionName);
	}
}
