/*
 * Closes a client window given by the jrd_window ID. The window is closed and then removed from
 * the WindowManager singleton, and on success the result carries the engine's PID and module name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

public final class CloseReportAction extends AbstractAction {
	protected ActionResult _doAction(ActionParameter params) {
		Object value = params.getParameter("jrd_window");
		ID tid = (value != null) ? Tools.parseID((String)value) : null;// TId 从客户端发送过来时只能是String
		
		value = params.getParameter("jrd_channel");
		ID cid = (value != null) ? Tools.parseID((String)value) : null;// CId 从客户端发送过来时只能是String
		
		// A missing window ID returns error 524291 before any window is touched.
		if(tid == null)
			return new ActionResultImpl(new WRException(524291, "The jrd_window is null."));
		
		WindowManager WM = WindowManager.getInstance();
		final ID _tid = Tools.parseID(tid.toString());
		
		try {  
			// The window object is closed first and then deregistered, and an exception from
			// either step becomes error 16711681.
			WM.getWindow(_tid).close(true);
			WM.closeWindow(_tid);
		} catch (Exception e) {
			return new ActionResultImpl(new WRException(16711681, e));
		}
        
		return new ActionResultImpl(E.getPID().toString(), E.getModuleName());
	}
	
}
