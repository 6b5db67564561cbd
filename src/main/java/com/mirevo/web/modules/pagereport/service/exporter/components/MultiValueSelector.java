/*
 * Renders a parameter-bound field as an HTML multi-value selector by filling named properties of a
 * template loaded for this class and appending the resulting markup to the buffer. render looks up
 * the parameter's description in the context by display name, then derives geometry, the selected
 * and available value lists, the SQL type, the format pattern and optional event handlers. Lists
 * are flattened into strings joined by SEP, so whatever reads these properties must split on the
 * same marker. afterRender runs even when rendering fails.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderMultipleValuesSelect;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.ExportRuntimeInfo;

import toolkit.db.gui.MappingSQLType;

public class MultiValueSelector extends ComponentBase {
	/**
	 * Marker placed between list entries; selected texts get it replaced by commas for display,
	 * while value lists keep it.
	 */
	public static final String SEP = "RR2kfidRR";

	public MultiValueSelector(JRObjectResult obj,RuntimeInfo ri){
		super(obj,ri);
	}
	public void render(RenderBuffer buf)throws WRException{
		super.beforeRender();
		try{

			initialize(ExportHelper.getTemplatePath(MultiValueSelector.class.getName()));
			DSField mvselector = (DSField)dsObj;
			Render mvselect = mvselector.getRender();
			// The display name is the key into the context's parameter map; if no entry matches,
			// pds is null and the next line throws, which surfaces as a WRException.
			String pName = ((JetRptRefParameterField)mvselector.getTemplate()).param.getDispName();
			HashMap<String, ParamDesc> map = ctx.getParamDesc(null);
			ParamDesc pds = (ParamDesc)map.get(pName);
			Boolean isShowAll = pds.isAllowAll();
			Boolean isAllowTypeIn = pds.isAllowTypeIn();
			Boolean isAllowMultipleValues = pds.isMultipleValue();
			Boolean isAll = pds.isAllSelected();
			int borderW = unit2pixel(mvselector.getTemplate().getBorderWidth(mvselector));
			setProperty("inputH", String.valueOf(geom.getH()-2*borderW));
			setProperty("rect",ExportHelper.wrapRectangle(geom.getX(),geom.getY(),geom.getW(),geom.getH()));
			setProperty("cssClass",ctx.getCssName(mvselector));
			setProperty("dsid",ctx.getDSId(mvselector));
			// The field is split into an input area and a 22-pixel icon strip on its right; e.g.
			// width 150 gives a 128-pixel input and an icon starting at x 128.
			setProperty("inputRect",ExportHelper.wrapRectangle(0,0,geom.getW()-22,geom.getH()));
			setProperty("iconRect",ExportHelper.wrapRectangle(geom.getW()-22,0,22,geom.getH()));
			setProperty("id",mvselector.getTemplate().getInstName());
			setProperty("pname",pName);

			// When all values are selected, the value list becomes a fixed single-character marker
			// and the text becomes "<All>", so individual selections are not written out.
			String selectValues = isAll.booleanValue()?"\7":getValues(((RenderMultipleValuesSelect)mvselect).getSelectedValues());
			String strSelect = getTexts(((RenderMultipleValuesSelect)mvselect).getSelectedTexts());
			strSelect = strSelect.replace(SEP,",");
			String selectTexts = isAll.booleanValue()?"<All>":strSelect;
			setProperty("selectValues",DHTMLUtil.escape(selectValues));
			setProperty("selectTexts",DHTMLUtil.toHtmlString(selectTexts));

			int sqlType = MappingSQLType.mergeParamTypeToSQLType(pds.getType());
			setProperty("sqlType",Integer.toString(sqlType));

			// An explicit format wins; otherwise date, time and timestamp parameters take the
			// context's default pattern for that SQL type, and other types get an empty pattern.
			String pattern = pds.getFormat();
			if(pattern == null || pattern.length() == 0){
			   if (sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP)
			   {
				   pattern = ((ExportRuntimeInfo)ctx).getDefaultPattern(sqlType);
			   }
			   else
			   {
				  pattern = "";
			   }
			}
			setProperty("pattern",pattern);

			String values = getValues(((RenderMultipleValuesSelect)mvselect).getValues());
			String texts = getTexts(((RenderMultipleValuesSelect)mvselect).getTexts());
			setProperty("allValues",DHTMLUtil.escape(values));
			setProperty("allTexts",DHTMLUtil.toHtmlString(texts));
			setProperty("allowTypeIn",String.valueOf(isAllowTypeIn));
			setProperty("allowAll",String.valueOf(isShowAll));
			setProperty("isAll",String.valueOf(isAll));
			setProperty("isMultiple",String.valueOf(isAllowMultipleValues));
			setProperty("multiselect",(ctx.getDhtmlImgPath() + "dotmultiselect.gif"));

			// For RSD contexts or templates without a report mode, no actions property is set.
			jet.report.mode.JetRptMode mode = null;
			if(ctx.isRsd()){
				mode=null;
			} else {
			mode = ((JRObjectTemplate)mvselector.getTemplate()).getJetRptMode();
			}
			if (mode != null)
			{
				jet.report.mode.common.RptRenderer r = (jet.report.mode.common.RptRenderer)mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r,ctx.getDSId(mvselector));
				String actions = "";
				// With BindCascading present in the context, cascadingParam(this) is put in front
				// of an existing onchange handler, or added as its own onchange if none exists, so
				// every change calls it.
				Object cascading = ctx.get("BindCascading");
				if(cascading == null)
				{
					for (int i = 0; i < acts.length; ++i)
					{
						actions += ExportHelper.wrapKeyValuePair(acts[i][0],acts[i][1],"=");
					}
				}
				else
				{
					//bind action for cascading
					boolean bindCascading = false;
					for (int i = 0; i < acts.length; ++i) {
						if (acts[i][0].equalsIgnoreCase("onchange"))
						{
							actions += " " + acts[i][0] + "=" + "\"" + "cascadingParam(this);" + " " + acts[i][1] + "\"";
							bindCascading = true;
						}
						else
						{
							actions += ExportHelper.wrapKeyValuePair(acts[i][0],acts[i][1],"=");
						}
					}
					if(!bindCascading)
						actions += ExportHelper.wrapKeyValuePair("onchange","cascadingParam(this);", "=");
				}
				setProperty("actions",actions);
			}
			setProperty("textStyle",buildFieldTextStyle(mvselector));
			buf.append(toHTMLString());
		}catch(Exception e){
			throw new WRException(589874, e);
		}finally{
			super.afterRender();
		}
	}

	/**
	 * Joins entries with SEP between them and none at either end; e.g. [a, b, c] gives a, SEP, b,
	 * SEP, c, and an empty vector gives an empty string.
	 */
	public String getValues(Vector texts)
	{
		String s = "";
		int size = texts.size();
		for(int i=0;i<size;i++){
			s += texts.elementAt(i);
			if(i!=size-1)s += SEP;
		}
		return s;
	}

	public String getTexts(Vector texts)
	{
		String s = "";
		int size = texts.size();
		for(int i=0;i<size;i++){
			s += texts.elementAt(i);
			if(i!=size-1)s += SEP;
		}
		return s;
	}
	public String getObjcType(){return null;}

}
