/*
 * Builds a crosstab, chart, table or map from a component description carried in request
 * properties and inserts it into a named data container of the current report. InsertObject drives
 * the flow: it checks the target container, lets getDataSet create and register a new data set,
 * builds a business scope, applies an optional filter expression, then has getComponent turn the
 * description into an engine object. The object is placed at the requested x/y, using the
 * container's page end position as the insertion index when one exists. Charts also get a CSS
 * style and a size fitted to their parent cell, passed through the same Properties map, which
 * initChartSize writes and InsertObject then reads back.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.css.JCSSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * <p>
 * This kit generates report objects and inserts them into the current report.
 * </p>
 */
public final class InsertKit {
    static final String SBLANK = "";
    /**
     * Prefix for generated data set names; getDataSet appends 1, 2, and so on until the name is
     * not yet used in the report set.
     */
    static final String SDATASET = "dataset";
    public static final String SINSNAME = "instName";

    // Default chart size.
    static final int CHART_W = Unit.convertPixelToUnit(500);
    /**
     * Together with CHART_W this fixes both the upper bound of a fitted chart and the 500:335
     * aspect ratio that initChartSize keeps.
     */
    static final int CHART_H = Unit.convertPixelToUnit(335);

    /**
     * Generates object based on Request parameters and inserts it into the current report.
     *
     * @param rptSet current report set
     * @param props properties based on Request parameters
     * @return if inserts successfully
     * @throws WRException exception
     */
    public static boolean InsertObject(JetRptReportSet rptSet, Properties props) throws WRException {
        // The target is found by the instance name in jrd_comp; a missing name gives null, which
        // fails the instanceof check, so the method returns false before any data set is created.
        JetRptReport rpt = rptSet.getCurReport();
        String compName = (String) props.get("jrd_comp");
        JetRptObject comp = (JetRptObject) rpt.nameToObject(compName);

        if (!(comp instanceof JetRptDataContainer)) {
            if (Logger.I)
                Logger.logI("Cannot insert object into " + compName);

            return false;
        }

        // jrd_objdef must hold a ComponentDef, and getDataSet reads it again; when getDataSet
        // returns null, the filter step is skipped and the component is built with a null data
        // set.
        ComponentDef compDef = (ComponentDef) props.get("jrd_objdef");
        JetRptDataSet dataSet = (JetRptDataSet) getDataSet(rptSet, props);
        Scope scope = null;
        JetUUniverse universe = null;
        universe = rptSet.getUniverse();
        // The scope uses the same data source, query and business names as the data set; only the
        // table and map conversions consume it.
        scope = DataKit.buildBusinessScope(universe, rpt,
                compDef.getDataSourceName(), compDef.getQueryName(),
                compDef.getBusinessName(), 2);
        // Apply BV filter
        IExpression filter = (IExpression) props.get("jrd_exp");
        if (filter != null && dataSet != null) {
            IExpressionInfo filterinfo = new IExpressionInfo();
            filterinfo.setIExp(filter);

            try {
                // A ConditionException is only logged, so the insert continues without the filter.
                dataSet.setPreIExpression(filterinfo);
            } catch (ConditionException e) {
                if (Logger.I) {
                    Logger.logI("Cannot set BV filter:: IExpression is " + filter
                            + " : dataSet is " + dataSet);
                }
            }
        }

        // getComponent returns null for any description type other than the four it handles, which
        // ends the insert with false.
        JetRptObject obj = getComponent(compDef, dataSet, scope);
        if (obj == null) {
            if (Logger.I)
                Logger.logI("Cannot generate JetRptTemplate according to ComponentDef ::" + compDef);

            return false;
        }
        JetRptPageEnd pe = getPageEnd(comp);

        // Stays -1 when the container has no page end child; the value is passed straight to the
        // insert action as its index.
        int index = -1;
        if (pe != null)
            index = pe.getIndexInChildren();

        // Missing coordinates default to 0; a non-numeric value throws NumberFormatException.
        int ix = Integer.parseInt(props.getProperty("jrd_x", "0"));
        int iy = Integer.parseInt(props.getProperty("jrd_y", "0"));
        JetRptObject parent = (JetRptObject) rpt.nameToObject(compName);

        Vector objV = new Vector();
        objV.add(obj);

        new InsertOtherObjectActionBuilder(rpt, parent, objV, index, ix, iy, false, false, false).build().doAction();
        // The match is on the exact simple class name, so a subclass of JetRptChartPlatform with
        // another name skips the style and sizing steps.
        if (obj.getClass().getSimpleName().equals("JetRptChartPlatform")) {
            String cssName = compDef.getStyle();
            if (cssName != null) {
                Vector<JetRptObject> objects = new Vector<JetRptObject>();
                objects.add(obj);
                try {
                    new ApplyCSSStyleActionBuilder(rpt, objects, cssName, false).build();
                } catch (JCSSException e) {
                    if (Logger.I)
                        Logger.logI("Cannot apply style::" + cssName);
                }
            }
            // The cast requires the chart's parent to be a tabular cell. Because initChartSize
            // always stores jrd_w and jrd_h, the values read below are the ones it just computed.
            initChartSize((JetRptTabularCell) parent, props);
            // resize using jrd_w/jrd_h props.
            String sWidth = (String) props.get("jrd_w");
            String sHeight = (String) props.get("jrd_h");
            if (sWidth != null && sHeight != null) {
                resizeChart((JetRptChartPlatform) obj, Integer.parseInt(sWidth), Integer.parseInt(sHeight));
            }
        }
        // After insertion, the instance name of the generated title, if there is one, is copied
        // back into the title description so the caller can refer to it.
        LabelDef titleDef = compDef.getTitle();
        JetRptTitleTextField title = ((JetRptDataContainer) obj).getTitleObject();
        if (title != null)
            titleDef.setInstName(title.getInstName());

        return true;
    }

