/*
 * Lists each dashboard component's parameters, grouped into cascading chains. For each engine in
 * the set engine's map it finds the matching gadget and builds parameter groups with
 * assembleGUIParams. It then adds an entry holding the engine key, a display name, the groups and
 * an id. Components without parameters are left out, and the entries are returned under "params".
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.formula.ParamDesc;

public class GetGUISharedParamAction extends AbstractAction {

	@Override
	protected ActionResult _doAction( ActionParameter Aparam) {
		String dashID = (String)Aparam.getParameter("jrd_dsbid");
		VFile dsbFile = getDshFile(dashID);
		// The Dashboard comes from the file's "dsbObject" attribute, and each engine key is used
		// to look up its gadget there.
		Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");
		LCSetEngineImpl LSE = super.getLCSetEngine(dashID); 
		Map<String, LCEngineImpl> EM = LSE.getLCEngineMap();
		JSONArray arra = new JSONArray();
		for(String engineKey : EM.keySet()) {
			LCEngineImpl LE = EM.get(engineKey);
			Gadget gadget = D.getGadget(engineKey);
			JSONObject o = new JSONObject();
			String dispName = gadget.getLCRes().getDisplayName();
			// Without a display name, the resource path's file name without its suffix is shown.
			if(dispName == null){
				String path = gadget.getLCRes().getFullPath();
				dispName = FileUtil.getFileNameWithoutSuffix(path);
			}
			final JSONArray v = assembleGUIParams(LE);
			if(v.length() == 0)
				continue;//the web component has no assembly parameters required.
			o.put("lcid", LE.getEngineKey());
			o.put("disp", dispName);
			o.put("vs", v);
			// The id is built from the engine key together with the JSON text of its parameter
			// groups.
			o.put("id",Tools.getUniqueID(new String[]{LE.getEngineKey(),v.toString()}).toString());
			arra.put(o);
		}
		ResultObjectImpl result = new ResultObjectImpl();
		result.put("params", arra);
        return new ActionResultImpl(result);
	}
	
	private JSONArray assembleGUIParams(LCEngineImpl E) {
		 Map<String, ParamDesc> paramBuf = E.getParamBuf();
		 Map<String,List<ParameterInfo>> ret = new HashMap<String,List<ParameterInfo>>();
		 Map<String,ParameterInfo> rptParamMap = new HashMap<String,ParameterInfo>();
		 if(paramBuf != null && paramBuf.size()>0){
				Collection<ParamDesc> pds = paramBuf.values();
				// Parameters are sorted and then keyed by name, so a later parameter with the same
				// name replaces an earlier one.
				List<ParamDesc> sorts = (List) TemplateKit
						.sortParamDescs(pds);
				int size = sorts.size();
				for (int i = 0; i < size; i++) {
					ParameterInfo rptParam =  TemplateKit.extractParameterInfo(sorts.get(i));
					String pName = rptParam.getName();
					rptParamMap.put(pName, rptParam); 
				}
				
				// Each parameter joins the list of its cascade's root, leaving one list per
				// independent chain.
				for(String pn : rptParamMap.keySet()) {
					String root = findRootParam(rptParamMap,pn);
					List<ParameterInfo> l = ret.get(root);
					if(l==null){
						 l = new ArrayList<ParameterInfo>();
						 ret.put(root, l);
					}
					l.add(rptParamMap.get(pn));
				}
		 }
		 return convertJSONArray(ret);
	}

	/**
	 * Follows prevCascadingName links until it reaches a parameter whose predecessor is null or
	 * blank. For example, if C points to B and B points to A, C's root is A.
	 */
	private String findRootParam(Map<String,ParameterInfo> params,String paramName) {
		ParameterInfo curP = params.get(paramName);
		String prev = curP.getPrevCascadingName();
		if(prev == null || prev.trim().length() == 0)
			return paramName;
		return findRootParam(params,prev);
	}
	
	/**
	 * Each group becomes an inner array of parameter JSON objects, and the root names themselves
	 * are not emitted.
	 */
	private JSONArray convertJSONArray(Map<String,List<ParameterInfo>> params){
		JSONArray vArra = new JSONArray();
		for(String pn : params.keySet()) {
			List<ParameterInfo> l = params.get(pn);
			JSONArray arra = new JSONArray();
			for(ParameterInfo p : l)
				arra.put(p.toJSONObject());
			vArra.put(arra);
		}
		return vArra;
	}
}
