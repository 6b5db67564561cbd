/*
 * Renders an embedded object as HTML object and embed markup from a template. The object's Type,
 * ClassID and CodeBase properties fill dedicated attributes when non-empty. Each other non-empty
 * string property becomes a lowercase name/value pair that feeds both the params and embedProps
 * sections, with wmode=opaque appended last. Width and height come from the component geometry,
 * and for frameless output on browser type 0 the markup is wrapped by the textareaBegin and
 * textareaEnd sections.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSOLEObj;
import jet.datastream.JRObjectResult;

public class OLE extends ComponentBase{

	public OLE(JRObjectResult obj,RuntimeInfo info ){
		super(obj,info);
	}

	public void render(RenderBuffer buf)throws WRException{
		super.beforeRender();
		try{
			initialize(ExportHelper.getTemplatePath(OLE.class.getName()));
			DSOLEObj ole = (DSOLEObj)dsObj;
			String dsid = ctx.getDSId(ole);
			Hashtable properties = ole.getProperties();
			String clazz = ctx.getCssName(ole);
			String style = ExportHelper.getStyle(ole,ctx);
			String type = (String )ole.getPropertyByName("Type").getObject();
			String classid = (String )ole.getPropertyByName("ClassID").getObject();
			String codebase = (String) ole.getPropertyByName("CodeBase").getObject();

			// The z-index is appended to the element's own style so the object stacks at this
			// component's layer.
			style += " " + "z-index:" + getZIndex() + "; ";
			setProperty("style",style);
			setProperty("id", clazz);
			setProperty("dsId",dsid );
			setProperty("cssClass",clazz );
			setProperty("rect",ExportHelper.wrapRectangle( geom.getX(), geom.getY(), geom.getW(), geom.getH())  );
			if(ctx.noFrame() && ctx.getBrowserType() == 0)
				viewLogic.getViewLogic("textareaBegin").setVisible(true);
			else
				viewLogic.getViewLogic("textareaBegin").setVisible(false);

			// An empty ClassID, CodeBase or Type leaves its properties unset.
			if(!classid.equals("")) setProperty("objClassId", classid);
			if(!codebase.equals("")){
				setProperty("objCodeBase", codebase);
				setProperty("embedCodeBase", codebase);
			}
			if(!type.equals("")){
				setProperty("objType", type);
				setProperty("embedType", type);
			}
			setProperty("objWidth", String.valueOf(geom.getW()));
			setProperty("objHeight", String.valueOf(geom.getH()));
			setProperty("embedWidth", String.valueOf(geom.getW()));
			setProperty("embedHeight", String.valueOf(geom.getH()));

			List<KeyValueBean> model = new LinkedList<KeyValueBean>();
			Enumeration keys = properties.keys();
			while(keys.hasMoreElements()){
				KeyValueBean bean = new KeyValueBean(null, null);
				String key = (String)keys.nextElement();
				int valueType = ole.getPropertyByName(key).getPropType();
				// Property type 6 entries are read as strings; the three attributes handled above
				// are excluded so they are not repeated as parameters.
				if(valueType == 6 && !key.equals("ClassID") && !key.equals("CodeBase") && !key.equals("Type")){
					String value = (String)ole.getPropertyByName(key).getObject();
					if(!value.equals("")){
						// A src, filename or archive value without a slash is rewritten to a
						// dynamic-image URL carrying the encoded file name, session, report set
						// and encoded report name; values containing a slash are kept as given.
						if((key.toLowerCase().equals("src") || key.toLowerCase().equals("filename") || key.toLowerCase().equals("archive")) && (value.indexOf("/") == -1)){
							// local file names are served through the dynamic image servlet
							value = ctx.getDynamicImgPath() + "?" +
								"op" + "=" + 108 + "&" +
								"ole_filename" + "=" + ExportHelper.encode(value) + "&" +
								"sessionid" + "=" + ctx.getSessionID() + "&" +
								"rptsetid" + "=" + ctx.getRptSetID() + "&" +
								"rptname" + "=" + ExportHelper.encode(ctx.getRptName()) ;
						}
						bean.setKey(key.toLowerCase());
						bean.setValue(value);
						model.add(bean);

						// For browser types other than 0, the src value is also added as a movie
						// pair.
						if(key.toLowerCase().equals("src") && ctx.getBrowserType() != 0)
							model.add(new KeyValueBean("movie",value));
					}
				}
			}

			model.add(new KeyValueBean("wmode","opaque"));
			// Both sections iterate once per model entry, so the count must be taken after wmode
			// is added.
			viewLogic.getViewLogic("params").setIterations(model.size());
			viewLogic.getViewLogic("embedProps").setIterations(model.size());
			viewLogic.putContextValue("model", model);

			if(ctx.noFrame() && ctx.getBrowserType() == 0)
				viewLogic.getViewLogic("textareaEnd").setVisible(true);
			else
				viewLogic.getViewLogic("textareaEnd").setVisible(false);

			buf.append(toHTMLString());
		}catch(Exception e){
			throw new WRException(589839, e);
		}finally{
			super.afterRender();
		}
	}
	public String getObjcType(){return null;}

}
