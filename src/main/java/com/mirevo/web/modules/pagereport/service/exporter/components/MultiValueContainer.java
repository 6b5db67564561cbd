/*
 * Renders a list or drop-down select component as HTML from a DSMultiValueContainer. It reads the
 * container's properties, border settings and values, and passes them to a template through
 * setProperty and a list of SelectOptionBean entries. Border widths are written into the array the
 * render context shares. When forms are being written, the component is shifted and shown or
 * hidden according to section information found in the context's groups. A shadow, when enabled,
 * is rendered by a separate Shadow component into its own buffer and embedded as a property.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import guitools.PainterConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Select component.
 */
public class MultiValueContainer extends ComponentBase {

	/**
	 * Option value used for the "all values" entry.
	 */
	public static final String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

	public MultiValueContainer(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * Renders this select component into the given buffer.
	 *
	 * @param buf target buffer.
	 */
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			//依据class name获取对应的模板
			initialize(ExportHelper.getTemplatePath(MultiValueContainer.class.getName()));

			DSMultiValueContainer container = (DSMultiValueContainer) dsObj;

			int x = unit2pixel(ExportHelper.getX(container, ctx));
			int y = unit2pixel(ExportHelper.getY(container, ctx));

			boolean writeForm = ctx.isWritingForm();

			// form-bound containers are only written while writing forms
			if(!(ctx.isRsd() || container.getFormIndex() == -1 || writeForm)){
				// Rendering is skipped unless the context is RSD, the container belongs to no form
				// (index -1), or forms are being written; afterRender still runs in the finally
				// block.
				return;
			}

			// The id property is optional and falls back to an empty string.
			String id = ((container.getPropertyByName("id") == null)
					? ""
					: (String)container.getPropertyByName("id").getObject());

			String instName = ((DSMultiValueContainer) dsObj).getTemplate().getInstName();

			String name = (String) container.getPropertyByName("Name").getObject();

			String cssName = ctx.getCssName(container);
			boolean hasShadow = ((Boolean)container.getPropertyByName("Shadow").getObject()).booleanValue();
			// With a shadow, its default width is taken off both dimensions before pixel
			// conversion, so the shadow's extent is not counted in the select's own box.
			int width = unit2pixel(container.getWidth() - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
			int height = unit2pixel(container.getHeight() - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));

			Render list = container.getRender();
			String objType = "render_list";
			int size = 1;
			// Only list renders read a Size; a drop-down keeps size 1.
			if(list instanceof RenderList)
			{
				size = ((Number) container.getPropertyByName("Size").getObject()).intValue();
			}

			boolean disabled = ((Boolean)container.getPropertyByName("Disabled").getObject()).booleanValue();
			String title = ((String)container.getPropertyByName("rTitle").getObject());
			boolean multiple = false;
			String style = ExportHelper.getStyle(container, ctx);
			String[] selectValue = null;
			// These are the positions in the value list that stand for all values; they are
			// matched below through indexOf.
			int[] All_indexes = container.getNothingIndex();
			Vector listTexts, listValues;
			if(list instanceof RenderList)
			{
				multiple = ((Boolean)container.getPropertyByName("Multiple").getObject()).booleanValue();
				listTexts = ((RenderList) list).getTexts();
				listValues = ((RenderList) list).getValues();
				// The selected values of a list are copied into a String array; an empty or null
				// selection leaves selectValue null, so no option is marked selected.
				List _temp = ((RenderList) list).getSelectedValues();
				if (_temp != null && _temp.size() > 0){
					selectValue = (String[])_temp.toArray(new String[_temp.size()]);
				}
			} else if(list instanceof RenderDropDownList)
			{
				listTexts = ((RenderDropDownList) list).getTexts();
				listValues = ((RenderDropDownList) list).getValues();
				objType = "render_dropdownlist";
				selectValue = new String[1];
				selectValue[0] = ((RenderDropDownList) list).getSelectedValues();
			} else
				return; // unsupported render type, nothing to output

			int renderX = 0;
			int renderY = 0;
			DSTemplatible jetObj = container.getTemplate();
			Hashtable properties = jetObj.getProperties();
			int bordWidth = 0;
			int bIndex = 0;
			// The context supplies this array and it is written in place, in the order top, left,
			// bottom, right. When BorderWidth is zero or absent, its entries are left as the
			// context holds them.
			int[] borderWidth = ctx.getBorderWidthArray();

			if(properties.get("BorderWidth") != null){
				bordWidth = unit2pixel(((Number)jetObj.getPropertyByName("BorderWidth").getObject()).intValue());
			}

			// For each side that has a line: outside IE, the border width is taken off the outer
			// width or height and the array entry is 0; in IE, the outer size stays and the entry
			// carries the width. Width 100 with left and right borders of 2 gives outer 96 and
			// srect 96 elsewhere, but outer 100 and srect 100-2-2 = 96 in IE.
			if(bordWidth > 0){
				bIndex = ((Number)jetObj.getPropertyByName("TopLine").getObject()).intValue();
				if(bIndex != 0){
					if(!ctx.isIE()){
						height -= bordWidth;
						borderWidth[0] = 0;
					} else {
						borderWidth[0] = bordWidth;
					}
				} else {
					borderWidth[0] = 0;
				}

				bIndex = ((Number)jetObj.getPropertyByName("LeftLine").getObject()).intValue();
				if(bIndex != 0){
					if(!ctx.isIE()){
						width -= bordWidth;
						borderWidth[1] = 0;
					} else {
						borderWidth[1] = bordWidth;
					}
				} else {
					borderWidth[1] = 0;
				}

				bIndex = ((Number)jetObj.getPropertyByName("BottomLine").getObject()).intValue();
				if(bIndex != 0){
					if(!ctx.isIE()){
						height -= bordWidth;
						borderWidth[2] = 0;
					} else {
						borderWidth[2] = bordWidth;
					}
				} else {
					borderWidth[2] = 0;
				}

				bIndex = ((Number)jetObj.getPropertyByName("RightLine").getObject()).intValue();
				if(bIndex != 0){
					if(!ctx.isIE()){
						width -= bordWidth;
						borderWidth[3] = 0;
					} else {
						borderWidth[3] = bordWidth;
					}
				} else {
					borderWidth[3] = 0;
				}
			}

			setProperty("id", id);
			setProperty("instName", instName);
			setProperty("cssClass", cssName);
			setProperty("dsId", ctx.getDSId(container));
			setProperty("compType", String.valueOf(container.getObjectType()));
			setProperty("objType", objType);

			String visibility = "";

			Hashtable groups = ctx.getGroups();
			if (writeForm){
				Enumeration keys = groups.keys();

				// find the enclosing section or body
				JRObjectResult parent = (JRObjectResult)container.getParent();
				// Climbs to the nearest section or body, whose DS id is the key for looking up
				// section information.
				while(!(parent instanceof DSSection) && !(parent instanceof DSBody)){
					parent = (JRObjectResult)parent.getParent();
				}
				Hashtable secs;
				SectionInfo secInfo;
				while(keys.hasMoreElements()){
					// Each group entry is an Object array whose second element is a table of
					// SectionInfo keyed by section DS id; the first group holding this section
					// decides the offset, pid and visibility.
					secs = (Hashtable)((Object[])groups.get(keys.nextElement()))[1];
					if(secs.get(ctx.getDSId(parent)) != null){
						secInfo = (SectionInfo)secs.get(ctx.getDSId(parent));
						if(secInfo != null){
							boolean isShow = true;
							// Type 515 follows only the parent's visibility; types 518 and 519
							// need both their own visibility and the parent's.
							if(secInfo.getType() == 515){
								isShow = secInfo.isShowParent();
							}else if(secInfo.getType() == 519 || secInfo.getType() == 518){
								isShow = secInfo.isShow() && secInfo.isShowParent();
							}
							// Moves the component by the distance its section has moved from its
							// design position.
							x += unit2pixel(secInfo.getCurX() - secInfo.getX());
							y += unit2pixel(secInfo.getCurY() - secInfo.getY());
							setProperty("pid", secInfo.getDsid());
							setProperty("visibility", isShow?"visible":"hidden");

							secs = null;
							secInfo = null;
							break;
						}
						secInfo = null;
					}
					secs = null;
				}
				style = style + visibility;
			}
			setZIndex(10);
			style = style + " z-index:" + getZIndex() + "; ";
			// The zindex property receives the whole style string, not just the number.
			setProperty("zindex", style);
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
			setProperty("sid", instName);
			setProperty("scssClass", cssName);
			setProperty("size", String.valueOf(size));
			setProperty("name", name);
			setProperty("scssStyle", style);
			setProperty("srect", ExportHelper.wrapRectangle(
					renderX, renderY,
					width - borderWidth[1] - borderWidth[3],
					height - borderWidth[0] - borderWidth[2]));

			setProperty("isMultiple", (multiple? "MULTIPLE" : ""));
			setProperty("title",(!title.equals("") ? title : ""));
			setProperty("isDisabled", (disabled ? " disabled" : ""));


			JetRptMode mode = null;
			// Actions are built only outside RSD and only when the template has a report mode.
			// Each action pair becomes key=value text, and the pairs are joined into one string.
			if(!ctx.isRsd())
				mode = ((JRObjectTemplate)container.getTemplate()).getJetRptMode();
			if(mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(container));
				String actions = "";
				for(int i = 0; i < acts.length; i++){
					actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				}
				setProperty("actions", actions);
			}

