/*
 * Applies a content configuration to a running gadget engine. It first pushes parameter values,
 * then sends each configured filter, sort or property-batch action to the structure engine, and
 * collects the components each one affects. Before anything runs, the current sorts, filters and
 * parameter values are saved, so a failure can restore the kinds of change that already ran.
 * Filter actions aimed at the same component are merged into one expression and sent after all
 * other actions. Engine results are folded into one result set per gadget. Filter controls that
 * drive a refreshed dashboard data component are added, so those gadgets are redrawn too.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.ConfigurationEngine;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * 内容配置Action
 */
public class ConfigAction extends ReportAction{
	
	/**
	 * jrd_objdef may be a JSONObject, a JSON string or a ready KVMapDef, and any other type fails
	 * the cast. A missing definition comes back as an error result, while a parse error is thrown
	 * as 196610. The stored gadget configuration changes only after every action has succeeded.
	 */
	@Override
	protected ActionResult _doAction(ActionParameter actionParam){
		Object def = actionParam.getParameter("jrd_objdef");
        if (def == null){
            return new ActionResultImpl(new WRException(524293, "jrd_objdefis null."));
        }
        KVMapDef kvMap = null;
        try{
            if (def instanceof JSONObject)
                kvMap = KVMapDef.parse((JSONObject)def);
            else if (def instanceof String)
                kvMap = KVMapDef.parse((String)def);
            else
                kvMap = (KVMapDef)def;
        }catch (JSONException e){
            // Parse errors are thrown rather than returned, unlike the missing-definition case
            // above.
            final WRException we = new WRException(196610, e);
            throw we;
        }
        
        String dashID = (String)actionParam.getParameter("jrd_dsbid");
        String lcID = (String)actionParam.getParameter("jrd_lcid");
        LCEngineImpl LE = getLCEngine(dashID, lcID);
        LCSetEngineImpl LSE = getLCSetEngine(dashID);
        ConfigurationEngine configE = LE.getConfigurationEngine();
        // The snapshot must be taken before doBatchActions, because it reads the engine's current
        // sorts, filters and parameter values, which the actions then change.
        Map<String, Map> rollbackInfo = getRollbackInfo(LE);
        // Collects the action classes the engine actually ran, so rollback restores only those
        // kinds of change.
        Set executedInfo = new HashSet();
        List<SRptSetActionResult> rsts = null;
        try{
	        rsts = doBatchActions(kvMap, LE, actionParam, executedInfo);
        }
    	catch(Exception e){
    		// Any exception, runtime ones included, restores the snapshot before it is rethrown
    		// wrapped as 327682.
    		rollback(rollbackInfo, executedInfo, LE);
    		WRException we = new WRException(327682, e);
    		throw we;
    	}
    	// Reached only on success, so a failed run leaves the gadget's stored configuration as it
    	// was.
    	Gadget gadget = (Gadget)getGadgetFile(dashID, lcID).getAttribute("gadgetObject");
    	synchronizeGadgetConfig(gadget, kvMap);
        ActionResult actionRst = mergeActionResult(rsts, LE.getWebReport(), lcID, LSE.getFilterCtrlEngine()); 
        // Reads the action map after the run, so filters merged into another entry, whose entity
        // is now null, are left out of the reported actions.
        addActionInfoToResult(configE.getActionMap(), actionRst);
        return actionRst;
	}
	
	/**
	 * Runs the configured actions of a gadget whose engine has just started (OpenReportAction,
	 * RunDashboardAction) with the configuration the gadget keeps, as ConfigAction runs them. A
	 * failing configuration is logged; the gadget opens without it.
	 */
	public static void applyConfiguration(ActionEnv env, LCEngineImpl LE, KVMapDef config){
		// The method is static, so a fresh instance is made and bound to env before any action
		// runs.
		ConfigAction action = new ConfigAction();
		action.init(env);
		Map<String, Map> rollbackInfo = action.getRollbackInfo(LE);
		Set executedInfo = new HashSet();
		try{
			action.doBatchActions(config, LE, env.getActionParameter(), executedInfo);
		}catch(WRException we){
			action.rollback(rollbackInfo, executedInfo, LE);
			Logger.logE(we);
		}
	}
	
