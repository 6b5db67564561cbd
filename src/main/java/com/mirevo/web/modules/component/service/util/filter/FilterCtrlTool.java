/*
 * Turns the filter controls on a dashboard into FilterCtrl and FilterEntry structures, finds which
 * data containers each entry can filter, and builds filter expressions from the current
 * selections. Controls come from two places: filter controls inside report gadgets, and
 * FilterControlDef definitions placed directly as gadgets. parseDashboard first gathers a report
 * and a catalog path for each gadget, then resolves every entry against all gathered reports
 * through a comparator that matches catalog, data source and query names. buildAllDCKeyEntryPairs
 * groups containers that share the same entry set, and buildIExpression joins entries with OR
 * inside one control and AND across controls. Other helpers fetch value lists through the data
 * service, releasing channels and temporary queries in finally blocks, and emit JSON dependency
 * and action results.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.CustomizeValueDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.RawDataQueryBuilder;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSliderCtrl;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.navigation.JetRptNavigation;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLNode;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

import toolkit.db.gui.MappingSQLType;

public class FilterCtrlTool {

  public static List<FilterCtrl> collectFilterCtrl() {
    return null;
  }

  // groups the data containers that are filtered by the same set of
  // filter entries
  public static List<DCKeyEntryPair> buildAllDCKeyEntryPairs(
      List<FilterCtrl> fcs) {
    // First inverts the control-to-entry relation into container-to-entries, then makes one pass
    // that merges containers whose entry lists hasSameEntries judges equal. Example: containers A
    // and B both filtered by entries e1 and e2, and C filtered by e1 only, give two pairs: {A, B}
    // with [e1, e2] and {C} with [e1]. Each pair can then share one expression from
    // buildIExpression.
    List<DCKeyEntryPair> pairs = new ArrayList<DCKeyEntryPair>();
    Map<ComponentKey, List<FilterEntry>> dc2Entry = buildDCKey2EntryMap(fcs);
    for (ComponentKey dcKey : dc2Entry.keySet()) {
      List<FilterEntry> entries = dc2Entry.get(dcKey);
      boolean found = false;
      // The pair search is linear, so cost grows with the number of distinct entry sets times the
      // number of containers.
      for (DCKeyEntryPair pair : pairs) {
        if (pair.hasSameEntries(entries)) {
          found = true;
          pair.addDCKey(dcKey);
          break;
        }
      }

      if (!found) {
        DCKeyEntryPair pair = new DCKeyEntryPair();
        pair.addDCKey(dcKey);
        pair.setEntries(entries);
        pairs.add(pair);
      }
    }

    return pairs;
  }

  private static Map<ComponentKey, List<FilterEntry>> buildDCKey2EntryMap(
      List<FilterCtrl> fcs) {
    // Keys are the containers from each entry's getApplyDCs, so an entry lands once in the list of
    // every container it targets. A container no entry targets is absent from the map. Within a
    // list, entries keep control order, then entry order.
    Map<ComponentKey, List<FilterEntry>> dc2Entries =
        new HashMap<ComponentKey, List<FilterEntry>>();

    for (int i = 0, size = fcs.size(); i < size; i++) {
      FilterCtrl fc = fcs.get(i);
      List<FilterEntry> entries = fc.getEntries();

      for (int j = 0, eSize = entries.size(); j < eSize; j++) {
        FilterEntry entry = entries.get(j);
        List<ComponentKey> appliedDCs = entry.getApplyDCs();

        for (int k = 0, dSize = appliedDCs.size(); k < dSize; k++) {
          ComponentKey key = appliedDCs.get(k);
          List<FilterEntry> dcEntry = dc2Entries.get(key);

          if (dcEntry == null) {
            dcEntry = new ArrayList<FilterEntry>();
            dc2Entries.put(key, dcEntry);
          }

          dcEntry.add(entry);
        }
      }
    }

    return dc2Entries;
  }

  public static IExpression buildIExpression(DCKeyEntryPair pair)
      throws WRException {
    // Stays null until some control yields a non-null expression, which becomes the seed that
    // later expressions are ANDed onto.
    Object result = null;

    List<FilterEntry> entries = pair.getEntries();
    // Keyed by the entry's owning FilterCtrl, so grouping follows FilterCtrl equality. Example:
    // control X with entries e1 and e2 and control Y with e3 give (e1 OR e2) AND e3.
    Map<FilterCtrl, List<FilterEntry>> entriesByFc =
        new HashMap<FilterCtrl, List<FilterEntry>>();

    for (int i = 0, size = entries.size(); i < size; i++) {
      FilterEntry entry = entries.get(i);
      FilterCtrl fc = entry.getFc();

      List<FilterEntry> list = entriesByFc.get(fc);

      if (list == null) {
        list = new ArrayList<FilterEntry>();
        entriesByFc.put(fc, list);
      }

      list.add(entry);
    }

    Iterator<FilterCtrl> fcIterator = entriesByFc.keySet().iterator();

    while (fcIterator.hasNext()) {
      FilterCtrl fc = fcIterator.next();
      List<FilterEntry> fcEntries = entriesByFc.get(fc);
      IExpression exp = buildORIExpression(fcEntries);

      if (result == null) {
        result = exp;
      } else {
        // A control whose entries all produce null adds no condition, so it does not empty the
        // result; when every control gives null the method returns null.
        if (exp != null) {
          try {
            result = ExpressionToolKit.buildAndExpression((IExpression) result,
                exp);
          } catch (ConditionException e) {
            // Expression-building failures are wrapped with the same WRException code in each
            // builder here.
            throw new WRException(327684, e);
          }
        }
      }
    }

    return (IExpression) result;
  }

  private static IExpression buildIExpression(
      FilterEntry entry) throws WRException {
    IExpression ret = null;
    FilterCtrl fc = entry.getFc();

    // Range sliders get a between-style triple condition on two bounds; every other control gets a
    // membership test against its selected values.
    if (fc.isRange()) {
      ret = buildRangeIExpression(entry);
    } else {
      ret = buildINIExpression(entry);
    }

    return ret;

  }

  private static IExpression buildINIExpression(
      FilterEntry entry) throws WRException {
    IBinaryConditionExpression expression = null;
    try {
      IExpressionFactory expCreator =
          ExpressionFactoryCreator.getIExpressionFactory();
      IOperatorFactory operator = null;
      operator = ExpressionFactoryCreator.getIOperatorFactory();

      // A null or empty selection skips the whole block and returns null, meaning no condition
      // rather than one that matches nothing.
      String[] values = entry.getCurrentValue();

      if (values != null && values.length > 0) {
        IVariableList variables = expCreator.createVariableList("");

        for (String s : values) {
          // Values outside the integer range of the entry's SQL type are dropped. Example: "40000"
          // for SMALLINT exceeds 32767 and is skipped. A non-numeric string for an integer type
          // makes Long.parseLong throw, and that exception is not caught here.
          if (validIntValueOverflowIN(s, entry.getSqlType())) {
            IConstant constant = expCreator.createConstant(s);
            variables.addConstant(constant);
          }
        }

        // If every value was dropped the entry contributes no condition, so the caller's AND/OR
        // folding skips it.
        if (variables.size() == 0) {
          return null;
        }

        // The condition references the runtime column name, the same name used for value queries
        // in buildJFilterCtrlInfo.
        IReference ref =
            expCreator.createReference(entry.getRuntimeColumnName());
        SpecFormulaInfo spi = entry.getFc().getSpi();

        // With a special formula the column is wrapped in a single-calculate expression, so the
        // comparison runs on the function's result instead of the raw column value.
        if (spi != null) {
          ISingleCalculateExpression calIExpress = expCreator
              .createSingleCalculateExp(operator
                  .createSingleSpecFuncCalculateOp(spi), ref);
          // Both branches pass the same binary operator code; only the left operand differs.
          return (IExpression) expCreator
              .createBinaryConditionExp(operator
                  .createBinaryConditionOp(556793857),
                  calIExpress, variables);
        } else {
          return (IExpression) expCreator
              .createBinaryConditionExp(operator
                  .createBinaryConditionOp(556793857),
                  ref, variables);
        }
      }
    } catch (ConditionException e) {
      throw new WRException(327684, e);
    }

    return (IExpression) expression;
  }

  private static IExpression buildRangeIExpression(
      FilterEntry entry) throws WRException {
    ITripleConditionExpression expression = null;

    try {
      IExpressionFactory expCreator =
          ExpressionFactoryCreator.getIExpressionFactory();
      IOperatorFactory operator = null;
      operator = ExpressionFactoryCreator.getIOperatorFactory();

      String[] values = entry.getCurrentValue();

      // Exactly two values, start then end, are required; any other count returns null and the
      // entry adds no condition.
      if (values != null && values.length == 2) {
        // Bounds are clamped to the type: for INTEGER a start of "-3000000000" becomes
        // Integer.MIN_VALUE, while a start above Integer.MAX_VALUE returns null because the range
        // lies wholly outside the type.
        String strStart = validIntValueOverflowBA(values[0], entry.getSqlType(), false);
		
		if (strStart == null) {
          return null;
        }
        
        IConstant start =
            expCreator.createConstant(strStart);
        
        // The end bound is checked with end=true, which clamps values above the maximum and
        // rejects those below the minimum, mirroring the start check.
        String strEnd = validIntValueOverflowBA(values[1], entry.getSqlType(), true);
        
        if (strEnd == null) {
          return null;
        }
          
        IConstant end = expCreator.createConstant(strEnd);
        
        IReference ref =
            expCreator.createReference(entry.getRuntimeColumnName());
        SpecFormulaInfo spi = entry.getFc().getSpi();

        if (spi != null) {
          ISingleCalculateExpression calIExpress = expCreator
              .createSingleCalculateExp(operator
                  .createSingleSpecFuncCalculateOp(spi), ref);
          // Same shape as the membership builder: the triple condition uses the calculated key
          // when a special formula exists, otherwise the raw column reference.
          return (IExpression) expCreator
              .createTripleConditionExp(operator
                  .createTripleConditionOp(1093664769),
                  calIExpress, start, end);
        } else {
          return (IExpression) expCreator
              .createTripleConditionExp(operator
                  .createTripleConditionOp(1093664769),
                  ref, start, end);
        }
      }
    } catch (ConditionException e) {
      throw new WRException(327684, e);
    }

    return (IExpression) expression;
  }

  private static IExpression buildORIExpression(
      List<FilterEntry> entries) throws WRException {
    IExpression ret = null;

    // Folds left to right with OR, skipping null expressions. Example: e1, a null result, then e3
    // give e1 OR e3; all-null entries give null.
    for (int i = 0, size = entries.size(); i < size; i++) {
      FilterEntry entry = entries.get(i);
      IExpression expression = buildIExpression(entry);

      if (ret == null) {
        ret = expression;
      } else {
        if (expression != null) {
          try {
            ret = ExpressionToolKit.buildOrExpression(ret, expression);
          } catch (ConditionException e) {
            throw new WRException(327684, e);
          }
        }
      }
    }

    return ret;
  }

  private static SpecFormulaInfo buildSpecFormulaInfo(
      int SQLType, int funcType) {
    // -1 as funcType yields null, as does a SQL type that SpecFunctionKit does not support for
    // date-time grouping; otherwise the default date-time interval group-by is wrapped into a
    // SpecFormulaInfo.
    if (funcType == -1) {
      return null;
    }

    if (!SpecFunctionKit.supportDateTimeGroupByRange(SQLType)) {
      return null;
    }

    DateTimeIntervalGrpBy function =
        SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc(funcType);
    return SpecialFormulaTools.buildSpecFormulaInfo(function);
  }

  /**
   * Parse the dashboard, collect on screen filter, convert
   * JReport FilterControl and used JReport FilterControl into FilterCtrl
   * data structure
   */
  public static void parseDashboard(
      Dashboard dashboard, UserInfo user,
      VFile catDir, Map<String, WebReport> wrptMap, List<FilterCtrl> fcs) {
    // Delegates with a null noPermission list, so gadgets whose report cannot be created are
    // skipped silently.
    parseDashboard(dashboard, user, catDir, wrptMap, fcs, null);
  }

  public static void parseDashboard(Dashboard dashboard, UserInfo user,
      VFile catDir, Map<String, WebReport> wrptMap, List<FilterCtrl> fcs,
      List<String> noPermission) {
    // Runs in two passes. The first fills these maps from every gadget; the second resolves
    // entries against the complete rptMap, so it must come after the first pass or containers in
    // later gadgets would be missed.
    Map<String, IReport> rptMap = new HashMap<String, IReport>();
    Map<String, String> catMap = new HashMap<String, String>();
    Map<String, List<JetRptFilterControl>> jfcMap =
        new HashMap<String, List<JetRptFilterControl>>();
    Map<String, List<FilterCtrl>> runtimeFCMap =
        new HashMap<String, List<FilterCtrl>>();

    List<Gadget> gadgets = dashboard.getAllGadgets();

    for (Gadget gadget : gadgets) {
      String lcid = gadget.getId();

      if (gadget.isResGadget()) {
        // wrptMap is a shared cache: reports created here are stored under the gadget id and
        // reused by later calls.
        WebReport wrpt = wrptMap.get(lcid);

        if (wrpt == null) {
          ResourceDef lcRes = gadget.getLCRes();
          KVMapDef actions = gadget.getActionState();

          try {
            wrpt = ResourceKit.createWebReportFromLC(user, lcRes, catDir,
                actions);
            wrptMap.put(lcid, wrpt);
          } catch (WRException e) {
            if (noPermission != null) {
              noPermission.add(lcid);
            }

            continue;
          } catch (Exception e) {
            // Any other failure is logged twice, once with the gadget id and once with the cause,
            // and the gadget is skipped so one bad gadget does not stop the parse.
            Logger.logE(new WRException(16711681,
                "Invalid LC, its id is " + lcid));

            WRException we = new WRException(16711681, e);
            Logger.logE(we);
            continue;
          }
        }

        JetRptReportSet jRptSet = wrpt.getJetRptSet();
        JetRptReport jrpt = jRptSet.getCurReport();
        rptMap.put(lcid, jrpt);
        // The catalog path keyed by gadget id lets the comparator resolve catalog names from a
        // query key's owner id.
        catMap.put(lcid, wrpt.getCatalogID().getPath());

        List<JetRptFilterControl> jfcs = new ArrayList<JetRptFilterControl>();
        // Collects every descendant filter control of the current report, not just direct
        // children.
        ObjectLogicFactory.getBasicComponentLogic()
            .getAllPosterityComponentByClass(jrpt,
                JetRptFilterControl.class, jfcs);
        jfcMap.put(lcid, jfcs);
      } else if (gadget.isDefGadget()) {
        LCDef lcDef = gadget.getLCDef();

        if (lcDef instanceof FilterControlDef) {
          FilterCtrl fc = convertFilterCtrlDef((FilterControlDef) lcDef);
          // Runtime controls get the gadget id plus a fixed instance name, so each definition
          // gadget yields one key.
          fc.setKey(new ComponentKey(lcid, "RFC"));
          List<FilterCtrl> list = new ArrayList<FilterCtrl>();
          list.add(fc);
          runtimeFCMap.put(lcid, list);
        }
      }
    }

    QueryKeyInfoComparatorImpl keyComparator =
        new QueryKeyInfoComparatorImpl(catMap);

    Iterator<String> jKey = jfcMap.keySet().iterator();
    while (jKey.hasNext()) {
      String fcid = jKey.next();
      List<JetRptFilterControl> jfcs = jfcMap.get(fcid);
      // Each embedded control is converted and resolved against every report in rptMap, then
      // appended before any runtime control.
      for (int i = 0, size = jfcs.size(); i < size; i++) {
        JetRptFilterControl jfc = jfcs.get(i);

        FilterCtrl fc = getFilterCtrl(fcid, jfc, rptMap, keyComparator);

        fcs.add(fc);
      }
    }

    for (String key : runtimeFCMap.keySet()) {
      List<FilterCtrl> list = runtimeFCMap.get(key);
      // Each list holds exactly the single control built in the first pass.
      FilterCtrl fc = list.get(0);

      fc = getFilterCtrl(fc, rptMap, keyComparator);
      fcs.add(fc);
    }
  }

  public static void parseDashboard(FilterCtrlEngine fcEngine,
      Dashboard dashboard, Map<String, WebReport> wrptMap,
      VFile catDir, UserInfo user) {
    // After parsing, the engine registers the controls and its current value overwrites the value
    // read from the report or definition, so the returned controls reflect engine state.
    List<FilterCtrl> fcs = new ArrayList<FilterCtrl>();

    parseDashboard(dashboard, user, catDir, wrptMap, fcs);

    fcEngine.parseFilterCtrls(fcs);

    for (FilterCtrl fc : fcs) {
      String[] curValues = list2StrArra(fcEngine.getCurrentValue(fc));
      fc.setCurrentValue(curValues);
    }
  }

  private static FilterCtrl getFilterCtrl(String jfcid,
      JetRptFilterControl jfc, Map<String, IReport> rptMap,
      QueryKeyInfoComparator keyComparator) {
    // Container and control keys are scoped to the hosting gadget id, so equal instance names in
    // different gadgets stay distinct.
    FilterCtrl fc = new FilterCtrl();
    List<FilterEntry> entries = new ArrayList<FilterEntry>();
    fc.setEntries(entries);
    fc.setKey(new ComponentKey(jfcid, jfc.getInstName()));
    SpecialFunction spec = jfc.getSpecialFunction();

    if (spec != null) {
      SpecFormulaInfo spi = SpecialFormulaTools.buildSpecFormulaInfo(spec);
      fc.setSpi(spi);
    }

    fc.setCurrentValue(jfc.getCurrentSelects());
    fc.setApplyAll(jfc.isApplyToAllDataContainer());
    List<String> appliedDCNames =
        jfc.getApplyToInstNames("~@IDCURRENT@~");
    List<ComponentKey> appliedDCs = new ArrayList<ComponentKey>();
    // A null name list gives an empty applied list rather than null.
    int size = appliedDCNames == null ? 0 : appliedDCNames.size();
    for (int i = 0; i < size; i++) {
      ComponentKey key =
          new ComponentKey(jfcid, appliedDCNames.get(i));
      appliedDCs.add(key);
    }
    fc.setAppliedDcs(appliedDCs);

    List<OnScreenFilter.OSFEntry> jentries = jfc.getFilterEntries();
    for (int i = 0, size1 = jentries.size(); i < size1; i++) {
      OnScreenFilter.OSFEntry jentry = jentries.get(i);
      // The entry's back-reference to its control is set after resolution; buildIExpression and
      // buildINIExpression read the control through it.
      FilterEntry entry = getFilterEntry(jfcid, jentry, rptMap, keyComparator);
      entries.add(entry);
      entry.setFc(fc);
    }

    // Only slider controls can be ranges, and only slider type 1 sets range mode.
    if (jfc instanceof JetRptSliderCtrl) {
      fc.setSlider(true);
      int sType = ((JetRptSliderCtrl) jfc).getSliderType();

      if (sType == 1) {
        fc.setRange(true);
      }
    }

    String format = jfc.getFormatProperty().get();
    fc.setFormat(format);

    // The SQL type comes from the string held in the "ArtificialDataType" property, mapped by
    // MappingSQLType.
    String paramType = ((JetString) jfc.getPropertyByName(
    		"ArtificialDataType")).get();
    int sqlType = MappingSQLType.mergeParamTypeToSQLType(paramType);
    fc.setSQLType(sqlType);

    fc.setUseCustomizedValue(jfc.isUseCustomValue());

    if (jfc.isUseCustomValue()) {
      List<String> cv = jfc.getCustomValueList();

      // For a non-string range, custom values reduce to their first and last items as bounds:
      // ["10", "20", "30"] gives from "10" and to "30". The list is read at index 0, so it must
      // not be empty here.
      if (fc.isRange() && !paramType.equalsIgnoreCase("String")) {
        fc.setValueFrom(cv.get(0));
        fc.setValueTo(cv.get(cv.size() - 1));
      } else {
        fc.setCustomizedValueList(cv);
      }
    }
    return fc;
  }

  private static FilterCtrl getFilterCtrl(FilterCtrl fc,
      Map<String, IReport> rptMap, QueryKeyInfoComparator keyComparator) {
    // getFilterEntry returns the same object when handed a FilterEntry, so the SQL type and
    // can-apply containers it sets land on the control's own entries.
    List<FilterEntry> entries = fc.getEntries();

    for (int i = 0, size = entries.size(); i < size; i++) {
      FilterEntry entry = entries.get(i);
      entry = getFilterEntry(fc.getKey().getLcid(), entry, rptMap, keyComparator);
    }
    return fc;
  }

  private static FilterEntry getFilterEntry(String jfcid,
      OnScreenFilter.OSFEntry jentry, Map<String, IReport> rptMap,
      QueryKeyInfoComparator keyComparator) {
    FilterEntry entry = null;

    // Entries that are already FilterEntry objects are reused in place; other entries are copied
    // field by field into a new FilterEntry.
    if (jentry instanceof FilterEntry) {
      entry = (FilterEntry) jentry;
    } else {
      entry = new FilterEntry();
      entry.setCatalogName(jentry.getCatalogName());
      entry.setDataSourceName(jentry.getDataSourceName());
      entry.setQueryName(jentry.getQueryName());
      entry.setBLName(jentry.getBLName());
      entry.setBLColumnName(jentry.getBLColumnName());
      entry.setColumnName(jentry.getColumnName());
      entry.setRuntimeColumnName(jentry.getRuntimeColumnName());
      entry.setDataResourceType(jentry.getDataResourceType());
    }

    List<ComponentKey> canAppliedDcs = new ArrayList<ComponentKey>();

    // Every report is asked which of its data containers this entry can apply to, using the
    // comparator to match query keys.
    for (Iterator<String> rptids = rptMap.keySet().iterator(); rptids.hasNext();) {
      String rptlcid = rptids.next();
      IReport rpt = rptMap.get(rptlcid);

      List<JetRptDataContainer> dcs = ObjectLogicFactory
          .getControlObjectLogic().getOSFEntryCanApplyTo(
          jfcid, jentry, rptlcid, rpt, keyComparator);

      for (int i = 0, size = dcs.size(); i < size; i++) {
        JetRptDataContainer dc = dcs.get(i);

        // The SQL type is taken from the first matching container of each report, so when several
        // reports match, the last report with a match sets it; entries with no match keep their
        // previous SQL type.
        if (i == 0) {
          int sqlType = getFilterEntrySQLType(dc, entry);
          entry.setSqlType(sqlType);
        }

        ComponentKey key = new ComponentKey(rptlcid, dc.getInstName());
        canAppliedDcs.add(key);
      }
    }

    // Replaced with a freshly built list on each call, so re-resolving an entry does not pile up
    // stale containers.
    entry.setCanApplyDCs(canAppliedDcs);

    return entry;
  }

  static class QueryKeyInfoComparatorImpl implements QueryKeyInfoComparator {
    private Map<String, String> catMap = null;

    public QueryKeyInfoComparatorImpl(Map<String, String> catMap) {
      this.catMap = catMap;
    }

    /**
     * Two query keys match when catalog, data source and query names all match case-insensitively.
     * The catalog name comes from catMap by owner id, falling back to the key's own catalog name;
     * example: catalogs "SalesCat" and "salescat" match.
     */
    public boolean isEquals(QueryKeyInfo info1, QueryKeyInfo info2) {
      String ownid1 = info1.getOwnerId();
      String ownid2 = info2.getOwnerId();

      String catName1 = catMap.get(ownid1);

      if (catName1 == null) {
        catName1 = info1.getCatalogName();
      }

      String catName2 = catMap.get(ownid2);

      if (catName2 == null) {
        catName2 = info2.getCatalogName();
      }

      // A null first catalog never matches; a null second catalog against a non-null first fails
      // equalsIgnoreCase. ds1 and query1 are dereferenced, so null there throws.
      if (catName1 == null) {
        return false;
      }

      if (!catName1.equalsIgnoreCase(catName2)) {
        return false;
      }

      String ds1 = info1.getDataSourceName();
      String ds2 = info2.getDataSourceName();

      if (!ds1.equalsIgnoreCase(ds2)) {
        return false;
      }

      String query1 = info1.getQueryName();
      String query2 = info2.getQueryName();

      if (!query1.equalsIgnoreCase(query2)) {
        return false;
      }

      return true;
    }
  }

  public static FilterCtrl convertFilterCtrlDef(
      FilterControlDef fcDef) {
    FilterCtrl fc = new FilterCtrl();
    // Mirrors the embedded-control path but reads a definition; the result still needs
    // getFilterCtrl with a report map before its entries know their containers or SQL type.
    fc.setApplyAll(fcDef.isApplyToAll());

    List<ComponentKey> dcs = new ArrayList<ComponentKey>();
    List<KVMapDef> dcMap = fcDef.getApplyInsts();

    // When the definition has no applied instances, setAppliedDcs is not called at all.
    if (dcMap != null) {
      for (KVMapDef e : dcMap) {
        // Each applied instance is a map with "iname" for the container and "lcid" for its gadget.
        String dcName = (String) e.get("iname");
        String lcid = (String) e.get("lcid");
        dcs.add(new ComponentKey(lcid, dcName));
      }

      fc.setAppliedDcs(dcs);
    }

    // fieldList must hold at least one field, because the format is read from its first element.
    List<FieldDef> fieldList = fcDef.getFieldList();
    List<FilterEntry> entries = new ArrayList<FilterEntry>();

    // get format property of FilterCtrl
    String format = fieldList.get(0).getField().getFormatPattern();
    fc.setFormat(format);

    for (FieldDef e : fieldList) {
      FilterEntry entry = new FilterEntry();
      entry.setCatalogName(e.getAttributes().getProperty(
          "catName"));
      entry.setLcID(e.getAttributes().getProperty("lcid"));

      Atom atom = e.getField();
      entry.setDataSourceName(atom.getDataSourceName());
      entry.setQueryName(atom.getQueryName());
      entry.setBLName(atom.getBusinessName());
      entry.setBLColumnName(atom.getInstName());

      entry.setDataResourceType(2);
      entry.setF(atom.isF());
      // The atom's mapping name becomes the runtime column name used in expressions and value
      // queries.
      entry.setRuntimeColumnName(atom.getMappingName());

      entry.setFc(fc);
      entries.add(entry);
    }

    fc.setEntries(entries);

    Atom curValue = fcDef.getCurrentVal();

    if (curValue != null) {
      // The atom's real value is cast to String[]; any other type throws ClassCastException.
      String[] values = (String[]) curValue.getRealValue();
      fc.setCurrentValue(values);
    }

    String paramType = fcDef.getParamType();
    int sqlType = MappingSQLType.mergeParamTypeToSQLType(paramType);
    fc.setSQLType(sqlType);

    if (fcDef instanceof SliderDef) {
      fc.setSlider(true);
      int sType = ((SliderDef) fcDef).getSliderType();

      if (sType == 1) {
        fc.setRange(true);
      }
    }

    // Built after the SQL type is known because buildSpecFormulaInfo returns null for types
    // without date-time grouping.
    SpecFormulaInfo spi =
        buildSpecFormulaInfo(sqlType, fcDef.getSpecialFunc());
    fc.setSpi(spi);

    // Customized values are in use exactly when the definition does not ask for all values.
    fc.setUseCustomizedValue(!fcDef.isAllValue());

    CustomizeValueDef cv = fcDef.getCustomizeValue();

    if (cv != null) {
      List<String> v = cv.getValueList();
      // Both the list and the from/to bounds are copied; getCustomizedValueList later picks one by
      // range mode and type.
      fc.setCustomizedValueList(v);
      fc.setValueFrom(cv.getValueFrom());
      fc.setValueTo(cv.getValueTo());
    }

    return fc;
  }

  public static boolean isDataContainer(
      JetRptDataContainer dc) {
    // Only these four component classes count as data containers; any other subclass returns
    // false.
    if (dc instanceof JetRptGMap || dc instanceof JetRptChartPlatform
        || dc instanceof JetRptNewTable || dc instanceof JetRptCTCrossTab) {
      return true;
    }

    return false;
  }

  public static List<String> strArra2List(String[] vs) {
    // Null in gives null out; otherwise order is kept.
    if (vs == null) {
      return null;
    }

    List<String> ret = new ArrayList<String>();
    int len = vs.length;
    for (int i = 0; i < len; i++) {
      ret.add(vs[i]);
    }

    return ret;
  }

  public static String[] list2StrArra(List<String> list) {
    // Null in gives null out; otherwise order is kept.
    if (list == null) {
      return null;
    }

    int size = list.size();
    String[] ret = new String[size];
    for (int i = 0; i < size; i++) {
      ret[i] = list.get(i);
    }

    return ret;
  }

  public static ValueDataResult getCustomizeValuesList(
      LCSetEngineImpl lcSetEngine, FilterControlDef fcDef) {
    // Converts the definition with a fixed key, resolves its entries against every report in the
    // engine's cache, fetches the value list from the data service in one call, and always
    // releases channels and temporary queries afterwards.
    FilterCtrl fc = convertFilterCtrlDef(fcDef);
    fc.setKey(new ComponentKey("tp00000", "RFC"));

    Map<String, WebReport> wrptMap = lcSetEngine.getWrptMap();
    Map<String, String> catMap = new HashMap<String, String>();
    Map<String, IReport> rptMap = new HashMap<String, IReport>();

    for (String lcid : wrptMap.keySet()) {
      WebReport wrpt = wrptMap.get(lcid);
      catMap.put(lcid, wrpt.getCatalogID().getPath());
      rptMap.put(lcid, wrpt.getJetRptSet().getCurReport());
    }

    QueryKeyInfoComparatorImpl keyComparator =
        new QueryKeyInfoComparatorImpl(catMap);

    fc = getFilterCtrl(fc, rptMap, keyComparator);

    ValuesDataModel data = null;

    List<JFilterCtrlInfo> jfcInfos =
        new ArrayList<JFilterCtrlInfo>();
    List<FilterEntry> entries = fc.getEntries();

    // Ids of raw queries opened by buildJFilterCtrlInfo for columns missing from a container's
    // query; they are closed in the finally block.
    List<Integer> cqIds = new ArrayList<Integer>();

    JDataService dataService =
        lcSetEngine.getServiceContext().getDataService();

    String column = "customized";

    try {
    for (int i = 0, size = entries.size(); i < size; i++) {
      FilterEntry entry = entries.get(i);
      List<ComponentKey> applyDCs = entry.getApplyDCs();

      // Entries with no applied containers add no data channel and so contribute no values.
      if (applyDCs != null && applyDCs.size() != 0) {
        JFilterCtrlInfo jfcInfo =
            buildJFilterCtrlInfo(lcSetEngine, entry, fc.getSpi(), cqIds);

        jfcInfos.add(jfcInfo);
      }

    }

      AdapterInfoImpl adInfo = new AdapterInfoImpl("ValuesAdapter");
      adInfo.setProperty("column", column);
      adInfo.setProperty("index", Integer.toString(1));
      // Adapter properties are strings; num is Integer.MAX_VALUE, the largest int.
      adInfo.setProperty("num", Integer.toString(Integer.MAX_VALUE));
      data = (ValuesDataModel) dataService.getFCValueList(
          jfcInfos.toArray(new JFilterCtrlInfo[jfcInfos.size()]),
          column, false, true, adInfo);
    } catch (DSException e) {
      // WRException is thrown here without a throws clause, so it is unchecked.
      throw new WRException(458753, e);
    } finally {
      // Cleanup covers only infos that were built; a failure inside buildJFilterCtrlInfo destroys
      // its own channel there.
      for (JFilterCtrlInfo jfcInfo : jfcInfos) {
        JDataChannel[] dchs = jfcInfo.getDataChannel();

        for (int i = 0, len = dchs.length; i < len; i++) {
          dataService.destroy(dchs[i]);
        }
      }

      for (int cqId : cqIds) {
        dataService.closeQuery(cqId);
      }
    }

    // The result's SQL type uses the same mapping as convertFilterCtrlDef, so the client can
    // interpret the returned values.
    String ptype = fcDef.getParamType();

    int sqlType = MappingSQLType.mergeParamTypeToSQLType(ptype);
    ValueDataResult resultObj = new ValueDataResult(data);
    resultObj.setSqlType(sqlType);
    resultObj.setFormat(fc.getFormat());
    return resultObj;
  }

  private static JFilterCtrlInfo buildJFilterCtrlInfo(
      LCSetEngineImpl lcSetEngine, FilterEntry entry, SpecFormulaInfo spi, List<Integer> cqIds) {
    // Builds one data channel whose query ids and browse filters are aligned with the entry's
    // applied containers. The channel is destroyed in the finally block only if no info was built;
    // otherwise it belongs to the returned info and the caller destroys it.
    JFilterCtrlInfo jfcInfo = null;
    List<ComponentKey> dcKeys = entry.getApplyDCs();
    JDataService dataService = lcSetEngine.getServiceContext()
        .getDataService();
    JDataChannel dataChannel = dataService.createDataChannel();
    try {
    int size = dcKeys.size();

    int[] qIDs = new int[size];
    IExpression[] dhtmlExps = new IExpression[size];

    for (int i = 0; i < size; i++) {
      ComponentKey dcKey = dcKeys.get(i);
      LCEngineImpl lcEngine = lcSetEngine.getLCEngine(dcKey.getLcid());

      try {
        List<DataContainerDataInfo> dcInfos =
            lcEngine.getJetEngine().getDataContainerDataInfo(
                lcEngine.getCurrentReportSheet(), dcKey.getInst());

        // Only the first data info of each container is used, so at least one must exist.
        DataContainerDataInfo dcInfo = dcInfos.get(0);
        int qID = dcInfo.getComponentQueryId();

        // A formula entry whose runtime column is not in the container's query gets a raw data
        // query over the entry's data source and query, selecting only that column.
        if (entry.isF()) {
          try {
            IRelationData relation = dataService.getRelation(qID);
            JRelationMetaData meta = relation.getMetaData();
            String mappingName = entry.getRuntimeColumnName();

            // the column is not in the data container's query, run a raw
            // data query to fetch it
            if (meta.findColumn(mappingName) == -1) {
              RawDataQueryBuilder queryBuilder = new RawDataQueryBuilder();
              JRawDataQuery query = queryBuilder
                  .buildRawDataQuery(lcEngine, entry
                      .getDataSourceName(), entry.getQueryName());
              query.setMappingNames(new String[] { mappingName });

              JetRptDataContainer curDC = (JetRptDataContainer) lcEngine
                  .getWebReport().getJetRptSet()
                  .nameToObject(dcKey.getInst());
              DataSet dataset =
                  ObjectLogicFactory
                      .getDataContainerLogic()
                      .getUsedDataSet(curDC);

              try {
                // The container dataset's pre-filter is applied to the raw query, so the value
                // list respects the container's own filtering.
                IExpression iprex = dataset.getPreIExpression(true);
                query.setFilters(iprex);
              } catch (ConditionException e) {
                throw new WRException(327684, e);
              }

              dataService.sendQuery(query);
              // The raw query's id replaces the container's query id for this slot and is recorded
              // so the caller can close it.
              qID = query.getQueryId();
              cqIds.add(qID);
            }
          } catch (JRStopEngineException e) {
            throw new WRException(327682, e);
          }
        }

        // qIDs[i] and dhtmlExps[i] both describe dcKeys[i]; the channel relies on that alignment.
        qIDs[i] = qID;
        IExpression dhtmlExp = dcInfo.getBrowseFilter();
        dhtmlExps[i] = dhtmlExp;
      } catch (JRScheduleException e) {
        throw new WRException(327682, e);
      } catch (DSException e) {
        throw new WRException(458753, e);
      }
    }

    dataChannel.setComponetQueryIds(qIDs);
    dataChannel.setDhtmlFilters(dhtmlExps);
    dataChannel.setColumns(new String[] { entry.getRuntimeColumnName() });

    try {
      // A single channel, column and formula info, each in a one-element array.
      jfcInfo = new JFilterCtrlInfo(new JDataChannel[] { dataChannel },
          new String[] { entry.getRuntimeColumnName() },
          new SpecFormulaInfo[] { spi });
    } catch (DSException e) {
      throw new WRException(458753, e);
    }
    } finally {
      if (jfcInfo == null) {
        dataService.destroy(dataChannel);
      }
    }
    return jfcInfo;
  }

  public static List<ComponentKey> getCanAppliedDCs() {
    return null;
  }

  public static JSONArray getFCDepends(FilterCtrlEngine fcEngine) {
    JSONArray ret = new JSONArray();
    // Produces one dependency object per control the engine holds, in the engine's order.
    List<FilterCtrl> fcs = fcEngine.getAllFilterCtrs();

    for (FilterCtrl fc : fcs) {
      JSONObject jo = getFCDepends(fc);
      ret.put(jo);
    }

    return ret;
  }

  public static JSONArray getFCDepends(
      FilterCtrlEngine fcEngine, List<ComponentKey> fcKeys) {
    JSONArray ret = new JSONArray();

    for (ComponentKey fcKey : fcKeys) {
      FilterCtrl fc = fcEngine.getFilterCtrl(fcKey.getLcid(), fcKey
          .getInst());

      // Keys with no control registered in the engine are skipped rather than reported.
      if (fc == null) {
        continue;
      }

      JSONObject jo = getFCDepends(fc);
      ret.put(jo);
    }

    return ret;
  }

  public static JSONObject getFCDepends(FilterCtrl fc)
      throws WRException {
    List<ComponentKey> dcKeys = fc.getAppliedDcs();
    JSONObject jo = getFCDepends(fc.getKey(), dcKeys);

    return jo;
  }

  public static JSONObject getFCDepends(
      ComponentKey fcKey, List<ComponentKey> dcKeys) throws WRException {
    // Shape: "id" holds the control key as a JSON array and "dcs" holds one such array per applied
    // container.
    JSONObject jo = new JSONObject();

    JSONArray dcArray = new JSONArray();

    for (ComponentKey dc : dcKeys) {
      dcArray.put(dc.toJSONArray());
    }

    try {
      jo.put("id", fcKey.toJSONArray());
      jo.put("dcs", dcArray);
    } catch (JSONException e) {
      throw new WRException(196609, e);
    }

    return jo;
  }

  public static ValuesDataModel getCustomizedValueList(FilterCtrl fc) {
    // The SQL type is mapped back to a parameter type name, which selects how each string is
    // parsed.
    int sqlType = fc.getSQLType();
    String paramType = MappingSQLType.mapSQLTypeToString(sqlType);

    List<String> cv = null;

    // A non-string range offers just its two bounds, [from, to]; all other cases use the stored
    // list.
    if (fc.isRange() && !paramType.equalsIgnoreCase("String")) {
      cv = new ArrayList<String>();
      cv.add(fc.getValueFrom());
      cv.add(fc.getValueTo());
    } else {
      cv = fc.getCustomizedValueList();
    }

    List<WDbValue> values = new ArrayList<WDbValue>();

    // A null list gives an empty model.
    if (cv == null) {
      return new ValuesDataModelImpl();
    } else {
      ValuesDataModelImpl data = new ValuesDataModelImpl();
      data.setValues(values);

      // Integer parses as long, Number as double, Decimal and Currency as BigDecimal; an
      // unparseable string throws NumberFormatException. A type name matching none of these
      // branches leaves the value list empty.
      if (paramType.equalsIgnoreCase("Integer")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          v.setLong(Long.parseLong(strv));
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("Number")) {

        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          v.setDouble(Double.parseDouble(strv));
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("String")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          v.setString(strv);
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("Decimal") || paramType.equalsIgnoreCase("Currency")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          BigDecimal bg = new BigDecimal(strv);
          v.setBigDecimal(bg);
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("Boolean")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          // Booleans are normalized to "true" or "false" text; anything other than "true", case
          // ignored, becomes "false", so "Yes" gives "false".
          v.setString(Boolean.toString(Boolean.parseBoolean(strv)));
          values.add(v);
        }
      }

      // Date, Time and DateTime strings are epoch milliseconds, e.g. "0" gives the epoch instant.
      if (paramType.equalsIgnoreCase("Date")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          java.sql.Date dt = new java.sql.Date(Long.parseLong(strv));
          v.setDate(dt);
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("Time")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          Time dt = new Time(Long.parseLong(strv));
          v.setTime(dt);
          values.add(v);
        }
      }

      if (paramType.equalsIgnoreCase("DateTime")) {
        for (String strv : cv) {
          WDbValueImpl v = new WDbValueImpl();
          Timestamp tms = new Timestamp(Long.parseLong(strv));
          v.setTimestamp(tms);
          values.add(v);
        }

        return data;
      }

      return data;
    }
  }

  private static List<JetRptNavigation> getNavigators(WebReport wrpt) {

    List<JetRptNavigation> ret = new ArrayList<JetRptNavigation>();

    JetRptReport jrpt = wrpt.getJetRptSet().getCurReport();
    // Collects every descendant navigation component of the current report.
    ObjectLogicFactory.getBasicComponentLogic()
        .getAllPosterityComponentByClass(jrpt,
            JetRptNavigation.class, ret);

    return ret;
  }

  public static List<ComponentActionResult> getNavigagorResult(
      WebReport wrpt, boolean canBack, boolean canForward) {
    List<JetRptNavigation> navs = getNavigators(wrpt);

    List<ComponentActionResult> ret = new ArrayList<ComponentActionResult>();

    // One action result per navigator, looked up by instance name in the web report.
    for (JetRptNavigation nav : navs) {
      String inst = nav.getInstName();
      WebRptObject wNav = wrpt.nameToWebRptObject(inst);
      ComponentActionResult rst = getNavigatorActionResult(wNav, canBack,
          canForward);
      ret.add(rst);
    }

    return ret;
  }

  private static ComponentActionResult getNavigatorActionResult(
      WebRptObject nav, boolean canBack, boolean canForward) {
    ComponentActionResult compRst = new ComponentActionResult();
    compRst.setLevel(3);
    compRst.setName(nav.getInstanceName());
    compRst.setOp(2);

    // The flags are written as "true"/"false" strings onto the navigator object itself, which is
    // then attached as the result's own object.
    nav.put("canBack", Boolean.toString(canBack));
    nav.put("canForward", Boolean.toString(canForward));
    compRst.setSelfT(nav);

    return compRst;
  }

  public static ResultObjectImpl getResultObject(FilterCtrlEngine fcEngine,
      List<String> gadgets, Map<String, List<String>> changedDCs,
      Map<String, List<String>> dependFCs) {
    ResultObjectImpl resultObj = new ResultObjectImpl();

    try {
      // The result holds the gadget list, one ResultSet per gadget, and an "fcs" array of
      // dependency objects.
      resultObj.put("gadgets", JSONArray.listToJSONArray(gadgets));
    } catch (JSONException e) {
      throw new WRException(196609, e);
    }

    for (String lcid : gadgets) {
      ResultSet compResultSet = new ResultSet();

      List<String> comps = new ArrayList<String>();

      // Changed containers come first, then dependent controls; a gadget missing from both maps
      // still gets an empty ResultSet.
      if (changedDCs.get(lcid) != null) {
        comps.addAll(changedDCs.get(lcid));
      }

      if (dependFCs.get(lcid) != null) {
        comps.addAll(dependFCs.get(lcid));
      }

      for (String comp : comps) {
        ComponentActionResult compRst = new ComponentActionResult();
        compRst.setLevel(0);
        compRst.setName(comp);
        compRst.setOp(2);
        compResultSet.addResult(compRst);
      }

      resultObj.put(lcid, compResultSet);
    }

    JSONArray ja = new JSONArray();

    // Iterates dependFCs independently of gadgets, so controls of gadgets outside the gadget list
    // still appear in "fcs".
    for (String lcid : dependFCs.keySet()) {
      List<String> fcInsts = dependFCs.get(lcid);

      for (String fcInst : fcInsts) {
        JSONObject jo =
            getFCDepends(fcEngine.getFilterCtrl(lcid, fcInst));
        ja.put(jo);
      }
    }

    resultObj.put("fcs", ja);

    return resultObj;
  }

  public static void initFCValue(Object vObj, FilterCtrl fc) {
    JSONArray strArra = null;

    try {
      // Accepts a JSONArray or its text form; null or any other type leaves strArra null, giving
      // an empty array rather than a null value.
      if (vObj != null) {
        if (vObj instanceof JSONArray) {
          strArra = (JSONArray) vObj;
        } else if (vObj instanceof String) {
          strArra = new JSONArray((String) vObj);
        }
      }
    } catch (JSONException e) {
      throw new WRException(196610, e);
    }

    int len = strArra == null ? 0 : strArra.length();
    String[] value = new String[len];

    for (int i = 0; i < len; i++) {
      // optString reads each element as text; '["a","b"]' gives {"a", "b"}.
      value[i] = strArra.optString(i);
    }

    fc.setCurrentValue(value);
  }

  public static Long getSpecDate(Long mills, int funcType, String paramType) {
    DbDateTime dt = null;

    DbDateTime dbValue = null;

    // Milliseconds are wrapped as a date, time or timestamp by parameter type; any other type
    // throws RuntimeException before a function is built.
    if (paramType.equalsIgnoreCase("Date")) {
      java.sql.Date d = new java.sql.Date(mills);
      dbValue = new DbDate(d);
    } else if (paramType.equalsIgnoreCase("Time")) {
      java.sql.Time t = new java.sql.Time(mills);
      dbValue = new DbTime(t);
    } else if (paramType.equalsIgnoreCase("DateTime")) {
      Timestamp ts = new Timestamp(mills);
      dbValue = new DbTimestamp(ts);
    } else {
      throw new RuntimeException("Unknown " + paramType + " data type.");
    }

    int sqlType = MappingSQLType.mergeParamTypeToSQLType(paramType);
    // Builds the default date-time group-by for funcType and returns the grouped key's
    // milliseconds, letting callers align a raw value to its interval.
    SpecFormulaDateTime spi =
        (SpecFormulaDateTime) buildSpecFormulaInfo(sqlType, funcType);
    Functions functions = new Functions();
    dt = (DbDateTime) functions.specKeyDateTime(dbValue, spi);
    return (Long) dt.get();
  }

  private static int getFilterEntrySQLType(
      JetRptDataContainer dc, FilterEntry entry) {
    // Integer.MAX_VALUE is returned when the business column is not found; that value hits the
    // default branch of both overflow checks, so values pass unchanged.
    int sqlType = Integer.MAX_VALUE;
    String dsName = entry.getDataSourceName();
    String blColumnName = entry.getBLColumnName();
    JetRptDataSet dataset = dc.getDataSet();
    BLNode blNode = DataKit.getBLNode(blColumnName, dataset);

    if (blNode != null) {
      JetUDatabase db = dataset.getCurrentUniverse().getDatabase(dsName);
      sqlType = DataKit.getBLNodeSQLType(db, blNode);
    }

    return sqlType;
  }

  private static boolean validIntValueOverflowIN(String v, int sqlType) {
    boolean ret = true;
    long lv = 0;

    // SMALLINT and TINYINT are both checked against the short range and INTEGER against the int
    // range; other types always pass. Example: "2147483648" for INTEGER returns false. Values
    // beyond the long range make Long.parseLong throw.
    switch (sqlType) {
    case Types.SMALLINT:
    case Types.TINYINT:
      lv = Long.parseLong(v);

      if (lv > Short.MAX_VALUE || lv < Short.MIN_VALUE) {
        ret = false;
      }

      break;
    case Types.INTEGER:
      lv = Long.parseLong(v);

      if (lv > Integer.MAX_VALUE || lv < Integer.MIN_VALUE) {
        ret = false;
      }

      break;

    default:
    }

    return ret;
  }

  private static String validIntValueOverflowBA(String v, int sqlType,
      boolean end) {
    String ret = v;
    long lv = 0;

    // Out-of-range bounds are clamped toward the type when that keeps a range, or return null when
    // the range lies wholly outside. Examples for SMALLINT: start "-40000" gives "-32768", start
    // "40000" gives null, end "40000" gives "32767", end "-40000" gives null.
    switch (sqlType) {
    case Types.SMALLINT:
    case Types.TINYINT:
      lv = Long.parseLong(v);

      if (end) {
        if (lv > Short.MAX_VALUE) {
          ret = Short.toString(Short.MAX_VALUE);
        }

        if (lv < Short.MIN_VALUE) {
          ret = null;
        }
      } else {
        if (lv > Short.MAX_VALUE) {
          ret = null;
        }

        if (lv < Short.MIN_VALUE) {
          ret = Short.toString(Short.MIN_VALUE);
        }
      }

      break;
    case Types.INTEGER:
      lv = Long.parseLong(v);

      if (end) {
        if (lv > Integer.MAX_VALUE) {
          ret = Integer.toString(Integer.MAX_VALUE);
        }

        if (lv < Integer.MIN_VALUE) {
          ret = null;
        }
      } else {
        if (lv > Integer.MAX_VALUE) {
          ret = null;
        }

        if (lv < Integer.MIN_VALUE) {
          ret = Integer.toString(Integer.MIN_VALUE);
        }
      }

      break;
    default:
    }

    return ret;
  }
}
