/*
 * Action that returns a one-entry map whose "uuid" key holds the value from Tools.getUniqueID(),
 * wrapped in an ActionResultImpl.
 */
package com.mirevo.web.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.Tools;

public final class GetUUIDAction extends AbstractAction 
{
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) 
	{
		KVMapDef map = new KVMapDef();
		
		map.put("uuid", Tools.getUniqueID());
		
		return new ActionResultImpl(map);
	}
}
