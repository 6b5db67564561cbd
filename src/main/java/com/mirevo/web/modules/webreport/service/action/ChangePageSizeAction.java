/*
 * Turns a client page-size definition into one batched engine request that resizes the report's
 * first page panel and the components laid out on it. doAction parses the JSON from jrd_objdef.
 * buildCombineAction reads the current report and produces an ordered list of sub-actions, and
 * doAction0 sends that list with the current sheet name. The list holds a property change for the
 * page panel, then a width change for each child of that panel with an optional resize of its
 * first tabular, then a resize for each tabular in the report body. Pixel sizes from the client
 * are turned into report units through Unit.convertPixelToUnit.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

/**
 * ChangePageSizeAction
 * 
 */
public class ChangePageSizeAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params)
			throws WRException {
		
		ActionResultImpl res = null;
		
		String pageDefStr = (String) params.getParameter( "jrd_objdef" );
		PageDef pageDef ;
		try
        {
			pageDef = PageDef.parse(pageDefStr);
			int mediaType = pageDef.getMediaType();
			// The media type is saved before convert and written back after it, so
			// buildCombineAction still sees the client's media type when it fills in the template
			// entry and picks the PageType value.
			if (pageDef.getMediaType() != 0)
			{
				pageDef.convert(0);
				pageDef.setMediaType( mediaType );
			}  
        }
        catch ( JSONException e )
        {
        	// A malformed definition ends the action here with an error result; nothing is built
        	// or sent to the engine.
        	WRException we = new WRException( 196610, e );
        	res = new ActionResultImpl( we );
			return res;
        }		
		
		// The sub-action list is built before the request table because building it reads the
		// current report's panels and may rewrite the report's template name.
		List<IActionParameter> subParams = buildCombineAction(pageDef);
		Hashtable<String, Object> engParams = new Hashtable<String, Object>();
		engParams.put("sub_action_params", subParams);
		engParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		engParams.put("OP", 125);

		return super.doAction0(engParams);		
	}
	
	private List<IActionParameter> buildCombineAction(PageDef def )
	{
		List<IActionParameter> ret = new ArrayList<IActionParameter>();
		WebReport wrpt = E.getWebReport();
		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
		// Takes entry 1 of what TemplateKit.getPagePanels returns; that array needs at least one
		// panel for the index below.
		JetRptPagePanel[] panels = TemplateKit.getPagePanels(rpt).get(1);
		//only handle first page panel
		JetRptPagePanel page = panels[0];
		// The current margins are the fallback. They stay in use for the width arithmetic below
		// when the client sends no page type name, and are replaced by the client's converted
		// margins otherwise.
		double pageLeftMarging = page.leftmargin.getUnit();
		double pageRightMarging = page.rightmargin.getUnit();
		double pageTopMarging = page.topmargin.getUnit();
		double pageBottomMarging = page.bottommargin.getUnit();
		
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		String inst = page.getInstName();
		props.put("comp_name", inst);
		Hashtable<String,String> chProps = new Hashtable<String,String>();
		// Width and height are always sent, whether or not a page type name came with the
		// definition.
		chProps.put("Width", Double.toString(Unit.convertPixelToUnit(def.getWidth())));
		chProps.put("Height", Double.toString(Unit.convertPixelToUnit(def.getHeight())));
		
		// With a blank type name only width, height and "Custom size" are sent; margins,
		// orientation and the template's media entry stay as they are.
		if (def.getTypeName().trim().length() > 0) // custom size not send from client
		{
			pageLeftMarging = Unit.convertPixelToUnit(def.getMarginLeft());
			pageRightMarging = Unit.convertPixelToUnit(def.getMarginRight());
			pageTopMarging = Unit.convertPixelToUnit(def.getMarginTop());
			pageBottomMarging = Unit.convertPixelToUnit(def.getMarginBottom());
			chProps.put("TopMargin", Double.toString(pageTopMarging));
			chProps.put("RightMargin", Double.toString(pageRightMarging));
			chProps.put("BottomMargin", Double.toString(pageBottomMarging));
			chProps.put("LeftMargin", Double.toString(pageLeftMarging));
			// The orientation value is used as an index into PageTypes.ORIENTNAMES, so it must lie
			// within that array.
			chProps.put("Orientation", PageTypes.ORIENTNAMES[def.getOrientation()]);			
			// The media type is written directly into the report object's templateName key-value
			// string rather than through a sub-action.
			KVMapDef kvMap = TemplateKit.getReportTemplateName(rpt);
			kvMap.put("media" ,  Integer.toString(def.getMediaType()));
			rpt.templateName.set(kvMap.toString());
			
			// Only media type 1 keeps the client's page type name; any other media type is sent as
			// "Custom size".
			if(def.getMediaType() == 1)
			{
				chProps.put("PageType", def.getTypeName());
			}
			else
			{
				chProps.put("PageType", "Custom size");
			}
		}
		else
		{
			chProps.put("PageType", "Custom size");
		}
		props.put("properties", chProps);
		
		// Each sub-action pairs a code with its own new table; this one targets the page panel by
		// its instance name.
		IActionParameter chPropsParam = new IActionParameterImpl(11, props);
		ret.add(chPropsParam);
		
		Vector<JetObject> headers = page.getChildren();
		/**
		 * intermediate variables for used by following operations.
		 */
		double newWidth = Unit.convertPixelToUnit(def.getWidth());		
		// Content width is the new page width minus the left and right margins. For example, a
		// width of 850 with margins of 50 and 60 gives 740, which is used for every page-panel
		// child and for its first tabular.
		double headWidth = newWidth - pageLeftMarging - pageRightMarging;
		// These hold int units read from the panels. If several header or footer panels exist, the
		// last one met in child order wins, and each stays 0 when none is found.
		int pageHeaderHeight = 0;
		int pageFooterHeight = 0;
		
		// Every child of the page panel receives the width change, not only header and footer
		// panels.
		for (JetObject header : headers)
		{
			if(header instanceof JetRptPageHeaderPanel)
			{
				pageHeaderHeight = ((JetRptPageHeaderPanel)header).height.getUnit();
			}else if (header instanceof JetRptPageFooterPanel)
			{				
				pageFooterHeight = ((JetRptPageFooterPanel)header).height.getUnit();
			}
			
			//header resize width
			chProps = new Hashtable<String,String>();
			chProps.put("Width", Double.toString(headWidth));
			props = new Hashtable<String, Object>();
			inst = header.getInstName();
			props.put("comp_name", inst);
			props.put("properties", chProps);
			chPropsParam = new IActionParameterImpl(11, props);
			ret.add(chPropsParam);
			
			Vector<JetObject> tabulars = header.getChildren();
			if (tabulars == null || tabulars.size() == 0)
				continue;
			
			// Only the first child is examined, and it is resized only when it is a JetRptTabular;
			// other kinds end this iteration after the width change.
			JetObject tObj = tabulars.get(0);
			double newTabulaWidth = newWidth - pageLeftMarging - pageRightMarging;
			if ((tObj instanceof JetRptTabular) == false)
				continue;
			
			JetRptTabular t = (JetRptTabular)tObj;
			//no vertical resize, 
			int w = t.width.getUnit();
			int h = t.height.getUnit();
			// The current height is passed as both the new and the old vertical size, so only the
			// width changes.
			Hashtable<String, Object> ph = buildResizeParams(newTabulaWidth, h, w, h, t.getInstName());
			IActionParameter p = new IActionParameterImpl(57, ph);
			
			ret.add(p);
		}//for
		
		JetObject rptBody = rpt.getRptBody();
		Vector<JetObject> bodyChildren = rptBody.getChildren();	
		// For example, page height 1000 minus header 80 and footer 60 gives 860. Below, the top
		// and bottom margins of the page (say 40 each) are also taken off, leaving a
		// tabular height of 780.
		double newBodyHeight = Unit.convertPixelToUnit(def.getHeight()) - pageHeaderHeight - pageFooterHeight;
		// Every tabular directly in the report body gets the content width and the body height
		// left after header, footer and vertical margins; other body children are skipped.
		for (JetObject child : bodyChildren)
		{
			if (!(child instanceof JetRptTabular)) continue;
			
			JetRptTabular t = (JetRptTabular) child;
			int w = t.width.getUnit();
			int h = t.height.getUnit();
			//new width
			double neTabulaWidth = newWidth - pageLeftMarging - pageRightMarging;
			//new height
			double neTabulaHeight = newBodyHeight - pageBottomMarging - pageTopMarging;
			Hashtable<String, Object> ph = buildResizeParams(neTabulaWidth, neTabulaHeight, w, h, t.getInstName());
			IActionParameter p = new IActionParameterImpl(57, ph);
			ret.add(p);
		}//for
		
		return ret;
	}
	
	/**
	 * Builds the engine parameters for resizing a component.
	 * 
	 * @param width double
	 * @param height double
	 * @param oriWidth double
	 * @param oriHeight double
	 * @param name String
	 * @return Hashtable
	 */
	private Hashtable<String, Object> buildResizeParams(double width, double height,
			double oriWidth, double oriHeight, String name)
	{
		// Sizes are truncated to whole units by the int casts, so a width of 739.8 is sent as
		// "739". The component name goes as a one-element array, and every size as a string.
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("comp_name", new String[]{ name });
		//increase container.
		engineParams.put("is_increase_container", true);
		engineParams.put("reference_point", String.valueOf(1));
		engineParams.put("horizontal_size", Integer.toString((int)width));
		engineParams.put("vertical_size",Integer.toString( (int)height ));
		engineParams.put("horizontal_old_size", Integer.toString((int)oriWidth));
		engineParams.put("vertical_old_size", Integer.toString ((int) oriHeight));
		
		return engineParams;
	}


	/**
	 * Carrier for one sub-action. It keeps the code and the table it is given without copying, and
	 * buildCombineAction creates a fresh table for each sub-action it adds.
	 */
	class IActionParameterImpl implements IActionParameter
	{
		private int op = 0;
		private Hashtable<String,Object> params = null;

		public IActionParameterImpl( int op, Hashtable<String,Object> params )
		{
			this.op = op;
			this.params = params;
		}

		public int getOp()
		{
			return op;
		}

		@Override
		public Hashtable<String, Object> getParams()
		{
			return params;
		}

	}
}