    /**
     * Generates object based on component description.
     *
     * @param compDef         component description
     * @param dataSet         associated data set
     * @param scope           associated scope
     * @return {@link JetRptObject} instance
     * @throws WRException exception
     * @see #InsertObject(JetRptReportSet, Properties)
     */
    private static JetRptObject getComponent(ComponentDef compDef, JetRptDataSet dataSet, Scope scope) throws WRException {
        JetRptObject obj = null;
        // Dispatch is on the description's simple class name, compared case-insensitively, not on
        // instanceof, so a subclass of one of these definitions produces no object.
        String defName = compDef.getClass().getSimpleName();

        LabelDef titleDef = compDef.getTitle();
        DisplayFieldInfo title = getComponentTitle(titleDef);
        if (title != null) {
            title.getProperties().put("position", "static");
        }

        if (defName.equalsIgnoreCase("CrosstabDef")) {
            CrosstableInfo info = ComponentDef2EngineInfo.getCrosstableInfo((CrosstabDef) compDef, null);
            info.setDataSet(dataSet);
            info.setInheritDataSet(false);

            // Each create action returns a Vector; its first element is taken as the created
            // object.
            obj = (JetRptCTCrossTab) ((Vector) (new CreateCrossTabActionBuilder(info, title).build().doAction())).get(0);
        } else if (defName.equalsIgnoreCase("ChartDef")) {
            ChartDef chartDef = (ChartDef) compDef;

            ChartDefinition def = ComponentDef2EngineInfo.getChartDefinition(chartDef, null);
            GroupInfo catGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getCategory());
            GroupInfo serGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getSeries());
            GroupInfo motionGroupInfo =
                    ComponentDef2EngineInfo.getGroupInfo(chartDef.getMotionFiled());

            obj = (JetRptObject) ((Vector) (new CreateChartActionBuilder(
                    def, catGroupInfo, serGroupInfo, motionGroupInfo,
                    title, null, false).build().doAction())).get(0);

            JetRptChartPlatform chart = (JetRptChartPlatform) obj;
            // The chart is bound directly to the given data set and stops inheriting data from its
            // container; style inheritance follows the description.
            chart.dataSet.setObject(dataSet);
            chart.dataInherit.set(false);
            chart.styleInherit.set(chartDef.isInheritStyle());
            String cssStyle = chartDef.getStyle();
            if (cssStyle != null) {
                Vector styleObjects = new Vector();
                styleObjects.add(chart);
                ComponentKit.applyCSSStyle(null, styleObjects, cssStyle);
            }

