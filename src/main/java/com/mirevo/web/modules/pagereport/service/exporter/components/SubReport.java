/*
 * Renders a subreport result as an HTML fragment. It computes the container's pixel rectangle and
 * CSS, fills template properties, and renders every child into a separate buffer that becomes the
 * "SubReportContent" property. On logic pages with section children, it runs a collapse pass:
 * group header, detail and footer sections are shown or hidden from group expand flags, and later
 * sections are shifted back by the extent of the hidden ones. The resulting SectionInfo records
 * are cached in the context's groups table, keyed by the subreport. The first render builds them,
 * and later renders reuse them with expand overrides from the context's expand items. Shapes are
 * collected during the pass and rendered last, offset by how far their attached section moved.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;

/**
 * Exporter component for a subreport result; all work happens in render, using the inherited
 * dsObj, ctx and viewLogic.
 */
public class SubReport extends ComponentBase {
	public SubReport(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * Appends the subreport's HTML to buf. beforeRender and afterRender bracket the body, and
	 * afterRender runs from the finally block even on the early return for an invisible subreport.
	 * Any exception, including a cast failure on an unexpected child, is rethrown wrapped in
	 * WRException.
	 */
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			this.initialize(ExportHelper.getTemplatePath(SubReport.class.getName()));

			DSSubReport subReport = (DSSubReport) dsObj;

			Vector shapes = new Vector();
			Vector showShape = new Vector();

			boolean firstRun = false;
			Hashtable sectionInfos = null;
			Hashtable sectionDsInfos = null;

			// An invisible subreport emits nothing, not even an empty container.
			if (subReport.getTemplate().getInvisible(subReport)) {
				return;
			}

			subReport.getStartYPos();

			// Position and size are read in report units and converted to pixels; the same x, y,
			// width and height feed both the main style and the border container rectangle.
			int x = unit2pixel(ExportHelper.getX(subReport, ctx));
			int y = unit2pixel(ExportHelper.getY(subReport, ctx));

			int width = unit2pixel(ExportHelper.getW(subReport, ctx));
			int height = unit2pixel(ExportHelper.getH(subReport, ctx));

			String style = ExportHelper.getStyle(subReport, ctx);
			style += " z-index:" + getZIndex() + "; ";
			style += ExportHelper.wrapRectangle(x, y, width, height);
			style += "position:absolute;";

			// This local dsObj is the template and shadows the inherited data object, so the
			// instanceof checks below test the template kind, not the result.
			DSTemplatible dsObj = subReport.getTemplate();

			setProperty("dsID", ctx.getDSId(subReport));
			setProperty("cssClass", ctx.getCssName(subReport));
			setProperty("instName", subReport.getTemplate().getInstName());
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));

			// Editing hooks are emitted only in ad hoc mode when isRsd is false. A template
			// position value of 2 marks the subreport movable, and convert is always set, as an
			// empty string when the template is not a section object.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				if (((JRObjectTemplate) subReport.getTemplate()).position.intValue() == 2)
					setProperty("isCanMove", "TRUE");

				String convertInfo = null;
				if (subReport.getTemplate() instanceof JetRptSectionObject) {
					convertInfo = ctx.buildConvertInfo(subReport,
							subReport.getTemplate().getInstName());

					setProperty("isHorizontal", ((JetRptSectionObject) subReport.getTemplate()).horizontal.getValue().toString());
				}

				if (convertInfo != null) {
					setProperty("convert", convertInfo);
				} else {
					setProperty("convert", "");
				}
			}

			// The style name prefers StyleFile, falls back to StyleName, and becomes an empty
			// string when neither property exists, before the brackets are stripped.
			if (dsObj instanceof JetRptSectionObject) {
				String compCurrentStyle = "";
				Propertiable p = dsObj.getPropertyByName("StyleFile");
				if (p != null)
					compCurrentStyle = (String) p.getObject();
				else {
					p = dsObj.getPropertyByName("StyleName");
					compCurrentStyle = (p == null) ? "" : (String) p.getObject();
				}
				setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
			}

			boolean isHorizontal = false;
			if (dsObj instanceof JetRptSectionObject) {
				int totalBlockNum = subReport.getTotalBlockNum();
				JetRptSectionObject jetObj = (JetRptSectionObject) dsObj;
				isHorizontal = jetObj.horizontal.get();

				// A total block count of -1 means no block info. Otherwise the named blocked panel
				// supplies the current block index, which stays 0 if the name resolves to neither
				// a detail nor a group panel.
				if (totalBlockNum > -1) {
					String blockedInstName = subReport.getBlockedInstName();
					JetObject obj = jetObj.nameToObject(blockedInstName);
					int currentBlockIndex = 0;
					if (obj instanceof JetRptDetailPanel) {
						JetRptDetailPanel detailObj = (JetRptDetailPanel) obj;
						currentBlockIndex = detailObj.currentBlockIndex.get();
					} else if (obj instanceof JetRptGroupPanel) {
						JetRptGroupPanel groupObj = (JetRptGroupPanel) obj;
						currentBlockIndex = groupObj.currentBlockIndex.get();
					}
					setProperty("blockInfo", ExportHelper.writeBlockInfo(blockedInstName, totalBlockNum, currentBlockIndex));
				}
			} else {
				// Non-section templates never carry block info, so that view part is hidden.
				viewLogic.getViewLogic("blockInfo").setVisible(false);
			}

			// Collect the section children
			Vector sections = new Vector();

			Vector children = subReport.getChildren();

			int cn = children.size();

			// The 0x200 bit marks a section type; this pass only gathers sections to choose
			// between the two render paths below.
			for (int i = 0; i < cn; i++) {
				JRObjectResult o = ExportHelper.getRealObject((JRObjectResult) children
						.elementAt(i));

				int type = o.getObjectType();
				if ((type & 0x200) == 0x200)
					sections.addElement(o);
			}

			/* Render buffer for the subreport's components */
			RenderBuffer contentString = new RenderBuffer();

			// The collapse layout runs only on logic pages with at least one section; otherwise
			// every child is rendered in order by the plain loop further down.
			if (sections.size() > 0 && ctx.isLogicPage()) {
				boolean expandWithHeader = true;
				boolean tileDetailSection = false;

				// Save the relationship of the groupIndex and the group
				Hashtable htGroup = new Hashtable();
				// Save the parent group's expand status
				Hashtable groupExpand = new Hashtable();

				boolean showDiv = true;
				boolean showParent = true;
				boolean expand = true;
				int groupLevel = 0;
				int secIndex = 0;
				// The group index of the section
				int groupIndex = -1;
				// The parent index of the section
				int parentIndex = -1;
				int tempXY = 0;
				int sectionXY = 0;
				DSGroup curGroup = null;

				Hashtable groups = ctx.getGroups();
				Hashtable expandItem = ctx.getExpandItems();

				// groups maps each subreport to a two-element array. Slot 0 maps child-index
				// strings to SectionInfo; slot 1 maps section dsids to SectionInfo for sections
				// already rendered in this pass.
				sectionInfos = (Hashtable) (groups.get(subReport) != null ? ((Object[]) groups
						.get(subReport))[0] : null);
				sectionDsInfos = (Hashtable) (groups.get(subReport) != null ? ((Object[]) groups
						.get(subReport))[1] : null);

				SectionInfo sInfo = null;
				if (sectionInfos == null) {
					// No cached table means this is the first render of this subreport, so
					// SectionInfo records are created instead of updated.
					firstRun = true;
					sectionInfos = new Hashtable();
					sectionDsInfos = new Hashtable();
				}

				// Children are walked in document order, and curGroup, htGroup, groupExpand,
				// tempXY and sectionXY carry state from one child to the next. Reordering children
				// therefore changes both visibility and offsets.
				for (int i = 0; i < children.size(); i++) {
					JRObjectResult o = ExportHelper.getRealObject((JRObjectResult) children
							.elementAt(i));

					int type = o.getObjectType();

					// Get the current section index of the children vector.
					secIndex = i;
					boolean invisible = o.getTemplate().getInvisible(o);
					tileDetailSection = false;
					if (o instanceof DSGroup) {
						curGroup = (DSGroup) o;
					}

					if ((type & 0x200) == 0x200) {
						String sectionDsid = ctx.getDSId(o);
						groupLevel = ((DSSection) o).groupLevel;
						// For example, a detail section at groupLevel 3 uses groupIndex 2, so it
						// reads the expand flag stored under "2" by a header at level 2.
						groupIndex = groupLevel;
						if (type == 0x207) {
							groupIndex = groupLevel - 1;
						}

						// The most recent DSGroup seen is bound to the current group index for
						// every section except footers, which only read it.
						if (curGroup != null && type != 0x206) {
							htGroup.put(String.valueOf(groupIndex), curGroup);
						}

						if (type == 0x203) {
							// Decide to show or hide the groupHeader by its expand
							// status
							if (firstRun || sectionInfos == null) {
								// On the first render, a header's expand flag comes from
								// isExpandData: on the current DSGroup if one was seen, otherwise
								// on the template's parent group panel. It stays true when isRsd
								// is true.
								expand = true;
								if (!ctx.isRsd()) {
									JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) o
											.getTemplate()).getParent();
									if (curGroup != null) {
										expand = ((Boolean) curGroup.getPropertyByName("isExpandData")
												.getObject()).booleanValue();
									} else {
										expand = ((Boolean) groupPanel.getPropertyByName("isExpandData")
												.getObject()).booleanValue();
									}
								}
							} else {
								// On later renders, an expand item for this dsid wins, and any
								// string other than "true" (ignoring case) means collapsed.
								// Without one, the cached flag is kept. A section with no dsid is
								// always expanded.
								if (sectionDsid == null) {
									expand = true;
								} else {
									if (expandItem.get(sectionDsid) != null)
										expand = ((String) expandItem.get(sectionDsid))
												.equalsIgnoreCase("true") ? true : false;
									else {
										expand = ((SectionInfo) sectionInfos
												.get(Integer.toString(secIndex))).isExpand();
									}
								}
							}

							groupExpand.put(String.valueOf(groupIndex), String.valueOf(expand));
						} else if (type == 0x207) {
							// A detail with TileDetailSection set stays shown even in a collapsed
							// group. Otherwise it follows its group's stored flag and defaults to
							// shown when no header stored one.
							Propertiable p = o.getPropertyByName("TileDetailSection");
							if (p != null)
								tileDetailSection = ((Boolean) p.getObject()).booleanValue();

							if (!tileDetailSection) {
								// else branch,detail is shown
								if (groupExpand.get(String.valueOf(groupIndex)) != null) {
									showDiv = (Boolean.valueOf((String) groupExpand.get(String
											.valueOf(groupIndex)))).booleanValue();
								} else {
									showDiv = true;
								}
							} else {
								// A detail section that can be tiled is always shown
								showDiv = true;
							}
						} else if (type == 0x206) {
							// default
							expandWithHeader = true;

							// expandWithHeader is the inverse of ShrinkFooter, read from the group
							// bound to this index, or else from the footer's parent group panel;
							// it stays true when isRsd is true.
							if (!ctx.isRsd()) {
								JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupFooterPanel) o
										.getTemplate()).getParent();
								if (htGroup.get(String.valueOf(groupIndex)) != null) {
									DSGroup dsGroup = (DSGroup) htGroup.get(String.valueOf(groupIndex));
									expandWithHeader = ((Boolean) dsGroup.getPropertyByName("ShrinkFooter")
											.getObject()).booleanValue() ? false : true;
								} else {
									expandWithHeader = ((Boolean) groupPanel.getPropertyByName("ShrinkFooter")
											.getObject()).booleanValue() ? false : true;
								}
							}

							if (groupExpand.get(String.valueOf(groupIndex)) != null)
								showDiv = (Boolean.valueOf((String) groupExpand.get(String
										.valueOf(groupIndex)))).booleanValue();
							else
								showDiv = true;

							// A footer is therefore hidden only when its group is collapsed and
							// ShrinkFooter is set.
							showDiv = showDiv || expandWithHeader;

						} else {
							// default
							showDiv = true;
							parentIndex = -1;
						}

						// Determine whether a group header/footer should be
						// shown or not
						// And record the display status to SectionInfo.
						if (type == 0x203 || type == 0x207 || type == 0x206) {
							// Judge if all the parent groups are expanded
							if (groupExpand.size() > 1) {
								// default
								showParent = true;

								// Get the information of parents Expand from
								// groupExpand hashtable
								Enumeration keys = groupExpand.keys();
								while (keys.hasMoreElements()) {
									String key = ((String) keys.nextElement());
									// Only keys numerically below this group index are checked,
									// and one false flag among them clears showParent. When at
									// most one flag is stored, showParent is simply true.
									if (key.equals(String.valueOf(groupIndex)) || Integer.parseInt(key) >= groupIndex)
										continue;

									boolean isExpand = (Boolean.valueOf((String) groupExpand.get(key)))
											.booleanValue();

									if (!isExpand) {
										showParent = false;
										break;
									}
								}
							} else {
								parentIndex = -1;
								showParent = true;
							}
							// A header's own expand flag never hides the header itself; only a
							// false showParent does, while a tiled detail ignores showParent too.
							if (type == 0x203)
								showDiv = showParent;
							else if (type == 0x207) {
								if (tileDetailSection)
									showParent = true;
							}
						}

						// If it's first time running,instance sectionsInfo
						if (firstRun) {
							// Original and current X/Y start equal; the current pair is shifted
							// below once hidden sections are counted.
							sInfo = new SectionInfo();
							sInfo.setDsid(sectionDsid);
							sInfo.setIndex(secIndex);
							sInfo.setGroupIndex(groupIndex);
							sInfo.setParentIndex(parentIndex);
							sInfo.setGroupLevel(groupLevel);
							sInfo.setType(type);
							sInfo.setVisible(!invisible);
							sInfo.setExpand(expand);
							sInfo.setExpandWithHeader(expandWithHeader);
							sInfo.setTileDetailSection(tileDetailSection);
							sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx));
							sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o, ctx));
							sInfo.setY(ExportHelper.getY((JRVisiableResult) o, ctx));
							sInfo.setX(ExportHelper.getX((JRVisiableResult) o, ctx));
							sInfo.setGroup(htGroup.get(String.valueOf(groupIndex)) == null ? null
									: (DSGroup) htGroup.get(String.valueOf(groupIndex)));
							sInfo.setSubrpt(subReport);
							sInfo.setHorizontal(isHorizontal);
							sInfo.setShow(showDiv && showParent);
							sInfo.setShowParent(showParent);
							sectionInfos.put(String.valueOf(secIndex), sInfo);

							Object[] array = new Object[2];
							array[0] = sectionInfos;
							array[1] = sectionDsInfos;
							groups.put(subReport, array);
						} else {
							// Later renders keep the layout fields from the first run and refresh
							// only show, expand and showParent.
							sInfo = (SectionInfo) sectionInfos.get(Integer
									.toString(secIndex));
							sInfo.setShow(showDiv && showParent);
							sInfo.setExpand(expand);
							sInfo.setShowParent(showParent);
						}

						// Reset the coordinate for every section
						if (sectionInfos != null) {
							// showDiv now holds the combined flag. itemp is the section's extent
							// along the flow: width when horizontal, height otherwise.
							showDiv = sInfo.isShow();
							int itemp = 0;
							if (isHorizontal)
								itemp = ((DSSection) o).getWidth();
							else
								itemp = ((DSSection) o).getHeight();
							// tempXY and sectionXY sum the extents of hidden sections seen so far,
							// invisible ones excluded, and each header, detail or footer is moved
							// back by both. Vertical example: a hidden detail of height 40
							// followed by a footer at y 300 puts the footer's current y at 260.
							if (!showDiv && !invisible) {
								if (type == 0x207) {
									tempXY += itemp;
								}
								if (type == 0x206)
									tempXY += itemp;
							}
							// When showParent is false, headers add to sectionXY, while details
							// and footers, whose combined flag is then false, were already counted
							// in tempXY.
							if (!showParent && !invisible) { // if parent is
								// hidden,all child
								// sections should
								// be shortened to
								// 0
								if (type == 0x203)
									sectionXY += itemp;
								if (type == 0x207 && showDiv)
									sectionXY += itemp;
								if (type == 0x206 && showDiv)
									sectionXY += itemp;

							}
							if (type == 0x203 || type == 0x206 || type == 0x207) {
								if (isHorizontal) {
									sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o, ctx) - tempXY
											- sectionXY);
									sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx));
								} else {
									sInfo.setCurX(ExportHelper.getX((JRVisiableResult) o, ctx));
									sInfo.setCurY(ExportHelper.getY((JRVisiableResult) o, ctx) - tempXY
											- sectionXY);
								}
							}

						}
					} // end if(((type & 0x200) == 0x200))

					if (!invisible) { // visible
						// When type is section and section is visible,then
						// render sections in section class
						if (type != 0x203 && type != 0x206 && type != 0x207 && type != 0x0A02) {
							// Types 0x16 and 0x17 are treated as shapes and deferred. Each shape
							// adds exactly one entry to shapes and one to showShape, so index i
							// matches in both.
							if (type == 0x16 || type == 0x17) {
								showDiv = true;
								// Holds the attached section's dsid, the display
								// status and the X/Y offsets of the shape
								String[] tmp = new String[4];
								// tmp holds the attached section's dsid, "" or "hidden" for
								// display, and the X and Y distance that section moved.
								if (((DSShape) o).getTopAttachIndex() >= 0
										&& sectionInfos.get(String.valueOf(((DSShape) o).getTopAttachIndex())) != null) {
									tmp[0] = ((SectionInfo) sectionInfos.get(String
											.valueOf(((DSShape) o).getTopAttachIndex()))).getDsid();
								} else {
									tmp[0] = null;
								}
								tmp[2] = "0"; // X
								tmp[3] = "0"; // Y
								shapes.addElement(o);
								// The attached section is found in sectionDsInfos only if it was
								// rendered earlier in this loop. Otherwise the shape gets empty
								// strings and zero offsets.
								if (tmp[0] != null && sectionDsInfos.get(tmp[0]) != null) {
									showParent = ((SectionInfo) sectionDsInfos.get(tmp[0]))
											.isShowParent();

									// A shape on a header follows only showParent, as the header
									// does; on other sections it follows the combined flag.
									if (((SectionInfo) sectionDsInfos.get(tmp[0])).getType() != 0x203) {
										showDiv = ((SectionInfo) sectionDsInfos.get(tmp[0])).isShow();
										showDiv = showDiv && showParent;
									} else {
										showDiv = showParent;
									}

									tmp[1] = showDiv ? "" : "hidden";
									// Offsets are original minus current, so a section shifted
									// from y 300 to 260 gives a Y offset of "40".
									tmp[2] = String.valueOf(((SectionInfo) sectionDsInfos.get(tmp[0]))
											.getX()
											- ((SectionInfo) sectionDsInfos.get(tmp[0])).getCurX());
									tmp[3] = String.valueOf(((SectionInfo) sectionDsInfos.get(tmp[0]))
											.getY()
											- ((SectionInfo) sectionDsInfos.get(tmp[0])).getCurY());
									showShape.add(tmp);
								} else {
									tmp[0] = "";
									tmp[1] = "";
									tmp[2] = "0";
									tmp[3] = "0";
									showShape.add(tmp);
								}
							} else {
								Component c = ExportHelper.createComponent(o, ctx);
								if (c != null)
									c.render(contentString);
							}
						} else {

							// Visible sections are recorded by dsid before rendering. The
							// SectionInfo reaches Section through the context key "sectionInfo",
							// replacing the previous section's entry.
							SectionInfo secInfo = (SectionInfo) sectionInfos.get(String
									.valueOf(secIndex));
							sectionDsInfos.put(secInfo.getDsid(), secInfo);
							ctx.put("sectionInfo", secInfo);

							new Section(o, ctx).render(contentString);
						}
					} else {
						// Invisible children of any type still go through createComponent; a null
						// result renders nothing.
						Component c = ExportHelper.createComponent(o, ctx);
						if (c != null)
							c.render(contentString);
					}
				}
			}

			else {
				for (int i = 0; i < cn; i++) {
					JRObjectResult o = ExportHelper.getRealObject((JRObjectResult) children
							.elementAt(i));
					Component c = ExportHelper.createComponent(o, ctx);
					if (c != null) {
						// The first child gets the highest z-index, cn, and the last gets 1.
						c.setZIndex(cn - i);
						c.render(contentString);
					}
				}
			}

			// Shapes render after all other children, last collected first, each with z-index 1
			// and with its own showShape array put in the context just before.
			for (int i = shapes.size() - 1; i >= 0; i--) {
				String[] temp = (String[]) showShape.elementAt(i);
				ctx.put("showShape", temp);
				Shape shape = new Shape((DSShape) shapes.elementAt(i), ctx);
				shape.setZIndex(1);
				shape.render(contentString);
			}

			setProperty("SubReportContent", contentString.toString());

			// The border container is built only for section templates. It starts one pixel up and
			// left, and is two pixels wider and taller when isIE is true. Without a container
			// border, that view part is hidden.
			if (ctx.hasContainerBorder()) {
				if (subReport.getTemplate() instanceof JetRptSectionObject) {
					// add css style for container
					String st = "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;";
					st += ExportHelper.wrapRectangle(x - 1, y - 1, ctx.isIE() ? width + 2 : width,
							ctx.isIE() ? height + 2 : height);

					setProperty("container/containerCssStyle", ExportHelper.wrapKeyValuePair("style", st,
							"="));
				}
			} else {
				viewLogic.getViewLogic("container").setVisible(false);
			}

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589845, e);
		} finally {
			super.afterRender();
		}
	}

	/**
	 * Always returns null.
	 */
	public String getObjcType() {
		return null;
	}

}