	/**
	 * Restores in a fixed order: saved sort containers with OP 82, then saved filter expressions
	 * with OP 84, then parameters. Sorts and filters are replayed only if that action class is in
	 * executedInfo. Saved parameters are replayed whenever any were saved, because doBatchActions
	 * always applies parameters first.
	 */
	private void rollback(Map<String, Map> rollbackInfo, Set executedInfo, LCEngineImpl LE){
		if(executedInfo.contains(JetRptCusDoSortAction.class)){
    		Map<String, Object> sortInfo = rollbackInfo.get("comp.sorts");
    		if(sortInfo != null){
    			for(Map.Entry<String, Object> entry: sortInfo.entrySet()){
	    			Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
	    			// Each restore addresses the current report sheet, the same sheet the actions
	    			// used, with one engine call per saved component.
	    			engineParams.put("rpt_name", LE.getCurrentReportSheet());
	    			engineParams.put("comp_name", entry.getKey());
	    			engineParams.put("OP", 82);
	    			engineParams.put("sort_container", entry.getValue());
	    			engineDoAction(engineParams, LE);
	    		}
    		}
    	}
    	if(executedInfo.contains(JetRptCusDoFilterAction.class)){
    		Map<String, Object> filterInfo = rollbackInfo.get("comp.filters");
    		if(filterInfo != null){
    			for(Map.Entry<String, Object> entry: filterInfo.entrySet()){
	    			Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
	    			engineParams.put("rpt_name", LE.getCurrentReportSheet());
	    			engineParams.put("comp_name", entry.getKey());
	    			engineParams.put("OP", 84);
	    			engineParams.put("filter_expression", entry.getValue());
	    			engineDoAction(engineParams, LE);
	    		}
    		}
    	}
    	// Always present, because getRollbackInfo puts it. It is empty when no parameter had
    	// current values.
    	KVMapDef paramMap = (KVMapDef)rollbackInfo.get("comp.parameter");
    	if(!paramMap.isEmpty())
    		doRuntimeParameterAction(paramMap, LE);
	}
	
	
	/**
	 * Starts from the engine's component expressions for the current sheet, which rollback reads
	 * under "comp.sorts" and "comp.filters" as component name to saved value. Current parameter
	 * values are added under "comp.parameter" in the same name-to-JSONArray shape that
	 * doRuntimeParameterAction consumes.
	 */
	private Map<String, Map> getRollbackInfo(LCEngineImpl LE){
		Map<String, Map> rollBackInfo = LE.getComponentExpressions(LE.getCurrentReportSheet());
		KVMapDef paramKV = new KVMapDef();
		ParameterEngine PE = LE.getParameterEngine();
		Collection<ReportParameter> params = PE.getReportParameters(LE.getCurrentReportSheet());
		JSONArray jvalue;
		List<String> value;
		for(ReportParameter reportParameter : params){
			value = reportParameter.getCurrentValues();
			// Parameters with null current values are left out, so rollback leaves them alone. For
			// example, Region with values East and West is saved as Region -> ["East","West"].
			if(value != null){
				jvalue = JSONArray.listToJSONArray(value);
				paramKV.put(reportParameter.getName(), jvalue);
			}
		}
		rollBackInfo.put("comp.parameter", paramKV);
		return rollBackInfo;
	}
	