            JetRptChartPaper paper = chart.getPaper();
            paper.resetDefault(chart);
            JetRptChartLegend legend = chart.getLegend();
            if (legend != null) {
                legend.iNX = -1;
                legend.iNY = -1;
                legend.iNHeight = -1;
                legend.iNWidth = -1;
            }
        } else if (defName.equalsIgnoreCase("TableDef")) {
            TableDef tableDef = (TableDef) compDef;
            // Unlike the crosstab, the table conversion receives the business scope, which it uses
            // to resolve its fields.
            TableInfo info = ComponentDef2EngineInfo.getTableInfo(tableDef, scope, null);

            info.setDataSet(dataSet);
            info.setInheritDataSet(false);

            obj = (JetRptNewTable) ((Vector) (new CreateTableActionBuilder(info, title).build().doAction())).get(0);
        }
        // google maps
        else if (defName.equalsIgnoreCase("GMapDef")) {
            GMapDef mapDef = (GMapDef) compDef;
            GMapInfo mapInfo = ComponentDef2EngineInfo.getGMapInfo(mapDef, scope, null);
            mapInfo.setUsedDataSet(false, dataSet);
            obj = ObjectLogicFactory.getGMapLogic().createGMap(mapInfo);
        }

        // Every created object is given static positioning, matching the title's setting.
        if (obj != null)
            obj.nameToProperty("position").set("static");

        return obj;
    }

    /**
     * Looking for {@link JetRptPageEnd} in container.
     *
     * @param container container to search in
     * @return page end object, if it exists.
     * @see {@link #InsertObject(JetRptReportSet, Properties)}.
     */
    private static JetRptPageEnd getPageEnd(JetRptObject container) {
        // Only direct children are searched, and the first page end found is returned.
        Vector children = container.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptPageEnd)
                return (JetRptPageEnd) child;
        }

        return null;
    }

    /**
     * Extracts title from component description.
     *
     * @param titleDef title description
     * @return {@link DisplayFieldInfo} instance, if description is not empty. Otherwise returns {@code null}.
     */
    public static DisplayFieldInfo getComponentTitle(LabelDef titleDef) {
        if (titleDef == null)
            return null;

        // Only the first element of the real value is used as title text; null, empty or
        // whitespace-only text means no title is created.
        Object[] values = titleDef.getRealValue();
        String titleValue = (values != null ? (String) values[0] : null);

        if (titleValue == null || titleValue.trim().length() == 0)
            return null;

        // A width or height of -1 means unset and falls back to 6000 or 1037 units respectively.
        int width = titleDef.getWidth(), height = titleDef.getHeight();
        if (width == -1)
            width = 6000;
        if (height == -1)
            height = 1037;

        DisplayFieldInfo title = new DisplayFieldInfo(null, null, titleValue, null, width, height, 0, 0);
        title.setFieldType(343);

        Hashtable<String, String> props = title.getProperties();
        FontDef font = titleDef.getFontDef();

        props.put("FontFace", font.getFontName());
        // The font size is held in points and converted to report units here.
        props.put("FontSize", String.valueOf(TemplateKit.Point2Unit(font.getFontSize())));
        props.put("Bold", String.valueOf(font.isFontBold()));
        props.put("Italic", String.valueOf(font.isFontItalic()));
        props.put("StrikeOut", String.valueOf(font.isFontStrikeOut()));
        props.put("Underline", String.valueOf(font.isFontUnderLine()));

        props.put("Foreground", String.valueOf(font.getFontColor()));
        int bgColor = titleDef.getBackColor();
        // A background of 0 is written as Transparent, so a stored colour value of exactly 0
        // cannot become an opaque background.
        props.put("Background", (bgColor == 0 ? "Transparent" : String.valueOf(bgColor)));

        // The stored alignments are indices into the engine's name tables; an index outside those
        // tables throws ArrayIndexOutOfBoundsException.
        props.put("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[titleDef.getHorizontalAlignment()]);
        props.put("VerticalAlignment", EnumerationConstant.ALIGNMENT_VER_STR_NAMES[titleDef.getVerticalAlignment()]);
        props.put("position", "static");

        title.setProperties(props);

        return title;
    }

    /**
     * Computes the cell's inner area by subtracting borders and padding on both sides, caps it at
     * the default chart size, then shrinks one side so the ratio matches CHART_W:CHART_H. Example:
     * a capped area of 400 by 400 gives scale 1.0, below about 1.49, so height becomes 400 / 1.49,
     * about 268, and width stays 400.
     */
    private static void initChartSize(JetRptTabularCell parent, Properties props) {
        int width = parent.width.getUnit() - parent.leftBorderWidth.getUnit()
                - parent.rightBorderWidth.getUnit() - parent.leftPadding.getUnit()
                - parent.rightPadding.getUnit();
        int height = parent.height.getUnit() - parent.topBorderWidth.getUnit()
                - parent.bottomBorderWidth.getUnit() - parent.topPadding.getUnit()
                - parent.bottomPadding.getUnit();

        width = (width > CHART_W) ? CHART_W : width;
        height = (height > CHART_H) ? CHART_H : height;

        // A zero height makes this ratio infinite, which takes the else branch and sets width to
        // 0.
        double scale = ((double) width) / height;
        double initScale = ((double) CHART_W) / CHART_H;

        if (scale < initScale) {
            height = (int) (width / initScale);
        } else {
            width = (int) (height * initScale);
        }

        props.setProperty("jrd_w", Integer.toString(width));
        props.setProperty("jrd_h", Integer.toString(height));
    }

    // Scales the chart and its children to the new size.
    private static void resizeChart(JetRptChartPlatform chart, int newWidth, int newHeight) {
        // Scales each direct JRObjectTemplate child by the same ratios as the chart, then resizes
        // the chart itself. Example: a chart 1000 units wide resized to 500 gives xPercentage 0.5,
        // so a 400-unit child becomes 200; other child types are left unchanged.
        Vector children = chart.getChildren();
        // calculate percentage of resize
        double xPercentage = newWidth / ((double) chart.width.getUnit());
        double yPercentage = newHeight / ((double) chart.height.getUnit());

        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof JRObjectTemplate) {
                JRObjectTemplate template = (JRObjectTemplate) child;
                // resize every child according to percentage of resize
                int width = template.width.getUnit();
                int height = template.height.getUnit();
                // A ratio of exactly 1 keeps the child's size; a negative ratio is applied by its
                // absolute value.
                if (xPercentage != 1) {
                    width = (int) ((xPercentage < 0) ? (template.width.getUnit() * (-xPercentage))
                            : (template.width.getUnit() * xPercentage));
                }
                if (yPercentage != 1) {
                    height = (int) ((yPercentage < 0) ? (template.height.getUnit() * (-yPercentage))
                            : (template.height.getUnit() * yPercentage));
                }
                // resize takes pixels, so the unit sizes are converted first.
                template.resize(Unit.convertUnitToPixel(width), Unit.convertUnitToPixel(height));
            }
        }
        chart.resize(Unit.convertUnitToPixel(newWidth), Unit.convertUnitToPixel(newHeight));
    }

    /**
     * Creates a new data set only when the catalog and the data source, query and business names
     * are all present; otherwise it returns null and the component gets no data set.
     */
    private static DataSet getDataSet(JetRptReportSet rptSet, Properties props) {
        ComponentDef compDef = (ComponentDef) props.get("jrd_objdef");
        String[] params = new String[5];
        params[0] = (String) props.get("jrd_catalog");
        params[1] = compDef.getDataSourceName();
        params[2] = compDef.getQueryName();
        params[3] = compDef.getBusinessName();
        params[4] = String.valueOf(compDef.getDataSourceType());

        boolean newDS = (params[0] != null && params[1] != null && params[2] != null && params[3] != null);

        if (newDS) {
            String datasetName = SDATASET + 1;
            int i = 1;

            // Picks the first free name in sequence; for example, with dataset1 and dataset2
            // already present the loop ends at dataset3.
            while (rptSet.getDataSet(datasetName) != null) {
                datasetName = SDATASET + ++i;
            }

            SecurityDef sDef = compDef.getSecurityDef();
            String sName = null;
            // The security policy name is passed only when the description has a security
            // definition; otherwise the action receives null.
            if (sDef != null) sName = sDef.getPolicyName();
            JetRptDataSet ds = (JetRptDataSet) (new CreateDataSetActionBuilder(1, params, sName).build().doAction()).get(0);
            if (ds != null) {
                ds.setInstName(datasetName);
                // The new data set is registered in the report set before being returned, so later
                // lookups such as the naming loop above can find it.
                new AddDataSetActionBuilder(rptSet, ds).build().doAction();
            }

            return ds;
        }

        return null;
    }
}
