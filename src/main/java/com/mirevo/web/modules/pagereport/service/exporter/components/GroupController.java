/*
 * Renders a group-control image, the expand/collapse icon of a report section, into HTML through a
 * template. render first gathers geometry and the Alt, Title and event properties from the
 * datastream object. It then decides whether the icon shows the expanded or the collapsed image,
 * fills the template properties and appends the template output to the buffer. An explicit
 * expand-items entry keyed by the section's DS id wins; otherwise the SectionInfo stored for the
 * enclosing report section decides, and with neither the icon starts expanded. beforeRender and
 * afterRender bracket the work, with afterRender in a finally block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptSectionObject;

public class GroupController extends ComponentBase {
	
	String content;
	
	public GroupController(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(GroupController.class.getName()));
			DSGroupControlImg groupController = (DSGroupControlImg)dsObj;
			int x = unit2pixel(ExportHelper.getX(groupController, ctx));
			int y = unit2pixel(ExportHelper.getY(groupController, ctx));
			int width = unit2pixel(ExportHelper.getW(groupController, ctx));
			int height = unit2pixel(ExportHelper.getH(groupController, ctx));
			String id = groupController.getTemplate().getInstName();
			String alt = (String)groupController.getPropertyByName("Alt").getObject();
			String title = (String)groupController.getPropertyByName("Title").getObject();
			Hashtable properties = groupController.getProperties();
			// Both image paths are built and passed to the template so the page can swap between
			// them; only imgSrc depends on the current state.
			String expandImg = new StringBuilder(String.valueOf(ctx.getDhtmlImgPath())).append("expanded_nt.gif").toString();
			String collapseImg = new StringBuilder(String.valueOf(ctx.getDhtmlImgPath())).append("collapsed_nt.gif").toString();
			boolean isExpand = true;
			// The parent is cast to DSSection here, so the control must sit directly in a section;
			// that section's DS id is the key into the expand items and section infos.
			String sectionDsid = ctx.getDSId((DSSection)groupController.getParent());
			Hashtable groups = ctx.getGroups();
			Hashtable expandItem = ctx.getExpandItems();
			if (!ctx.isRsd()) {
				// walk up to the enclosing report section
				DSContainer parent = (DSContainer)groupController.getParent();
				// Stops at the first ancestor whose template is a JetRptSectionObject, or at null
				// when there is none, which leaves sInfo null.
				while (parent != null && !(parent.getTemplate() instanceof JetRptSectionObject)) {
					parent = (DSContainer)parent.getParent();
				}
				SectionInfo sInfo = null;
				if (parent != null && parent.getTemplate() instanceof JetRptSectionObject) {
					Hashtable sectionDsInfos = null;
					if (groups.get(parent) != null) {
						// Each groups entry is an Object array whose element 1 is a Hashtable from
						// section DS id to SectionInfo.
						sectionDsInfos = (Hashtable)(((Object [])groups.get(parent))[1]);
					}
					if (sectionDsInfos != null && sectionDsid != null) {
						sInfo = (SectionInfo)sectionDsInfos.get(sectionDsid);
					}
				}
				if (sectionDsid != null) {
					if (expandItem != null && expandItem.get(sectionDsid) != null) {
						// Any stored string other than "true", case ignored, such as "false" or
						// "no", collapses the icon.
						isExpand = ((String)expandItem.get(sectionDsid)).equalsIgnoreCase("true");
					} else if (sInfo != null){
						isExpand = sInfo.isExpand();
					}
				} else {
					if (sectionDsid != null && expandItem != null && expandItem.get(sectionDsid) != null) {
						isExpand = ((String)expandItem.get(sectionDsid)).equalsIgnoreCase("true");
					}
				}
			} else {
				if (sectionDsid != null && expandItem != null && expandItem.get(sectionDsid) != null) {
					isExpand = ((String)expandItem.get(sectionDsid)).equalsIgnoreCase("true");
				}
			}
			String[] EVENTS = {
				"onclick", "onfocus", "onblur", 
				"ondblclick", "onmousedown", "onmouseup", 
				"onmouseover", "onmousemove", "onmouseout", 
				"onkeypress", "onkeydown", "onkeyup", 
				"onchange"
			};
			String style = new StringBuilder(" z-index:").append(getZIndex()).append("; ").toString();
			setProperty("gcimgdsId", ctx.getDSId(groupController));
			setProperty("cssClass", ctx.getCssName(groupController));
			setProperty("compType", String.valueOf(groupController.getObjectType()));
			setProperty("id", id);
			setProperty("style", style);
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
			// Centres the 9 by 9 icon vertically: with height 25, (25 - 9) >> 1 = 8, so the icon
			// starts 8 pixels down.
			setProperty("imgRect", ExportHelper.wrapRectangle(0, (height - 9) >> 1, 9, 9));
			setProperty("imgSrc", isExpand ? expandImg : collapseImg);
			if (alt != null && !alt.equals("")) {
				setProperty("imgAlt", alt);
			}
			if (!title.equals("")) {
				setProperty("imgTitle", title);
			}
			setProperty("expandImage", expandImg);
			setProperty("collapseImage", collapseImg);
            String events = "";
            // Walks the array from its end, so attributes come out in reverse order, onchange
            // before onclick; each non-empty handler adds text like  onclick="f()" .
            for (int i = EVENTS.length; --i >= 0;) {
            	String func = properties.get(EVENTS[i]).toString();
                if (ExportHelper.notEmpty(func)) {
                    events = new StringBuilder(String.valueOf(events)).append(" ").append(EVENTS[i]).append("=\"")
						.append(func).append("\" ").toString();
                }
            }
            setProperty("events", events);
            buf.append(toHTMLString());
		} catch (Exception e) {
			// Any exception thrown while rendering is wrapped with code 589851.
			throw new WRException(589851, e);	
		} finally {
			super.afterRender();
		}
    }
	
	public String getObjcType() {
		return null;	
	}
	
}