	/**
	 * Parameters are applied first, and their result is always the first list element. resetValues
	 * then loads kvMap into the configuration engine's action map, and every entry with an entity
	 * runs. Filters are held back and grouped by target component, then sent after all other
	 * actions. The HashMap gives no fixed order among the filtered components.
	 */
	private List<SRptSetActionResult> doBatchActions(KVMapDef kvMap, LCEngineImpl LE, ActionParameter actionParam, Set executedInfo){
		List<SRptSetActionResult> rsts = new ArrayList<SRptSetActionResult>();
		SRptSetActionResult rst = null;
		rst = doRuntimeParameterAction(kvMap, LE);
		// Added even when null, because mergeActionResult skips null results.
		rsts.add(rst);
		ConfigurationEngine configE = LE.getConfigurationEngine();
		configE.resetValues(kvMap);
		Iterator iter = configE.getActionMap().entrySet().iterator();
		Map.Entry<String,ConfigAtomActionInfo> entry = null;
		ConfigAtomActionInfo actionInfo = null;
		Map<String, ConfigAtomActionInfo> mergeTable = new HashMap<String, ConfigAtomActionInfo>();
		while(iter.hasNext()){
			entry = (Map.Entry)iter.next();
			actionInfo = entry.getValue();
			// Entries without an entity have no configured value and are neither run nor reported.
			if(actionInfo.entity == null)
				continue;
			if(actionInfo.actionType == JetRptCusDoFilterAction.class){
				if(mergeTable.containsKey(actionInfo.applyTo)){
					((Expression)mergeTable.get(actionInfo.applyTo).entity).addExpression(((Expression)actionInfo.entity).getExpressions().get(0));//merge to one Expression
					actionInfo.entity = null;
				}else{
					mergeTable.put(actionInfo.applyTo, actionInfo);
				}
			}else{
				rst = doSingleAction(actionInfo, actionParam, LE, executedInfo);
				if(rst != null)
					rsts.add(rst);
			}
		}
		
		// Runs each merged filter once per component, after every sort and property action.
		for(iter = mergeTable.entrySet().iterator(); iter.hasNext();){
			entry = (Map.Entry)iter.next();
			actionInfo = entry.getValue();
			rst = doSingleAction(actionInfo, actionParam, LE, executedInfo);
			if(rst != null)
				rsts.add(rst);
		}
		return rsts;
	}
	
	/**
	 * Reports each action-map entry that still has an entity under "actionInfos", keyed by its map
	 * key. For a crosstab sort, applyTo holds the header field name that doSingleAction wrote
	 * back.
	 */
	private void addActionInfoToResult(Map<String, ConfigAtomActionInfo> actionMap, ActionResult rst){
		ResultObjectImpl robj = (ResultObjectImpl)rst.getResultObject();
		Iterator iter = actionMap.entrySet().iterator();
		Map.Entry<String,ConfigAtomActionInfo> entry = null;
		ConfigAtomActionInfo actionInfo = null;
		KVMapDef rstActionInfo = null;
		JSONArray rstInfos = new JSONArray();
		while(iter.hasNext()){
			entry = (Map.Entry)iter.next();
			actionInfo = entry.getValue();
			if(actionInfo.entity == null)
				continue;
			rstActionInfo = new KVMapDef();
			rstActionInfo.put("InstanceName", entry.getKey());
			rstActionInfo.put("applyTo", actionInfo.applyTo);
			rstActionInfo.put("actionType", actionInfo.actionType.getCanonicalName());
			rstActionInfo.put("entity", actionInfo.entity);
			rstInfos.add(rstActionInfo);
		}
		robj.put("actionInfos", rstInfos);
	}
	
	/**
	 * Copies every key of kvMap into the gadget's configuration, overwriting equal keys and
	 * keeping keys that kvMap lacks.
	 */
	private void synchronizeGadgetConfig(Gadget gadget, KVMapDef kvMap){
		Iterator iter = kvMap.entrySet().iterator();
    	Map.Entry<String,String> entry = null;
    	while(iter.hasNext()){
    		entry = (Map.Entry)iter.next();
    		gadget.getConfig().put(entry.getKey(), entry.getValue());
    	}
	}
	