			int index = -1;
			int idx_all = -1;//is this select option is all value?
			List<SelectOptionBean> options = new ArrayList<SelectOptionBean>();
			SelectOptionBean  bean = null;
			// listTexts is read at the same index as listValues, so it needs at least as many
			// entries. index stays -1 whenever selectValue is null, because it is only assigned
			// inside that check.
			for(int i = 0; i < listValues.size(); i++){
				bean = new SelectOptionBean();
				if(selectValue != null)
					index = ExportHelper.indexOf(selectValue, (String) listValues.get(i));
				idx_all = indexOf(All_indexes, i);
				//Add All Value Str feature.
				if (idx_all != -1) {
					// At an all-value position, the real value goes into the all_value_str
					// attribute and the option's value becomes ALL_VALUE_STR.
					bean.setAllValueStr("all_value_str=\"" + ExportHelper.transactValueStr((String)listValues.get(i)) + "\" ");
				} else
					bean.setAllValueStr("");
				bean.setValue(idx_all == -1 ? ExportHelper.transactValueStr((String)listValues.get(i)):
						MultiValueContainer.ALL_VALUE_STR);
				bean.setSelected(index != -1 ? "selected" : "");
				bean.setContent(ExportHelper.transactStr((String) listTexts.get(i)));

				options.add(bean);
			}

