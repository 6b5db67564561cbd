/*
 * Renders a navigation control as an HTML container whose geometry, class, style, instance name
 * and type come from the control. Each child button is then rendered through NavigateButton, and
 * the resulting markup is inserted as the buttons property. Each child shares this component's
 * runtime context, and a failure in any child aborts the whole control with a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.JRObjectResult;

public class NavigateControl extends ComponentBase{

	public NavigateControl(JRObjectResult obj,RuntimeInfo info){
		super(obj,info);
	}

	public void render(RenderBuffer buf)throws WRException{
		super.beforeRender();
		try{
			initialize(ExportHelper.getTemplatePath(NavigateControl.class.getName()));
			DSNavigateControl nav = (DSNavigateControl)dsObj;
			int x = unit2pixel(nav.getX());
			int y = unit2pixel(nav.getY());
			int width = unit2pixel(nav.getWidth());
			int height = unit2pixel(nav.getHeight());
			String rect = ExportHelper.wrapRectangle(x, y, width, height);
			String dsid = ctx.getDSId(nav);
			String cssClass = ctx.getCssName(nav);
			String style = ExportHelper.getStyle(nav,ctx);

			setProperty("dsid", dsid);
			setProperty("navctrlClass", cssClass);
			setProperty("navctrlStyle", style);
			setProperty("rect", rect);
			setProperty("instanceName",nav.getTemplate().getInstName());
			setProperty("compType",String.valueOf(nav.getObjectType()));

			Vector<DSNavigateButton> buttons = nav.getChildren();
			// Child buttons render into their own buffer so that their markup is placed inside the
			// container template rather than appended directly to buf.
			RenderBuffer cont = new RenderBuffer(1024);
			for(DSNavigateButton button : buttons){
				NavigateButton but = new NavigateButton(button,ctx);
				but.render(cont);
			}
			setProperty("buttons",cont.toString());

			buf.append(toHTMLString());
		}catch(Exception e){
			throw new WRException(589868, e);
		}finally{
			super.afterRender();
		}
	}
	public String getObjcType(){return null;}

}