	/**
	 * interactive applies kvMap and returns the changed parameter names, which the engine then
	 * recomputes. A WRException from that step is logged and rethrown as is, and a scheduling
	 * failure is wrapped as 327682.
	 */
	private SRptSetActionResult doRuntimeParameterAction(KVMapDef kvMap, LCEngineImpl LE) throws WRException{
		ParameterEngine PE = LE.getParameterEngine();
		String[] modifiedParams;
		SRptSetActionResult setRes;
		try{
			modifiedParams = PE.interactive(kvMap);
			setRes = null;
		}catch(WRException we){
			Logger.logE(we);
            throw we;
		}
		try{
    		setRes = LE.getJetEngine().changeParameterValues(modifiedParams);
    		return setRes;
    	}catch(JRScheduleException e){
    		WRException we = new WRException(327682, e);
    		Logger.logE(we);
            throw we;
    	}
	}
	
	/**
	 * Every call carries rpt_name and comp_name. OP is 84 for filters, depends on the component
	 * class for sorts, and is OP_MULTI_PROPS for property batches. The action class goes into
	 * executedInfo only when the engine returns a result, so a null result is not rolled back.
	 */
	private SRptSetActionResult doSingleAction(ConfigAtomActionInfo actionInfo, ActionParameter actionParam, LCEngineImpl LE, Set executedInfo){
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("rpt_name", LE.getCurrentReportSheet());
		engineParams.put("comp_name", actionInfo.applyTo);
		SRptSetActionResult setRes;
		if(Logger.T){
			Logger.logT(new StringBuilder("Config Action :: \n").append(actionInfo.entity).toString());
		}
		if(actionInfo.actionType == JetRptCusDoFilterAction.class){//doFilter
			engineParams.put("OP", 84);
			IExpression rexp = ExpressionKit.transExpression((Expression)actionInfo.entity);
			// When the expression cannot be translated, no filter_expression key is added and the
			// call goes ahead without one.
			if(rexp != null)
				engineParams.put("filter_expression", rexp);
		}else if(actionInfo.actionType == JetRptCusDoSortAction.class){//doSort
			Expression allexp = ((Expression)actionInfo.entity);
			// A sort needs at least one sub-expression, and the first one must have an atom, or it
			// fails with 524293.
			if (allexp == null || allexp.getExpressions().size() == 0){
				
				WRException we = new WRException(524293, "jrd_exp");
	            Logger.logE(we);
	            throw we;
			}
			Expression singleExp = allexp.getExpressions().get(0);
			// Group and crosstab sorts use only this first sort key, while the final branch below
			// sorts on every sub-expression.
			Atom atom = singleExp.getExpressions().get(0).getAtom();
			if(atom == null){
				WRException we = new WRException(524293, "jrd_exp");
				Logger.logE(we);
				throw we;
			}
			// The target is looked up by name in the current report of the set, and its class
			// picks one of four sort forms.
			JetRptObject comp = (JetRptObject)LE.getWebReport().getJetRptSet().getCurReport().nameToObject(actionInfo.applyTo);
			if(comp instanceof JetRptGroupPanel){/*do group sort*/
				// A group sort uses OP 83 and is keyed by the atom's instance name, which is sent
				// as mapping_name.
				engineParams.put("OP", 83);
				engineParams.put("mapping_name", atom.getInstName());
				// The OP is normalised by convertSortOP first, so is_asc is "true" for any
				// ascending form.
				convertSortOP(singleExp);
				engineParams.put("is_asc", singleExp.getOP().equals("asc") ? "true" : "false");
			}else if(comp instanceof JetRptCTHdDBField){/*do crosstab cell sort*/
				convertSortOP(singleExp);
				buildSortOnCrosstabParam(singleExp.getOP(), atom, actionInfo.applyTo, engineParams);
			}else if(comp instanceof JetRptCTCrossTab){/*do crosstab sort*/
				convertSortOP(singleExp);
				String mappingName = atom.getInstName();
				JetRptCTCrossTab ctCrossTab = (JetRptCTCrossTab)comp;
				JetRptCTHdDBField ctDBField;
				String ctDBFieldInstName = null;
				for(JetObject child : ctCrossTab.getChildren()){
					if(child instanceof JetRptCTHdDBField){
						ctDBField = (JetRptCTHdDBField)child;
						// Finds the crosstab header field bound to the sorted column. If several
						// fields match, the last one wins. If none match, the sort fails with 524293.
						if(ctDBField.blColumnName.toString().equals(mappingName)){
							ctDBFieldInstName = child.getInstName();
						}
					}
				}
				if(ctDBFieldInstName == null){
					WRException we = new WRException(524293, "jrd_exp");
					Logger.logE(we);
					throw we;
				}
				// Overwrites applyTo on the shared entry, so the reported actionInfos name the
				// header field rather than the crosstab.
				actionInfo.applyTo = ctDBFieldInstName;
				buildSortOnCrosstabParam(singleExp.getOP(), atom, actionInfo.applyTo, engineParams);
			}else{
				// Any other component gets a multi-key sort: every sub-expression is normalised,
				// then the whole expression becomes one sort container.
				engineParams.put("OP", 82);
				for(Expression exp : allexp.getExpressions()){
					convertSortOP(exp);
				}
		        engineParams.put("sort_container", ExpressionKit.Expression2Sort(allexp));
			}
		}else if(actionInfo.actionType == JetRptCusBatchSetPropertyAction.class){
			// The property changes are built with the current user's ID and the jrd_dsbid
			// dashboard ID. When called from applyConfiguration, both come from that environment's
			// parameters.
			engineParams.put("OP", BuildCombineActionParameter.OP_MULTI_PROPS);
			PropertiesDef propsDef = (PropertiesDef)actionInfo.entity;
			String dashID = (String)actionParam.getParameter("jrd_dsbid");
			ChangePropertiesAction changePropAction = new ChangePropertiesAction();
			
			Collection<MultiCompPropsParamInfo> mParams = changePropAction.buildMultiCompPropsParamInfo(propsDef, actionInfo.applyTo, LE.getWebReport(), E.getUserInfo().getUserID(), dashID);
			// The engine takes the component property infos as an array under
			// multiple_component_properties_info.
			MultiCompPropsParamInfo[] mParamArra = mParams.toArray(new MultiCompPropsParamInfo[0]);
			engineParams.put("multiple_component_properties_info", mParamArra);
		}
		setRes = engineDoAction(engineParams, LE);
		if(setRes == null){
			if(Logger.T){
				Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
			}
			return null;
		}
		// Recorded only after a non-null engine result, and keyed by action class, so several
		// sorts count as one entry.
		executedInfo.add(actionInfo.actionType);
		return setRes;
	}
	