			// pass the options to the template
			if (options.size() > 0) {
				// With no options, neither the iteration count nor optionList is set on the
				// template.
				viewLogic.getViewLogic("options").setIterations(options.size());
				viewLogic.putContextValue("optionList", options);
			}

			if (hasShadow) {
				// The shadow's position and full size, shadow width included, are put in the
				// context before Shadow renders.
				ctx.put("shadowLeft", x);
				ctx.put("shadowTop", y);
				ctx.put("shadowWidth", unit2pixel(container.getWidth()));
				ctx.put("shadowHeight", unit2pixel(container.getHeight()));
				Shadow shadow = new Shadow(container, ctx);

				RenderBuffer tmpBuf = new RenderBuffer(1024);
				shadow.render(tmpBuf);
				setProperty("shadow", tmpBuf.toString());
			}else{
				setProperty("shadow", "");
			}

			buf.append(toHTMLString());

		} catch (Exception e) {
			// Any failure, including a missing property read without a null check, surfaces as
			// WRException with this code and the original cause.
			throw new WRException(589852, e);
		} finally {
			super.afterRender();
		}
	}

	/**
	 * Returns the last position at which target occurs by scanning from the end, or -1 when it is
	 * absent or list is null; for example, {2, 5, 2} with target 2 gives 2. The caller only
	 * compares the result with -1.
	 */
	public static int indexOf(int[] list, int target)
	{
		if (list == null) return -1;
		int index = -1;
		for (int i = list.length - 1; i >= 0; i--)
		{
			if (list[i] == target)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	public String getObjcType() {
		return null;
	}
}
