/*
 * Applies a hyperlink definition, sent as JSON, to a component of the current report sheet.
 * doAction parses the definition into a LinkDef, makeLinkInfo turns it into an engine parameter
 * table, and the studio engine's doAction receives that table under one of two operation codes.
 * makeLinkInfo chooses a builder by component kind and link type. Chart components get per-axis
 * hyperlink properties; other components get a report link, a URL link or an e-mail link. Parse
 * failures, engine failures and null results come back as error results, but the RuntimeExceptions
 * thrown for unsupported link types are not caught here.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetLink;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Web服务器端接受Web页面Link属性设置
 */
public class SaveLinkDefAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        // 解析参数
        Properties props = params.getAllParameters();
        // jrd_objdef holds the link definition as JSON, and a parse failure returns an error
        // result instead of throwing.
        String linkDefStr = props.getProperty("jrd_objdef");

        LinkDef linkDef = null;
        try {
            linkDef = LinkDef.parseJson(linkDefStr);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        WebReport wrpt = E.getWebReport();
        // Link parameters are built against the sheet currently selected in the report set.
        JetRptReport report = wrpt.getJetRptSet().getCurReport();

        // 构建交由StudioEngine进行处理的参数集合
        Hashtable<String, Object> engParams = makeLinkInfo(linkDef, report);

        SRptSetActionResult eRes = null;
        try {
        	//Make Link
            if((linkDef.getType() == 0 
            		&& linkDef.getChartAxis() == -1)){
                eRes = ((StudioEngine) E).getJetEngine().doAction(135, engParams);
            }else{
                eRes = ((StudioEngine) E).getJetEngine().doAction(11, engParams);
            }
        } catch (JRScheduleException e) {
            WRException we = new WRException(327682, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // A null engine result becomes an error, so extractActionResult never receives null.
        if (eRes == null) {
            WRException we = new WRException(327683, "SRptSetActionResult is null.");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        return extractActionResult(eRes);
    }

    /**
     * 构建DPT引擎处理的参数对象集合
     */
    private Hashtable<String, Object> makeLinkInfo(LinkDef linkDef, JetRptReport report) {

        // Every table carries the sheet name under rpt_name and the component name under
        // comp_name, and the builders below add the link-specific keys. The component kind is
        // checked first, so a chart component uses the chart builder whatever its link type. Type
        // 2 and unknown types are rejected only for non-chart components.
        Hashtable<String, Object> map = new Hashtable<String, Object>();

        map.put("rpt_name", report.getInstName());
        String compName = linkDef.getFieldInstName();
        map.put("comp_name", compName);

        JetObject jo = report.nameToObject(compName);
		if(jo instanceof JetRptChartPlatform){
			makeLinkInfoOfChart(linkDef, map);
		}else{
			switch (linkDef.getType()) {
				case 0:
					makeLinkInfoOfReport(linkDef, map);
					break;
				case 1:
					makeLinkInfoOfURL(linkDef, map);
					break;
				case 2:
					throw new RuntimeException("Current version does not support link of Master/Detail.");
				case 3:
					makeLinkInfoOfEmail(linkDef, map);
					break;
				default:
					throw new RuntimeException("Unknown link type " + linkDef.getType());
			}
		}

        return map;
    }

	/**
	 * Writes the link string and its target into a properties table stored under "properties". The
	 * chart axis chooses the property names: 1 gives XHyperLink/XHyperLinkTarget, 2 gives
	 * ZHyperLink/ZHyperLinkTarget, and any other value gives the plain HyperLink pair. For
	 * example, a URL link with a prefix on axis 1 with target code 3 sets XHyperLink to
	 * linkDef.toString() and XHyperLinkTarget to "_top".
	 */
	private void makeLinkInfoOfChart(LinkDef linkDef, Hashtable<String, Object> map) {
        Hashtable<String, String> props = new Hashtable<String, String>();
        map.put("properties", props);

		String linkPropName, targPropName;

		switch(linkDef.getChartAxis()){
			case 1:
				linkPropName = "XHyperLink";
				targPropName = "XHyperLinkTarget";
				break;
			case 2:
				linkPropName = "ZHyperLink";
				targPropName = "ZHyperLinkTarget";
				break;
			default:
				linkPropName = "HyperLink";
				targPropName = "HyperLinkTarget";
				break;
		}

		String rptName = linkDef.getLinkedReportName();
		// The whole string form of the LinkDef becomes the property value unless the blank checks
		// below clear it.
		String hyperLink = linkDef.toString();
		String prefix = linkDef.getPrefix();

		//报表链接缺少报表名或其他链接缺少前缀时，清空hyperLink
		if( linkDef.getType() == 0){
			if(rptName == null || rptName.trim().length() == 0){
				hyperLink = "";
			}
		}else{
			if(prefix == null || prefix.trim().length() == 0){
				hyperLink = "";
			}
		}

		props.put(linkPropName, hyperLink);


		String target;
		// Codes outside 0 to 5 fall back to "_blank". With code 5 a null customized target leaves
		// the target property unset, because Hashtable rejects null values.
		switch(linkDef.getTarget()){
			case 0:
				target = "_blank";
				break;
			case 1:
				target = "_parent";
				break;
			case 2:
				target = "_self";
				break;
			case 3:
				target = "_top";
				break;
			case 4:
				target = "";
				break;
			case 5:
				target = linkDef.getCustomizedTarget();
				break;
			default:
				target = "_blank";
				break;
		}

		if (target != null) {
			props.put(targPropName, target);
		}
	}

	/**
     * 为DPT Engine Bean构建Link对象的所有参数
     */
    private void makeLinkInfoOfReport(LinkDef linkDef, Hashtable<String, Object> map) {

        // FileUtil.getFileName reduces the linked report reference to a file name before it is
        // stored as to_report_set.
        String rptName = linkDef.getLinkedReportName();
        rptName = FileUtil.getFileName(rptName);

        map.put("to_report_set", rptName);
        map.put("to_report", linkDef.getLinkedSheetName());

        // TemplateKit builds the sub-link containers and parameter links from the definition, and
        // both are passed as lists.
        List<JetRptSubLinkContainer> containers = TemplateKit.buildLinkSubLinkContainers(linkDef);

        map.put("sub_link_container", containers);

        List<JetRptParamLink> params = TemplateKit.buildLinkParameters(linkDef.getParameterExpression());
        map.put("parameter_link", params);

        // Without a default component, the target is the first component named by the first link
        // condition, or an empty string when there are no conditions.
        String desComp = linkDef.getDefaultLinkedComponent();
        if (desComp == null) {
        	Collection<LinkConditionDef> condis = linkDef.getLinkedContditions();
        	if(condis != null && !condis.isEmpty()){
            	LinkConditionDef cond = condis.iterator().next();
            	desComp = cond.getLinkedComponentNames().iterator().next();
        	}else{
        		desComp = "";
        	}
        }

        map.put("target_component", desComp);

        map.put("is_transfer_style_group", String.valueOf(linkDef.isTransferStyle()));

        // The target code is passed as its decimal string, so 2 becomes "2". It is not mapped to a
        // frame name as in the chart and URL builders.
        String target = Integer.toString(linkDef.getTarget());
        map.put("link_target_frame", target);

        String targetFrame = linkDef.getCustomizedTarget();
        // Hashtable rejects null values, so this key appears only when the definition carries a
        // customized frame.
        if (targetFrame != null) {
            map.put("customized_target_frame", targetFrame);
        }
    }

    /**
     * Builds a type-1 JetLink, setting the prefix, suffix and both column names only when each is
     * non-blank, and stores its string form under Link. The target code indexes
     * EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES directly, so it must lie within that
     * array's range.
     */
    private void makeLinkInfoOfURL(LinkDef linkDef, Hashtable<String, Object> map) {
        JetLink link = new JetLink();
        link.setLinkType(1);

        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0) {
            link.setURLPrefix(linkDef.getPrefix());
        }
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0) {
            link.setURLPostfix(linkDef.getSuffix());
        }
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0) {
            link.setURLBlColumnName(linkDef.getQName());
        }
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0) {
            link.setURLColumnName(linkDef.getMName());
        }

        String linkInfoString = link.toString();

        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("Link", linkInfoString);

        int targetType = linkDef.getTarget();
        String target = EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES[targetType];
        props.put("LinkURLTargetFrame", target);

        String targetFrame = linkDef.getCustomizedTarget();
        //如果TargetFrame不为null，表示是用户自行指定的值
        if (targetFrame != null) {
            props.put("CusTargetFrame", targetFrame);
        }

        map.put("properties", props);
    }

    /**
     * Assembles the JetLink the same way as the URL builder but with link type 3. Only the Link
     * property is stored, with no target-frame entries.
     */
    private void makeLinkInfoOfEmail(LinkDef linkDef, Hashtable<String, Object> map) {
        JetLink link = new JetLink();
        link.setLinkType(3);

        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0) {
            link.setURLPrefix(linkDef.getPrefix());
        }
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0) {
            link.setURLPostfix(linkDef.getSuffix());
        }
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0) {
            link.setURLBlColumnName(linkDef.getQName());
        }
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0) {
            link.setURLColumnName(linkDef.getMName());
        }

        String linkInfoString = link.toString();

        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("Link", linkInfoString);

        map.put("properties", props);
    }
}