	/**
	 * OP must be an Integer in engineParams, since it is unboxed to choose the engine operation.
	 * Scheduling failures are logged and wrapped as 327682.
	 */
	private SRptSetActionResult engineDoAction(Hashtable<String, Object> engineParams, LCEngineImpl LE){
		StructureJetEngine jE = LE.getJetEngine();
		int op = (Integer)engineParams.get("OP");
		SRptSetActionResult setRes = null;
		try{
			setRes = jE.doAction(op, engineParams);
			return setRes;
		}catch(JRScheduleException e){
			WRException we = new WRException(327682, e);
			Logger.logE(we);
			throw we;
		}
		
	}
	
	/**
	 * Normalises the sort direction, ignoring case. "ascending" or "asc" becomes "asc", and
	 * "descending", "des" or "dsc" becomes "dsc". Anything else becomes "ORIGINAL". A null OP
	 * throws.
	 */
	private void convertSortOP(Expression exp){
		if(exp.getOP().toLowerCase().equals("ascending") || exp.getOP().toLowerCase().equals("asc")){
				exp.setOP("asc");
			}else if(exp.getOP().toLowerCase().equals("descending") || exp.getOP().toLowerCase().equals("des") || exp.getOP().toLowerCase().equals("dsc")){
				exp.setOP("dsc");
			}else{
				exp.setOP("ORIGINAL");
		}
	}
	
	/**
	 * Every value is a one-element String array, and this array replaces the plain comp_name
	 * string set earlier. The direction is mapped case-insensitively: "asc" becomes ASCENDING,
	 * "dsc" becomes DESCENDING, and anything else, such as "ORIGINAL", stays ORIGINAL.
	 */
	private void buildSortOnCrosstabParam(String op, Atom atom, String applyTo, Hashtable<String, Object> engineParams){
		engineParams.put("OP", 67);
		engineParams.put("comp_name", new String[]{applyTo});
		engineParams.put("field_name", new String[]{atom.getInstName()});
		engineParams.put("is_bl_column_name", new String[]{"true"});
		String sortType = null;
		if(op.equalsIgnoreCase("asc")){
			sortType = "ASCENDING";
		}else if(op.equalsIgnoreCase("dsc")){
			sortType = "DESCENDING";
		}else{
			sortType = "ORIGINAL";
		}
		engineParams.put("sort_type", new String[]{sortType});
	}
	
	/**
	 * Results are keyed by gadget ID, each with its own ResultSet, beside a "gadgets" list and an
	 * "fcs" array. Each engine result's component results are flattened through addCompResult.
	 * Level-0 entries naming a dashboard data component then collect the filter controls that
	 * drive it.
	 */
	private ActionResult mergeActionResult(List<SRptSetActionResult> rsts, WebReport wrpt, String lcID, FilterCtrlEngine FCE){
		ResultObjectImpl resultObj = new ResultObjectImpl();
		ResultSet compResultSet = new ResultSet();
		resultObj.put(lcID, compResultSet);
		List<String> gadgets = new ArrayList<String>();
		gadgets.add(lcID);
		resultObj.put("gadgets", gadgets);
		for(SRptSetActionResult rst : rsts){
			if(rst == null)
				continue;
			SReportActionResult[] rptRes = rst.getReportResults();
	        final int len = rptRes.length;
	        for(int i = 0; i < len; i++){
	        	SComponentActionResult[] scomRes = rptRes[i].getComponentResults();
	        	final int clen = scomRes.length;
	        	for(int j = 0; j < clen; j++){
	        		addCompResult(compResultSet, wrpt, scomRes[j]);
	        	}
	        }
		}
		JetRptReportSet rptSet = wrpt.getJetRptSet();
		Collection<ResultObject> comps = compResultSet.getResults();
		ComponentActionResult comp;
		String dcName;
		Map<ComponentKey, List<ComponentKey>> fcDepens = new HashMap<ComponentKey, List<ComponentKey>>();
		JetRptObject jObj;
		for(ResultObject o2 : comps){	
			comp = (ComponentActionResult)o2;
			// Level 0 comes from engine levels 15, 31 or 63 through getCompActionResultLevel.
			if(comp.getLevel() == 0){
				dcName = comp.getName();
				jObj = (JetRptObject)rptSet.nameToObject(dcName);
				if(TemplateKit.isDashboardDC(jObj)){
					List<ComponentKey> fcs = FCE.getFCsByControlledDC(lcID, dcName);
					List<ComponentKey> dcs;
					for(ComponentKey fc : fcs){
						dcs = fcDepens.get(fc);
						if(dcs == null){
							dcs = new ArrayList<ComponentKey>();
							fcDepens.put(fc, dcs);
						}
						dcs.add(new ComponentKey(lcID, dcName));
					}
				}
		    }
		}
		ResultSet fcResultSet;
		JSONArray fcArra = new JSONArray();
		for(ComponentKey fc : fcDepens.keySet()){
			List<ComponentKey> dcs = fcDepens.get(fc);
			String fcLC = fc.getLcid();
			// A filter control may sit in another gadget. Its gadget ID is listed once, and its
			// result set is created on first use.
			if(!gadgets.contains(fcLC))
				gadgets.add(fcLC);
			fcResultSet = (ResultSet) resultObj.get(fcLC);
			if(fcResultSet == null){
				fcResultSet = new ResultSet();
				resultObj.put(fcLC, fcResultSet);
			}
			// One op-4, level-0 entry per filter control, however many data components it drives.
			// Those components are described together in its "fcs" dependency entry.
			ComponentActionResult fcComp = new ComponentActionResult();
			fcComp.setLevel(0);
			fcComp.setOp(4);
			fcComp.setName(fc.getInst());
			fcResultSet.addResult(fcComp);
			JSONObject fcDepend = FilterCtrlTool.getFCDepends(fc, dcs);
			fcArra.add(fcDepend);
		}
		resultObj.put("fcs", fcArra);
		return new ActionResultImpl(resultObj);
	}
	
	/**
	 * Keeps one entry per component name, compared case-insensitively. A new entry gets the mapped
	 * level: engine level 7 leaves op unset, level 0 gives op 0, and any other level gives op 2
	 * with a synchronised web object. For example, engine level 1 gives level 3 with op 2.
	 */
	private void addCompResult(ResultSet compResultSet, WebReport wrpt, SComponentActionResult sCompResult){
		int sLevel = sCompResult.getLevel();
		String comp = sCompResult.getComponentName();
		Collection<ResultObject> results = compResultSet.getResults();
		if (results == null){
            results = new ArrayList<>();
            compResultSet.setResults(results);
        }
        int compLevel = getCompActionResultLevel(sLevel);
        // The loop ends only through a return: either a matching name is found, or the list runs
        // out and a new entry is appended.
        for (Iterator iterator = results.iterator();;){
            if (!iterator.hasNext()){
            	ComponentActionResult compRst = new ComponentActionResult();
                compResultSet.addResult(compRst);
                compRst.setLevel(getCompActionResultLevel(sLevel));
                compRst.setName(comp);
                switch(sLevel){
                case 7:
                	break;
                case 0:
                	compRst.setOp(0);
                	break;
                default:
                	compRst.setOp(2);
    				ReportSynTool.synEditReportObject(wrpt, comp);
                	compRst.setSelfT(wrpt.nameToWebRptObject(comp));
                	break;
                }
                return;
            }
            ResultObject result = (ResultObject)iterator.next();
            ComponentActionResult compResult = (ComponentActionResult) result;
            String name = compResult.getName();
            if (name.equalsIgnoreCase(comp)){
                int level = compResult.getLevel();
                // An entry already at the mapped level is left unchanged.
                if (level == compLevel) return;
                // Level 0 replaces the stored level but keeps its op. Levels 2 and 3 switch the
                // entry to op 2 and resynchronise it, and level -1 changes nothing.
                if (compLevel == 0){
                    compResult.setLevel(compLevel);
                }else if (compLevel == 2 || compLevel == 3){
                	compResult.setOp(2);
    				ReportSynTool.synEditReportObject(wrpt, comp);
                	compResult.setSelfT(wrpt.nameToWebRptObject(comp));
                }
                return;
            }
        }
	}
	
	/**
	 * Maps engine levels to result levels: 1 to 3, 3 to 2, and 15, 31 or 63 to 0. Anything else,
	 * including 0 and 7, maps to -1.
	 */
	private int getCompActionResultLevel(int sElevel){
		switch(sElevel){
		case 1:
			return 3;
		case 3:
			return 2;
		case 15:
		case 31:
		case 63:
			return 0;
		default:
			return -1;
		}
	}
	
	/**
	 * An entry of the configuration engine's action map. applyTo names the target component, and
	 * actionType is one of the jet action classes, compared by identity. entity holds an
	 * Expression for filters and sorts or a PropertiesDef for property batches. doBatchActions
	 * clears entity on merged filters, and doSingleAction rewrites applyTo for crosstab sorts.
	 */
	public static class ConfigAtomActionInfo{
		public String applyTo = null;
		public Class actionType;
		public Object entity;
	}
}
