/*
 * Turns a table layout model and one page of JSON report data into a positioned TableWrapper, and
 * moves TablePageInfo on to the next page. createTable fills columns, then header rows, then
 * nested group bands (renderGroup, recursive per level) or detail rows, then footer rows.
 * iteractive builds each row and tracks vertical merges per column in the table's
 * MergeControlBlock, while renderRow, renderCell and renderField fill values and sizes.
 * buildHtmlModel then lays the rows into a Matrix, drops hidden and overflowing rows, sets the
 * page break through checkBreak and places cells. Counters and the current group data are shared
 * across these calls.
 */
package com.mirevo.web.modules.component.creater;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.table.Matrix;
import com.mirevo.web.beans.table.MergeControlBlock;
import com.mirevo.web.beans.table.Pair;
import com.mirevo.web.beans.table.TableCellObject;
import com.mirevo.web.beans.table.TableCellWrapper;
import com.mirevo.web.beans.table.TableColumnObject;
import com.mirevo.web.beans.table.TableColumnWrapper;
import com.mirevo.web.beans.table.TableFieldObject;
import com.mirevo.web.beans.table.TableFieldWrapper;
import com.mirevo.web.beans.table.TableGroupObject;
import com.mirevo.web.beans.table.TableObject;
import com.mirevo.web.beans.table.TablePageInfo;
import com.mirevo.web.beans.table.TableRowObject;
import com.mirevo.web.beans.table.TableRowWrapper;
import com.mirevo.web.beans.table.TableWrapper;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.naming.EnumerationConstant;

/**
 * Holds per-render state: createTable appends rows to the wrapper built in the constructor and
 * reseeds the counters, so a second call adds a second set of rows to the same wrapper.
 */
public class TableCreater {
   /**
    * Layout model supplying column, header, group, detail and footer row objects; renderGroup can
    * mark group header rows invisible, and that change stays on this model.
    */
   TableObject tableModel;
   /**
    * Page data. createTable expects a "group" tree (subs, d records, start/end, groupPath,
    * childrenNum) and a "model" tree (column models under d and group, nested through sub). It
    * also reads curPos, recNum, total and totalLeafGroup.
    */
   JSONObject data;
   TableWrapper table;
   TablePageInfo pageInfo;
   /**
    * Leaf-group counter, seeded from the page's current record index; each header row of an
    * innermost group advances it, and group footers take the value minus one as their group index.
    */
   int leafGroupIndex;
   /**
    * Position given to the next detail row, seeded like leafGroupIndex; it grows once per rendered
    * detail row, so with two detail row objects each record advances it by two.
    */
   int recordIndex;
   /**
    * Null when the JSON-only constructor is used; updatePageInfo then marks the page as last.
    */
   TableDataResult dataResult;
   Collection<ReportParameter> params;
   KVMapDef sysFields;
   /**
    * Built lazily by initSystemFieldSql, mapping a system field type name to the type code handed
    * to value2FormattedString; names not in it use 12.
    */
   JSONObject sysFieldSqls;
   /**
    * Group object that summary fields fall back to when their own data yields no value;
    * createTable and each renderGroup replace it, preferring a nested "group" object, and
    * renderRow copies its groupPath onto every row.
    */
   private JSONObject currentDataGroup;
   /**
    * Column models for currentDataGroup; assigned only when the model has a "group" array,
    * otherwise it keeps the value set at an earlier level.
    */
   private JSONArray currentDataModel;

   /**
    * Copies page index and total page count onto the new wrapper; the counters set here are
    * overwritten by createTable from the page info.
    */
   public TableCreater(TableObject model, JSONObject data, TablePageInfo pageInfo) {
      this.leafGroupIndex=0;
      this.recordIndex=0;
      this.tableModel = model;
      this.data = data;
      this.pageInfo = pageInfo;
      this.table = new TableWrapper();
      this.table.setClassName(model.getClassName());
      this.table.setPageIndex(pageInfo.getPageIndex());
      this.table.setTotalPage(pageInfo.getTotalPage());
   }

   /**
    * Converts the result to JSON through the other constructor, then keeps the result for record
    * counts and reads its parameter and system field lists.
    */
   public TableCreater(TableObject model, TableDataResult dataResult, TablePageInfo pageInfo) {
      this(model, (JSONObject)dataResult.toJSONObject(), pageInfo);
      this.dataResult = dataResult;
      this.params = (Collection)dataResult.getProperty("ParameterFields");
      this.sysFields = (KVMapDef)dataResult.getProperty("SystemFields");
   }

   public JSONObject getData() {
      return this.data;
   }

   public void setData(JSONObject data) {
      this.data = data;
   }

   /**
    * Steps run in a fixed order: table sizes, columns, header rows, body, footer rows, layout. The
    * body is nested groups when the model has a group, otherwise detail rows, rendered only if a
    * detail is visible and the page start is not past the last record.
    */
   public TableWrapper createTable() {
      this.table.setBorderHeight(this.tableModel.getBorderHeight());
      this.table.setBorderWidth(this.tableModel.getBorderWidth());
      this.table.setPaddingHeight(this.tableModel.getPaddingHeight());
      this.table.setPaddingWidth(this.tableModel.getPaddingWidth());
      this.table.setClientHeight(this.tableModel.getClientHeight());
      this.table.setClientWidth(this.tableModel.getClientWidth());
      // Both counters continue from where the page starts, so group and record positions are
      // absolute across pages: a page starting at record 40 numbers its first detail row 40.
      this.leafGroupIndex = this.pageInfo.getCurrentPageRecordIndex();
      this.recordIndex = this.leafGroupIndex;
      JSONObject dataGroup = this.data.getJSONObject("group");
      JSONObject dataModel = this.data.getJSONObject("model");
      // A group that wraps its summary values in a nested "group" object exposes that object as
      // the current group; otherwise the group itself is used.
      if(dataGroup.containsKey("group")) {
         this.currentDataGroup = dataGroup.getJSONObject("group");
      } else {
         this.currentDataGroup = dataGroup;
      }

      if(dataModel.containsKey("group")) {
         this.currentDataModel = dataModel.getJSONArray("group");
      }

      // Columns must exist first, because iteractive sizes each row and reads the
      // MergeControlBlock created with them.
      this.initTableColumns();
      this.renderTableHeader();
      TableGroupObject group = this.tableModel.getTableGroup();
      if(group != null) {
         // A negative start clamps to 0 and a negative end means the last sub group; a missing end
         // defaults to 0, which renders only the first. Example: start -1 and end -1 over 3 subs
         // render subs 0 to 2.
         int start = dataGroup.optInt("start", 0);
         JSONArray subDataGroups = dataGroup.getJSONArray("subs");
         start = start < 0?0:start;
         int end = dataGroup.optInt("end", 0);
         end = end < 0?subDataGroups.length() - 1:end;

         for(int i = start; i <= end; ++i) {
            this.renderGroup(group, subDataGroups.getJSONObject(i), dataModel.getJSONObject("sub"), 0, (Map)null);
         }
      } else if(this.tableModel.hasVisibleDetail() && !this.isDetailOutOfRange()) {
         List detailObjs = this.tableModel.getTableDetails();
         if(dataGroup.containsKey("d")) {
            JSONArray detailDatas = dataGroup.getJSONArray("d");
            JSONArray detailModel = null;
            if(dataModel.containsKey("d")) {
               detailModel = dataModel.getJSONArray("d");
            }

            int len = detailDatas.length();

            // Every record renders every detail row object in order, so 3 records and 2 detail
            // rows give 6 rows with record positions n to n+5.
            for(int i = 0; i < len; ++i) {
               Iterator iterator = detailObjs.iterator();

               while(iterator.hasNext()) {
                  TableRowObject detail = (TableRowObject)iterator.next();
                  TableRowWrapper rowM = this.iteractive(this.table.getMCB(), detail);
                  JSONObject detailData = detailDatas.getJSONObject(i);
                  this.renderRow(rowM, detailData, detailModel, detailData, detailModel, (Map)null, -1);
                  rowM.setRecordPos(this.recordIndex++);
                  rowM.setRecordIndex(detailData.optInt("reci"));
                  if(detail.hasLinkFields()) {
                     rowM.setLinkData(detailData);
                     rowM.setLinkModel(detailModel);
                  }
               }
            }
         } else {
            // Without records each detail row object is rendered once with no data and gets no
            // record position.
            Iterator iterator = detailObjs.iterator();

            while(iterator.hasNext()) {
               TableRowObject detail = (TableRowObject)iterator.next();
               TableRowWrapper rowM = this.iteractive(this.table.getMCB(), detail);
               this.renderRow(rowM, (JSONObject)null, (JSONArray)null, (JSONObject)null, (JSONArray)null, (Map)null, -1);
            }
         }
      }

      // Layout comes last because it reads every row added above and may cut rows that overflow
      // the client area.
      this.renderTableFooter();
      this.buildHtmlModel();
      return this.table;
   }

   /**
    * True only when the page's start index is beyond the total record count; with no data model
    * the detail always renders. Example: start 101 over 100 records is out of range, start 100 is
    * not.
    */
   private boolean isDetailOutOfRange() {
      TableDataModel dataModel = this.dataResult.getDataModel();
      if(dataModel == null) {
         return false;
      } else if(this.pageInfo.getCurrentPageRecordIndex() > dataModel.getTotalRecordCount()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * False only on page 1 when start plus records per page reaches the total: start 0, 20 per page
    * and 15 records give false. Any other page gives true.
    */
   private boolean hasMorePages() {
      TableDataModel dataModel = this.dataResult.getDataModel();
      return this.pageInfo.getPageIndex() == 1 && this.pageInfo.getCurrentPageRecordIndex() + this.pageInfo.getRecordNum() >= dataModel.getTotalRecordCount() ?false:true;
   }

   /**
    * Creates one wrapper per model column, at the model's index, with its width taken from
    * ColumnWidth converted to pixels; the MergeControlBlock gets one slot per column, and autofit
    * columns may still widen in renderRow.
    */
   private void initTableColumns() {
      List columns = this.tableModel.getTableCols();
      MergeControlBlock mcb = new MergeControlBlock(columns.size());
      this.table.setMCB(mcb);
      int size = columns.size();

      for(int i = 0; i < size; ++i) {
         TableColumnObject colObj = (TableColumnObject)columns.get(i);
         TableColumnWrapper col = new TableColumnWrapper(i);
         WebRptObject t = colObj.getTemplate();
         col.setWidth(Unit.convertUnitToPixel(RenderUtil.getIntProperty(t, "ColumnWidth")));
         col.setInstanceName(t.getInstanceName());
         col.setAutoFit(colObj.isAutofit());
         col.setInvisible(colObj.isInVisible());
         col.setColType(colObj.getType());
         this.table.addColumn(col);
      }

   }

   /**
    * Header rows render without record data, so DB summary fields in them resolve through
    * currentDataGroup; the first record on the page is used only as link data.
    */
   private void renderTableHeader() {
      int curPosition = this.data.optInt("curPos", 0);
      JSONObject dataGroup = this.data.getJSONObject("group");
      JSONObject dataModel = this.data.getJSONObject("model");
      List headers = this.tableModel.getTableHeaders();

      JSONObject tempModel;
      JSONObject condData;
      JSONArray condModel;
      JSONArray temp;
      // descend to the innermost group model
      for(tempModel = dataModel; tempModel.containsKey("sub"); tempModel = tempModel.getJSONObject("sub")) {
         ;
      }

      condModel = null;

      // descend to the first leaf group
      for(condData = dataGroup; condData.containsKey("subs"); condData = temp.getJSONObject(0)) {
         temp = condData.getJSONArray("subs");
      }

      // The first leaf's first record becomes the headers' link data; without records the leaf
      // group object itself is used.
      if(condData.containsKey("d")) {
         temp = condData.getJSONArray("d");
         condData = temp.getJSONObject(0);
      }

      if(tempModel.containsKey("d")) {
         condModel = tempModel.getJSONArray("d");
      }

      Iterator iterator = headers.iterator();

      while(iterator.hasNext()) {
         TableRowObject row = (TableRowObject)iterator.next();
         WebRptObject t = row.getTemplate();
         boolean repeat = RenderUtil.getBoolProperty(t, "repeat");
         // Every header row shows when curPos is at most 1; at later positions only rows whose
         // template sets repeat are rendered.
         if(curPosition <= 1 || repeat) {
            TableRowWrapper rowM = this.iteractive(this.table.getMCB(), row);
            this.renderRow(rowM, (JSONObject)null, (JSONArray)null, (JSONObject)null, (JSONArray)null, (Map)null, 0);
            // Replaces the group path renderRow took from currentDataGroup with the top group's
            // path.
            rowM.setGroupPath(dataGroup.optString("groupPath", ""));
            if(row.hasLinkFields()) {
               rowM.setLinkData(condData);
               rowM.setLinkModel(condModel);
            }
         }
      }

   }

   /**
    * Footer rows render only once the page reaches the end of the data. With visible detail and a
    * positive total the test is curPos + recNum > total, so 40 + 20 > 55 shows them; a total of 0
    * or missing always shows them. Without detail the test is curPos + recNum >= totalLeafGroup.
    */
   private void renderTableFooter() {
      JSONObject dataGroup = this.data.getJSONObject("group");
      JSONObject dataModel = this.data.getJSONObject("model");
      int curPosition = this.data.optInt("curPos", 0);
      boolean tableFootVisible = false;
      if(this.tableModel.hasVisibleDetail()) {
         if(this.data.optInt("total", 0) > 0) {
            tableFootVisible = curPosition + this.data.optInt("recNum", 0) > this.data.optInt("total", 0);
         } else {
            tableFootVisible = true;
         }
      } else {
         tableFootVisible = curPosition + this.data.optInt("recNum", 0) >= this.data.optInt("totalLeafGroup", 0);
      }

      if(tableFootVisible) {
         List footers = this.tableModel.getTableFooters();
         // The nested group object and its model array are passed as condition data, which summary
         // fields read, while detail fields read the last record found below.
         JSONArray footerModel = null;
         if(dataModel.containsKey("group")) {
            footerModel = dataModel.getJSONArray("group");
         }

         JSONObject footerData = null;
         if(dataGroup.containsKey("group")) {
            footerData = dataGroup.getJSONObject("group");
         }

         JSONObject tempModel;
         JSONObject condData;
         JSONArray condModel;
         JSONArray temp;
         // descend to the innermost group model
         for(tempModel = dataModel; tempModel.containsKey("sub"); tempModel = tempModel.getJSONObject("sub")) {
            ;
         }

         condModel = null;

         // descend to the last leaf group
         for(condData = dataGroup; condData.containsKey("subs"); condData = temp.getJSONObject(temp.length() - 1)) {
            temp = condData.getJSONArray("subs");
         }

         // The last leaf's last record feeds detail fields and links in the footer, mirroring the
         // header lookup, which takes the first.
         if(condData.containsKey("d")) {
            temp = condData.getJSONArray("d");
            condData = temp.getJSONObject(temp.length() - 1);
         }

         if(tempModel.containsKey("d")) {
            condModel = tempModel.getJSONArray("d");
         }

         Iterator iterator = footers.iterator();

         while(iterator.hasNext()) {
            TableRowObject footer = (TableRowObject)iterator.next();
            TableRowWrapper rowM = this.iteractive(this.table.getMCB(), footer);
            this.renderRow(rowM, condData, condModel, footerData, footerModel, (Map)null, -1);
            rowM.setGroupPath(dataGroup.optString("groupPath", ""));
            if(footer.hasLinkFields()) {
               rowM.setLinkData(condData);
               rowM.setLinkModel(condModel);
            }
         }

      }
   }

   /**
    * Converts rows into the final grid in three passes: hide columns and rows and cut at the
    * client height, compress and choose the page break, then assign pixel positions and spans.
    * Table width and height are set along the way.
    */
   private void buildHtmlModel() {
      Matrix matrix = this.createMatrix();
      ArrayList visibleCols = new ArrayList();
      ArrayList visibleRows = new ArrayList();
      List tableCols = this.table.getCols();
      int tableHeight = 0;
      int tableWidth = 0;
      int m = matrix.getM();
      int n = matrix.getN();

      for(int j = 0; j < n; ++j) {
         TableColumnWrapper col = (TableColumnWrapper)tableCols.get(j);
         // Hidden columns go to mergeCol and count toward neither visibleCols nor the table width.
         if(col.isInvisible()) {
            matrix.mergeCol(j);
         } else {
            visibleCols.add(col);
            tableWidth += col.getWidth();
         }
      }

      this.table.setWidth(tableWidth + this.table.getBorderWidth() + this.table.getPaddingWidth());
      // When the visible columns exceed the client width the table is capped at that width, and 22
      // pixels of the height budget are used before any row is placed.
      if(tableWidth > this.tableModel.getClientWidth()) {
         tableHeight += 22;
         this.table.setWidth(this.tableModel.getClientWidth());
      }

      for(int i = 0; i < m; ++i) {
         List row = matrix.getRowElements(i);
         TableRowWrapper rowWrapper = this.getRowWrapper(row);
         // A grid row of only null cells has no wrapper and is skipped without using height.
         if(rowWrapper != null) {
            rowWrapper.setWidth(tableWidth);
            int rowHeight = rowWrapper.getHeight();
            // A row whose cells are all null or row-invisible hands its cells to the next row's
            // wrapper before mergeRow, so those cells take that row's height and index.
            if(this.isInvisibleRow(row)) {
               if(i + 1 < m) {
                  this.bindRowWrapper(row, matrix.getRowElements(i + 1));
               }

               matrix.mergeRow(i);
            } else {
               // rows that no longer fit in the client area are dropped
               if(tableHeight + rowHeight >= this.tableModel.getClientHeight()) {
                  // The cut uses >=, so with client height 300 and 280 used a 20 pixel row is
                  // already dropped; it and every later row are emptied.
                  while(i < m) {
                     matrix.emptyRow(i);
                     ++i;
                  }
                  break;
               }

               tableHeight += rowHeight;
               visibleRows.add(rowWrapper);
            }
         }
      }

      this.table.setHeight(tableHeight + this.table.getBorderHeight() + this.table.getPaddingHeight());
      // checkBreak may drop trailing rows by lowering the matrix row count, so m and n are read
      // again after it.
      matrix.compress();
      this.checkBreak(matrix, visibleRows);
      m = matrix.getM();
      n = matrix.getN();
      int top = 0;
      int left = 0;
      int lastRowHeight = 0;

      // Within a grid row, left advances by each column's width, empty slots included, and top
      // then advances by the height of the row owning the first non-null cell; a grid row with no
      // cells adds nothing.
      for(int i = 0; i < m; ++i) {
         for(int j = 0; j < n; ++j) {
            TableCellWrapper cell = (TableCellWrapper)matrix.getElement(i, j);
            TableColumnWrapper col = (TableColumnWrapper)visibleCols.get(j);
            if(cell == null) {
               left += col.getWidth();
            } else {
               TableRowWrapper rowWrapper = cell.getRowWrapper();
               if(lastRowHeight <= 0) {
                  lastRowHeight = rowWrapper.getHeight();
               }

               cell.setX(left);
               cell.setY(top);
               cell.setHeight(rowWrapper.getHeight());
               cell.setWidth(col.getWidth());
               cell.setRowIndex(i);
               cell.setColIndex(j);
               rowWrapper.setrIndex(i);
               // Cells covering more than one grid row or column get their height or width widened
               // to everything they cover.
               if(cell.getRowSpan() > 1) {
                  this.adjustRowSpan(matrix, cell, i);
               }

               if(cell.getColSpan() > 1) {
                  this.adjustColSpan(matrix, cell, j, visibleCols);
               }

               left += col.getWidth();
            }
         }

         left = 0;
         top += lastRowHeight;
         lastRowHeight = 0;
      }

      this.table.setHtmlTableModel(matrix);
   }

   /**
    * Chooses the record or group the next page starts at by scanning visible rows from the bottom,
    * and may trim trailing rows so a lone group header, or a record whose group footer was cut,
    * moves to the next page. recordPos keeps the page info's own index if no row decides.
    */
   private void checkBreak(Matrix<TableCellWrapper> matrix, List<TableRowWrapper> rows) {
      int recordPos = this.pageInfo.getRecordIndex();

      TableGroupObject innerGroup;
      // Finds the innermost group, whose footer decides whether the last record has to move to the
      // next page.
      for(innerGroup = this.tableModel.getTableGroup(); innerGroup != null && innerGroup.getGroup() != null; innerGroup = innerGroup.getGroup()) {
         ;
      }

      for(int i = rows.size() - 1; i >= 0; --i) {
         TableRowWrapper row = rows.get(i);
         if(this.tableModel.hasVisibleDetail()) {
            // A group header at the bottom of a detail page has no detail below it: its height
            // comes off the table, the last grid row is cut, and the scan continues upward.
            if(row.getObjectType().equals("GroupHeader")) {
               this.table.setHeight(this.table.getHeight() - row.getHeight());
               matrix.setM(matrix.getM() - 1);
            } else if(row.getObjectType().equals("TableDetail")) {
               // The next page starts just after the last detail row shown.
               recordPos = row.getRecordPos() + 1;
               // Past the last record: if a visible table footer did not make it onto this page,
               // the page is marked not last and the next page starts at recordPos, leaving it
               // only the footer.
               if(this.isLastPage(this.dataResult.getDataModel(), recordPos)) {
                  TableRowWrapper lastRow = rows.get(rows.size() - 1);
                  TableRowObject footer = this.tableModel.getTableFooters().get(0);
                  if(!footer.isInvisible() && !lastRow.getInstanceName().equals(footer.getTemplate().getInstanceName())) {
                     this.pageInfo.updatePageInfo(recordPos);
                     this.pageInfo.setLastPage(false);
                     return;
                  }

                  break;
               }

               if(innerGroup != null && this.isGroupEnd(row.getGroupPath(), row.getRecordIndex())) {
                  TableRowObject footer = innerGroup.getGroupFooters().get(0);
                  TableRowWrapper lastRow = rows.get(rows.size() - 1);
                  // The group's footer did not fit when this row is the last one that fit (any row
                  // after it, such as an outer group's footer, follows the footer): the row goes to
                  // the next page, where the footer follows it.
                  if(!footer.isInvisible() && lastRow == row) {
                     --recordPos;
                     this.table.setHeight(this.table.getHeight() - row.getHeight());
                     matrix.setM(matrix.getM() - 1);
                  }
               }

               break;
            }
         } else if(row.getGroupIndex() > -1) {
            recordPos = row.getGroupIndex() + 1;
            break;
         }
      }

      // The second call recomputes lastPage from the stored record index, replacing whatever flag
      // was there.
      this.pageInfo.updatePageInfo(recordPos);
      this.updatePageInfo();
   }

   /**
    * Marks the page last when there is no data result or data model, or when the stored record
    * index has reached the total: record count plus one with detail, leaf group count without.
    * Example: with 100 records, index 101 is last and 100 is not.
    */
   private void updatePageInfo() {
      if(this.dataResult == null) {
         this.pageInfo.setLastPage(true);
      } else {
         int totalRecord = Integer.MAX_VALUE;
         int curPos = this.pageInfo.getRecordIndex();
         TableDataModel dataModel = this.dataResult.getDataModel();
         if(dataModel == null) {
            this.pageInfo.setLastPage(true);
         } else {
            TableInfo tableInfo = dataModel.getTableInfo();
            if(tableInfo.hasDetail()) {
               totalRecord = dataModel.getTotalRecordCount() + 1;
            } else {
               totalRecord = dataModel.getTotalLeafGroupCnt();
            }

            if(curPos >= totalRecord) {
               this.pageInfo.setLastPage(true);
            } else {
               this.pageInfo.setLastPage(false);
            }

         }
      }
   }

   /**
    * Uses the same total as updatePageInfo; with no data model it sets lastPage on the page info
    * as a side effect and still returns false.
    */
   private boolean isLastPage(TableDataModel data, int curPos) {
      int totalRecord = Integer.MAX_VALUE;
      if(data == null) {
         this.pageInfo.setLastPage(true);
         return false;
      } else {
         TableInfo tableInfo = data.getTableInfo();
         if(tableInfo.hasDetail()) {
            totalRecord = data.getTotalRecordCount() + 1;
         } else {
            totalRecord = data.getTotalLeafGroupCnt();
         }

         return curPos >= totalRecord?true:false;
      }
   }

   /**
    * Whether the record of recordIndex ("reci") is the last one of the group at groupPath: its
    * recPos is the group's childrenNum - 1, as the leaf branch of isGroupEnd(JSONObject, JSONObject)
    * decides. A group or record that is not in the page's data does not end.
    */
   private boolean isGroupEnd(String groupPath, int recordIndex) {
      JSONObject group = this.getGroupDataByGroupPath(this.data.getJSONObject("group"), groupPath);
      if(group != null && group.containsKey("d")) {
         JSONArray detail = group.getJSONArray("d");
         int len = detail.length();

         for(int i = 0; i < len; ++i) {
            if(detail.getJSONObject(i).optInt("reci", -1) == recordIndex) {
               return detail.getJSONObject(i).optInt("recPos", 0) == group.optInt("childrenNum", 0) - 1;
            }
         }
      }

      return false;
   }

   /**
    * Depth-first search through subs, returning the first group whose groupPath equals the given
    * path, or null.
    */
   private JSONObject getGroupDataByGroupPath(JSONObject data, String groupPath) {
      if(data.optString("groupPath").equals(groupPath)) {
         return data;
      } else {
         JSONArray subs = data.optJSONArray("subs");
         if(subs != null) {
            int len = subs.length();

            for(int i = 0; i < len; ++i) {
               JSONObject group = this.getGroupDataByGroupPath(subs.getJSONObject(i), groupPath);
               if(group != null) {
                  return group;
               }
            }
         }

         return null;
      }
   }

   /**
    * Recomputes the span from 1: later grid rows join while all their cells lie strictly below the
    * cell's model row and before its row range, and each joined row adds its height. Example:
    * yIndex 2 and rowRange 5: rows at yIndex 3 and 4 join, a row reaching 5 stops the scan.
    */
   private void adjustRowSpan(Matrix<TableCellWrapper> matrix, TableCellWrapper cell, int rowIndex) {
      int rowSpan = 1;
      int height = cell.getRowWrapper().getHeight();
      int rn = matrix.getM();

      for(int i = rowIndex + 1; i < rn; ++i) {
         List row = matrix.getRowElements(i);
         int gridY = this.getMaxGridY(row);
         // An all-empty grid row yields MAX_VALUE here and 0 as its maximum, so with a positive
         // rowRange it does not stop the span and adds no height.
         int minGridY = this.getMinGridY(row);
         if(cell.getCellObj().getyIndex() >= minGridY || cell.getCellObj().getRowRange() <= gridY) {
            break;
         }

         ++rowSpan;
         height += this.getRowHeight(row);
      }

      cell.setHeight(height);
      cell.setRowSpan(rowSpan);
   }

   private int getRowHeight(List<TableCellWrapper> row) {
      TableRowWrapper rowWrapper = this.getRowWrapper(row);
      return rowWrapper != null?rowWrapper.getHeight():0;
   }

   private int getMinGridY(List<TableCellWrapper> row) {
      int gridY = Integer.MAX_VALUE;
      int cn = row.size();

      for(int j = 0; j < cn; ++j) {
         TableCellWrapper cell = row.get(j);
         if(cell != null) {
            int tmp = cell.getyIndex();
            gridY = tmp < gridY?tmp:gridY;
         }
      }

      return gridY;
   }

   private int getMaxGridY(List<TableCellWrapper> row) {
      int gridY = 0;
      int cn = row.size();

      for(int j = 0; j < cn; ++j) {
         TableCellWrapper cell = row.get(j);
         if(cell != null) {
            int tmp = cell.getyIndex();
            gridY = tmp > gridY?tmp:gridY;
         }
      }

      return gridY;
   }

   /**
    * Unlike the row scan this does not stop at the first column left out: every later column whose
    * largest x index is below the cell's column range adds its width. Example: colIndex 1 and
    * colRange 3: a column with x index 2 joins, one with 3 does not.
    */
   private void adjustColSpan(Matrix<TableCellWrapper> matrix, TableCellWrapper cell, int colIndex, List<TableColumnWrapper> cols) {
      int colSpan = 1;
      int width = cols.get(colIndex).getWidth();
      int cn = matrix.getN();

      for(int j = colIndex + 1; j < cn; ++j) {
         List col = matrix.getColCells(j);
         int gridX = this.getMaxGridX(col);
         if(cell.getCellObj().getColRange() > gridX) {
            ++colSpan;
            width += cols.get(j).getWidth();
         }
      }

      cell.setWidth(width);
      cell.setColSpan(colSpan);
   }

   private int getMaxGridX(List<TableCellWrapper> col) {
      int gridX = 0;
      int cn = col.size();

      for(int j = 0; j < cn; ++j) {
         TableCellWrapper cell = col.get(j);
         if(cell != null) {
            int tmp = cell.getxIndex();
            gridX = tmp > gridX?tmp:gridX;
         }
      }

      return gridX;
   }

   /**
    * The first non-null cell's row wrapper stands for the whole grid row; null when every cell is
    * null.
    */
   private TableRowWrapper getRowWrapper(List<TableCellWrapper> row) {
      Iterator iterator = row.iterator();

      TableCellWrapper cell;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         cell = (TableCellWrapper)iterator.next();
      } while(cell == null);

      return cell.getRowWrapper();
   }

   /**
    * Acts only when the next grid row has a cell; otherwise the current cells keep their own
    * wrapper.
    */
   private void bindRowWrapper(List<TableCellWrapper> curRow, List<TableCellWrapper> nextRow) {
      TableRowWrapper rowWrapper = this.getRowWrapper(nextRow);
      if(rowWrapper != null) {
         Iterator iterator = curRow.iterator();

         while(iterator.hasNext()) {
            TableCellWrapper cell = (TableCellWrapper)iterator.next();
            if(cell != null) {
               cell.setRowWrapper(rowWrapper);
            }
         }

      }
   }

   /**
    * Also true for an empty list; a single non-null, row-visible cell makes the row visible.
    */
   private boolean isInvisibleRow(List<TableCellWrapper> row) {
      Iterator iterator = row.iterator();

      TableCellWrapper cell;
      do {
         if(!iterator.hasNext()) {
            return true;
         }

         cell = (TableCellWrapper)iterator.next();
      } while(cell == null || cell.getCellObj().isrInvisible());

      return false;
   }

   /**
    * The grid has one row per table row and one column per table column; a hidden cell is still
    * placed when it spans more than one row or column, so the span's origin survives the hiding.
    */
   private Matrix<TableCellWrapper> createMatrix() {
      List rows = this.table.getRows();
      Matrix matrix = new Matrix(rows.size(), this.table.getCols().size());
      int size = rows.size();

      for(int i = 0; i < size; ++i) {
         TableRowWrapper rowWrapper = (TableRowWrapper)rows.get(i);
         TableCellWrapper[] cells = rowWrapper.getCells();
         int len = cells.length;

         for(int j = 0; j < len; ++j) {
            TableCellWrapper cellWrapper = cells[j];
            if(cellWrapper != null && (!cellWrapper.getCellObj().isrInvisible() || cellWrapper.getRowSpan() != 1) && (!cellWrapper.getCellObj().iscInvisible() || cellWrapper.getColSpan() != 1)) {
               matrix.setElement(i, j, cellWrapper);
            }
         }
      }

      return matrix;
   }

   /**
    * Renders each cell of the row, stamps its column and grid indices, and grows row and column to
    * fit: word-wrap rows take their tallest single-row cell, autofit columns their widest
    * single-column cell, so spanning cells never drive these sizes.
    */
   private void renderRow(TableRowWrapper row, JSONObject data, JSONArray dataModel, JSONObject conditonData, JSONArray conditionDatModel, Map<Integer, JSONArray> groupNames, int groupLevel) {
      TableCellWrapper[] cells = row.getCells();
      int size = cells.length;

      for(int i = 0; i < size; ++i) {
         TableCellWrapper cell = cells[i];
         if(cell != null) {
            this.renderCell(cell, cell.getCellObj(), data, dataModel, conditonData, conditionDatModel, groupNames, groupLevel);
            TableColumnWrapper col = this.table.getCols().get(i);
            cell.setColIndex(i);
            cell.setxIndex(i);
            cell.setyIndex(row.getYIndex());
            row.addCell(cell, i);
            if(row.isWordWrap() && cell.getRowSpan() == 1) {
               row.setHeight(Math.max(row.getHeight(), cell.getHeight()));
            }

            if(col.isAutoFit() && cell.getColSpan() == 1) {
               col.setWidth(Math.max(col.getWidth(), cell.getWidth()));
            }
         }
      }

      // Callers that need a different group path overwrite this afterward.
      if(this.currentDataGroup != null && this.currentDataGroup.containsKey("groupPath")) {
         row.setGroupPath(this.currentDataGroup.optString("groupPath", ""));
      }

   }

   /**
    * Creates the row wrapper, appends it to the table, then reconciles each column with the
    * MergeControlBlock so a cell merged down from an earlier row counts as rowSpan on that earlier
    * cell instead of appearing again. Calls must come in row order, since the block carries state
    * from the previous row.
    */
   private TableRowWrapper iteractive(MergeControlBlock MCB, TableRowObject rowObj) {
      TableRowWrapper row = new TableRowWrapper(this.table.getCols().size());
      row.setClassName(rowObj.getClassName());
      this.table.addRow(row);
      row.setInvisible(rowObj.isInvisible());
      row.setYIndex(rowObj.getyIndex());
      row.setWordWrap(rowObj.isWordWrap());
      WebRptObject t = rowObj.getTemplate();
      row.setHeight(rowObj.getHeight());
      row.setInstanceName(t.getInstanceName());
      row.setObjectType(rowObj.getType());
      row.setBorderHeight(rowObj.getBorderHeight());
      row.setBorderWidth(rowObj.getBorderWidth());
      row.setPaddingHeight(rowObj.getPaddingHeight());
      row.setPaddingWidth(rowObj.getPaddingWidth());
      TableCellObject[] cells = rowObj.getCells();
      int size = cells.length;

      for(int i = 0; i < size; ++i) {
         TableCellObject tCell = cells[i];
         // A model cell is wrapped when it is row-visible or spans rows, and when it is
         // column-visible, spans columns or reports isNextVisible.
         if(tCell != null && (!tCell.isrInvisible() || tCell.getRowNum() != 1) && (!tCell.iscInvisible() || tCell.getColNum() != 1 || tCell.isNextVisible())) {
            TableCellWrapper cell = new TableCellWrapper(tCell, row);
            row.addCell(cell, i);
         }
      }

      int len = MCB.getLength();

      // track vertical merges per column across consecutive rows
      for(int i = 0; i < len; ++i) {
         Pair cond = MCB.getConds()[i];
         TableCellWrapper mCell = MCB.getCells()[i];
         TableCellWrapper rCell = row.getCells()[i];
         // No open merge in this column: a cell spanning several model rows, or set to join-merge,
         // opens one and becomes the column's merge cell.
         if(cond == null) {
            if(rCell != null) {
               TableCellObject tCell = rCell.getCellObj();
               if(tCell.getRowNum() > 1 || tCell.isJoinMerge()) {
                  Pair pair = new Pair(tCell.getyIndex(), tCell.getRowNum(), tCell.isJoinMerge());
                  pair.setyIndex(rowObj.getyIndex());
                  MCB.putCond(i, pair);
                  MCB.getCells()[i] = rCell;
               }
            }
         } else {
            // A merge that reached its last row on an earlier model row, and does not join, is
            // closed before this row is checked.
            if(cond.isLast() && cond.getyIndex() != rowObj.getyIndex() && !cond.isJoin()) {
               MCB.getCells()[i] = null;
               mCell = null;
            }

            if(cond.getS() <= rowObj.getyIndex() && rowObj.getyIndex() < cond.getE()) {
               // The merge cell grows by one row and this row's slot is emptied; when the cell's
               // row range minus this row's yIndex is 1, this row is its last. Example: rowRange 4
               // and yIndex 3 mark it last.
               if(mCell != null) {
                  mCell.setRowSpan(mCell.getRowSpan() + 1);
                  row.getCells()[i] = null;
                  int p = mCell.getCellObj().getRowRange() - rowObj.getyIndex();
                  if(p == 1) {
                     cond.setLast(true);
                  }

                  cond.setyIndex(rowObj.getyIndex());
               } else {
                  // No merge cell while inside the range: the cell is rebuilt from the model row
                  // where the range starts, placed only in visible rows, and becomes the merge
                  // cell.
                  if(rCell == null) {
                     TableRowObject tRow = rowObj.getTable().getTableRows().get(cond.getS());
                     TableCellObject tCell = tRow.getCells()[i];
                     rCell = new TableCellWrapper(tCell, row);
                     if(!rowObj.isInvisible()) {
                        row.getCells()[i] = rCell;
                     }
                  }

                  MCB.getCells()[i] = rCell;
                  cond.setLast(false);
                  cond.setyIndex(rowObj.getyIndex());
               }
            } else {
               // Outside the range, a missing cell is rebuilt from the condition the block returns
               // for this yIndex; then a single-row, non-joining cell clears the slot and a
               // spanning or joining one opens a new entry.
               if(rCell == null) {
                  Pair pair = MCB.getCond(i, rowObj.getyIndex());
                  if(pair != null) {
                     TableRowObject tRow = rowObj.getTable().getTableRows().get(pair.getS());
                     TableCellObject tCell = tRow.getCells()[i];
                     rCell = new TableCellWrapper(tCell, row);
                     if(!rowObj.isInvisible()) {
                        row.getCells()[i] = rCell;
                     }
                  }
               }

               if(rCell != null) {
                  if(rCell.getCellObj().getRowNum() <= 1 && !rCell.getCellObj().isJoinMerge()) {
                     MCB.getCells()[i] = null;
                  } else {
                     Pair pair = new Pair(rCell.getCellObj().getyIndex(), rCell.getCellObj().getRowNum(), rCell.getCellObj().isJoinMerge());
                     pair.setyIndex(rowObj.getyIndex());
                     MCB.putCond(i, pair);
                     MCB.getCells()[i] = rCell;
                  }
               }
            }
         }
      }

      return row;
   }

   /**
    * Renders one group instance: header rows, then either its sub groups one level deeper or its
    * detail records, then footer rows when the group ends within this page's data. groupNames maps
    * each level to its name values.
    */
   private void renderGroup(TableGroupObject groupModel, JSONObject data, JSONObject dataModel, int groupLevel, Map<Integer, JSONArray> parentGroupNames) {
      // Copying keeps this level's name out of the parent's map, so sibling groups rendered with
      // the same parent map see only their own.
      Hashtable groupNames = new Hashtable();
      if(parentGroupNames != null) {
         Iterator keyIterator = parentGroupNames.keySet().iterator();

         while(keyIterator.hasNext()) {
            int key = ((Integer)keyIterator.next()).intValue();
            groupNames.put(Integer.valueOf(key), parentGroupNames.get(Integer.valueOf(key)));
         }
      }

      groupNames.put(Integer.valueOf(groupLevel), data.getJSONArray("n"));
      if(data.containsKey("group")) {
         this.currentDataGroup = data.getJSONObject("group");
      } else {
         this.currentDataGroup = data;
      }

      if(dataModel.containsKey("group")) {
         this.currentDataModel = dataModel.getJSONArray("group");
      }

      JSONObject subGroup;
      // Header and footer rows share the innermost level's detail column models.
      for(subGroup = dataModel; subGroup.containsKey("sub"); subGroup = subGroup.getJSONObject("sub")) {
         ;
      }

      JSONObject headerData = null;
      JSONObject footerData = null;
      JSONArray headerDataModel = null;
      JSONArray footerDataModel = null;
      if(subGroup.containsKey("d")) {
         headerDataModel = subGroup.getJSONArray("d");
         footerDataModel = headerDataModel;
      }

      // Header data is the last record of the first leaf group; the loop below picks footer data
      // as the last record of the last leaf group.
      for(subGroup = data; subGroup.containsKey("subs"); subGroup = subGroup.getJSONArray("subs").getJSONObject(0)) {
         ;
      }

      if(subGroup.containsKey("d")) {
         JSONArray tmpArray = subGroup.getJSONArray("d");
         headerData = tmpArray.getJSONObject(tmpArray.length() - 1);
      }

      JSONArray tmpArray;
      for(subGroup = data; subGroup.containsKey("subs"); subGroup = tmpArray.getJSONObject(tmpArray.length() - 1)) {
         tmpArray = subGroup.getJSONArray("subs");
      }

      if(subGroup.containsKey("d")) {
         JSONArray detailArray = subGroup.getJSONArray("d");
         footerData = detailArray.getJSONObject(detailArray.length() - 1);
      }

      TableGroupObject group = groupModel.getGroup();
      List groupHeaders = groupModel.getGroupHeaders();
      Iterator headerIterator = groupHeaders.iterator();

      while(headerIterator.hasNext()) {
         TableRowObject header = (TableRowObject)headerIterator.next();
         WebRptObject t = header.getTemplate();
         JSONObject repeat = (JSONObject)t.getPropertyByName("repeat");
         TableRowWrapper rowM = this.iteractive(this.table.getMCB(), header);
         JSONObject condData = headerData;
         JSONArray condModel = headerDataModel;
         // Summary fields in a header read this group's nested "group" values and models when
         // present.
         if(data.containsKey("group")) {
            condData = data.getJSONObject("group");
         }

         if(dataModel.containsKey("group")) {
            condModel = dataModel.getJSONArray("group");
         }

         if(data.containsKey("groupIndex")) {
            rowM.setGroupIndex(data.optInt("groupIndex", -1));
         }

         this.renderRow(rowM, headerData, headerDataModel, condData, condModel, groupNames, groupLevel);
         rowM.setGroupPath(data.optString("groupPath", ""));
         // Replaces the groupIndex set above with the running leaf counter.
         rowM.setGroupIndex(this.leafGroupIndex);
         if(header.hasLinkFields()) {
            rowM.setLinkData(headerData);
            rowM.setLinkModel(headerDataModel);
         }

         // Only innermost groups count, and per header row: with two header rows in a leaf group
         // the counter advances twice.
         if(group == null) {
            ++this.leafGroupIndex;
         }

         // A group continued from an earlier page hides its header unless repeat.v is true; the
         // flag is also set on the model row, so later rows built from it start hidden.
         if(!this.isNewGroup(data) && !repeat.getBoolean("v")) {
            rowM.setInvisible(true);
            header.setInvisible(true);
         }
      }

      if(group != null) {
         // Same start and end rules as in createTable.
         int start = data.optInt("start", 0);
         int end = data.optInt("end", 0);
         JSONArray subDataGroups = data.getJSONArray("subs");
         start = start < 0?0:start;
         end = end < 0?subDataGroups.length() - 1:end;

         for(int i = start; i <= end; ++i) {
            this.renderGroup(group, subDataGroups.getJSONObject(i), dataModel.getJSONObject("sub"), groupLevel + 1, groupNames);
         }
      } else if(this.tableModel.hasVisibleDetail() && !this.isDetailOutOfRange()) {
         List detailObjs = this.tableModel.getTableDetails();
         if(data.containsKey("d")) {
            JSONArray detailDatas = data.getJSONArray("d");
            JSONArray detailModel = null;
            if(dataModel.containsKey("d")) {
               detailModel = dataModel.getJSONArray("d");
            }

            int len = detailDatas.length();

            for(int i = 0; i < len; ++i) {
               Iterator detailIterator = detailObjs.iterator();

               while(detailIterator.hasNext()) {
                  TableRowObject detail = (TableRowObject)detailIterator.next();
                  TableRowWrapper rowM = this.iteractive(this.table.getMCB(), detail);
                  JSONObject detailData = detailDatas.getJSONObject(i);
                  this.renderRow(rowM, detailData, detailModel, detailData, detailModel, groupNames, groupLevel);
                  rowM.setRecordPos(this.recordIndex++);
                  rowM.setRecordIndex(detailData.optInt("reci"));
                  rowM.setGroupPath(data.optString("groupPath", ""));
                  if(detail.hasLinkFields()) {
                     rowM.setLinkData(detailData);
                     rowM.setLinkModel(detailModel);
                  }
               }
            }
         } else {
            Iterator detailIterator = detailObjs.iterator();

            while(detailIterator.hasNext()) {
               TableRowObject detail = (TableRowObject)detailIterator.next();
               TableRowWrapper rowM = this.iteractive(this.table.getMCB(), detail);
               this.renderRow(rowM, (JSONObject)null, (JSONArray)null, (JSONObject)null, (JSONArray)null, groupNames, groupLevel);
               // Unlike createTable, blank detail rows here still take a record position.
               rowM.setRecordPos(this.recordIndex++);
               rowM.setGroupPath(data.optString("groupPath", ""));
            }
         }
      }

      List groupFooters = groupModel.getGroupFooters();
      Iterator footerIterator = groupFooters.iterator();

      while(footerIterator.hasNext()) {
         TableRowObject footer = (TableRowObject)footerIterator.next();
         // Footers wait until the whole group, every sub group included, has ended within the page
         // data.
         if(this.isGroupEnd(data, (JSONObject)null)) {
            TableRowWrapper rowM = this.iteractive(this.table.getMCB(), footer);
            if(data.containsKey("groupIndex")) {
               rowM.setGroupIndex(data.optInt("groupIndex", 0));
            }

            JSONObject condData = footerData;
            JSONArray condModel = footerDataModel;
            if(data.containsKey("group")) {
               condData = data.getJSONObject("group");
            }

            if(dataModel.containsKey("group")) {
               condModel = dataModel.getJSONArray("group");
            }

            this.renderRow(rowM, footerData, footerDataModel, condData, condModel, groupNames, groupLevel);
            // The counter minus one, the last index handed out by a leaf group header.
            rowM.setGroupIndex(this.leafGroupIndex - 1);
            rowM.setGroupPath(data.optString("groupPath", ""));
            if(footer.hasLinkFields()) {
               rowM.setLinkData(footerData);
               rowM.setLinkModel(footerDataModel);
            }
         }
      }

   }

   /**
    * Takes size and box metrics from the model cell, renders each field, then grows the cell:
    * width to field width plus padding and border when both column and field autofit, height
    * likewise when the model row word-wraps. Otherwise a positive field border in that direction
    * grows by one.
    */
   private void renderCell(TableCellWrapper cell, TableCellObject cellModel, JSONObject data, JSONArray dataModel, JSONObject conditonData, JSONArray conditionDatModel, Map<Integer, JSONArray> groupNames, int groupLevel) {
      if(cell != null && cellModel != null) {
         cell.setClassName(cellModel.getClassName());
         TableColumnObject col = this.tableModel.getTableCols().get(cellModel.getxIndex());
         TableRowObject row = this.tableModel.getTableRows().get(cellModel.getyIndex());
         WebRptObject t = cellModel.getTemplate();
         cell.setInstanceName(t.getInstanceName());
         cell.setWidth(cellModel.getWidth());
         cell.setHeight(cellModel.getHeight());
         cell.setBorderHeight(cellModel.getBorderHeight());
         cell.setBorderWidth(cellModel.getBorderWidth());
         cell.setPaddingHeight(cellModel.getPaddingHeight());
         cell.setPaddingWidth(cellModel.getPaddingWidth());
         List fields = cellModel.getFields();
         Iterator iterator = fields.iterator();

         while(iterator.hasNext()) {
            TableFieldObject f = (TableFieldObject)iterator.next();
            TableFieldWrapper field = this.renderField(f, col, data, dataModel, conditonData, conditionDatModel, groupNames, groupLevel);
            cell.addField(field);
            if(col.isAutofit() && field.isAutoFit()) {
               cell.setWidth(Math.max(field.getWidth() + cell.getPaddingWidth() + cell.getBorderWidth(), cell.getWidth()));
            } else {
               int borderWidth = field.getBorderWidth();
               if(borderWidth > 0) {
                  field.setBorderWidth(borderWidth + 1);
               }
            }

            if(row.isWordWrap()) {
               cell.setHeight(Math.max(field.getHeight() + cell.getPaddingHeight() + cell.getBorderHeight(), cell.getHeight()));
            } else {
               int borderHeight = field.getBorderHeight();
               if(borderHeight > 0) {
                  field.setBorderHeight(borderHeight + 1);
               }
            }
         }

      }
   }

   /**
    * Builds the field wrapper from its model and template, applies conditional formats, fills disp
    * and real according to the template's object type, then sets text offsets. Pictures, OLE
    * objects and paragraph segments get no value here.
    */
   private TableFieldWrapper renderField(TableFieldObject fieldModel, TableColumnObject col, JSONObject data, JSONArray dataModel, JSONObject conditonData, JSONArray conditionDatModel, Map<Integer, JSONArray> groupNames, int groupLevel) {
      TableFieldWrapper field = new TableFieldWrapper();
      field.setClassName(fieldModel.getClassName());
      field.setAutoFit(fieldModel.isAutoFit());
      field.setWordWrap(fieldModel.isWordWrap());
      field.setWidth(fieldModel.getWidth());
      field.setHeight(fieldModel.getHeight());
      field.setBorderHeight(fieldModel.getBorderHeight());
      field.setBorderWidth(fieldModel.getBorderWidth());
      field.setPaddingHeight(fieldModel.getPaddingHeight());
      field.setPaddingWidth(fieldModel.getPaddingWidth());
      field.setPosition(RenderUtil.getStringProperty(fieldModel.getTemplate(), "position"));
      field.setX(Unit.convertUnitToPixel(RenderUtil.getIntProperty(fieldModel.getTemplate(), "X")));
      field.setY(Unit.convertUnitToPixel(RenderUtil.getIntProperty(fieldModel.getTemplate(), "Y")));
      WebRptObject t = fieldModel.getTemplate();
      field.setInstanceName(t.getInstanceName());
      String blColName = RenderUtil.getStringProperty(t, "BLColumnName");
      field.setBlColName(blColName);
      // Conditional formatting reads the row's data argument, not the condition data.
      this.renderConditionFormat(field, t, data, dataModel);
      String objType = t.getObjectType();
      if(objType.equals("jet.report.JetRptDBField")) {
         this.renderDBField(field, t, data, dataModel, conditonData, conditionDatModel);
      } else if(objType.equals("jet.report.JetRptTextField")) {
         field.setFieldType("TextField");
         this.renderLabel(field, t);
      } else if(objType.equals("jet.report.JetRptParameterField")) {
         this.renderParameterField(field, t, conditonData, conditionDatModel);
         field.setFieldType("ParameterField");
      } else if(objType.equals("jet.report.JetRptPicture")) {
         ;
      } else if(objType.equals("jet.report.ole.JetRptOLEObject")) {
         ;
      } else if(objType.equals("jet.report.JetRptSystemField")) {
         String fieldType = RenderUtil.getStringProperty(t, "FieldType");
         // A GroupName field shows the current level's name; when its setting is Current Column
         // and the column binds a group level, that level's name is shown instead.
         if(fieldType != null && fieldType.equals("GroupName") && groupNames != null && groupNames.containsKey(Integer.valueOf(groupLevel))) {
            field.setFieldType("GroupName");
            WebRptObject colT = col.getTemplate();
            String dataEvaluationSetting = RenderUtil.getStringProperty(t, "DataEvaluationSetting");
            JSONObject bindGroupLevel = (JSONObject)colT.getPropertyByName("BindGroupLevel");
            if(dataEvaluationSetting != null && dataEvaluationSetting.equalsIgnoreCase("Current Column") && bindGroupLevel != null) {
               groupLevel = bindGroupLevel.optInt("v", -1);
            }

            this.renderGroupName(field, t, groupNames.get(Integer.valueOf(groupLevel)));
         } else {
            field.setFieldType("SystemField");
            this.renderSystemField(field, t, conditonData, conditionDatModel);
         }
      } else if(objType.equals("jet.report.paragraph.build.JetRptParaTextSegment")) {
         ;
      }

      processAlignment(field, t);
      field.setHasLink(fieldModel.isHasLink());
      return field;
   }

   /**
    * For column model i the first entry of vs[i] is its value; the column name is matched against
    * each style property's "r" entry to pick the style it sets. Each drawn border side adds the
    * template border width, so left and right lines with a 1 pixel border give width 2; the field
    * keeps the larger of this and its own border.
    */
   private void renderConditionFormat(TableFieldWrapper field, WebRptObject t, JSONObject conditonData, JSONArray conditionDatModel) {
      if(conditonData != null && conditionDatModel != null) {
         String conditionList = RenderUtil.getStringProperty(t, "ConditionalFormatList");
         if(conditionList != null && conditionList.length() > 0) {
            JSONArray dataVS = conditonData.getJSONArray("vs");
            ConditionStyle style = new ConditionStyle();
            field.setStyle(style);
            int templateBorderWidth = Unit.convertUnitToPixel(RenderUtil.getIntProperty(t, "BorderWidth"));
            style.setBorderWidth(templateBorderWidth);
            int borderWidth = 0;
            int borderHeight = 0;
            int size = conditionDatModel.length();

            for(int i = 0; i < size; ++i) {
               JSONObject m = conditionDatModel.getJSONObject(i);
               String value = dataVS.getJSONArray(i).getString(0);
               String col = m.getString("coln");
               String border;
               if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "Background", "r"))) {
                  style.setBgColor(RenderUtil.getColor(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "Foreground", "r"))) {
                  style.setFontColor(RenderUtil.getColor(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "FontFace", "r"))) {
                  style.setFontFamily(value);
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "FontSize", "r"))) {
                  style.setFontSize(Integer.parseInt(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "Italic", "r"))) {
                  style.setItalic(Boolean.parseBoolean(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "Bold", "r"))) {
                  style.setBold(Boolean.parseBoolean(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "Underline", "r"))) {
                  style.setUnderline(Boolean.parseBoolean(value));
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "BottomLine", "r"))) {
                  border = RenderUtil.getConditonFormatBorder(Integer.parseInt(value));
                  if(!border.isEmpty() && !border.equalsIgnoreCase("none")) {
                     borderHeight += templateBorderWidth;
                  }

                  style.setBorderBottom(border);
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "LeftLine", "r"))) {
                  border = RenderUtil.getConditonFormatBorder(Integer.parseInt(value));
                  if(!border.isEmpty() && !border.equalsIgnoreCase("none")) {
                     borderWidth += templateBorderWidth;
                  }

                  style.setBorderLeft(border);
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "RightLine", "r"))) {
                  border = RenderUtil.getConditonFormatBorder(Integer.parseInt(value));
                  if(!border.isEmpty() && !border.equalsIgnoreCase("none")) {
                     borderWidth += templateBorderWidth;
                  }

                  style.setBorderRight(border);
               } else if(col.equalsIgnoreCase(RenderUtil.getStringProperty(t, "TopLine", "r"))) {
                  border = RenderUtil.getConditonFormatBorder(Integer.parseInt(value));
                  if(!border.isEmpty() && !border.equalsIgnoreCase("none")) {
                     borderHeight += templateBorderWidth;
                  }

                  style.setBorderTop(border);
               }
            }

            field.setBorderWidth(Math.max(borderWidth, field.getBorderWidth()));
            field.setBorderHeight(Math.max(borderHeight, field.getBorderHeight()));
         }
      }
   }

   /**
    * Uses the first report parameter whose name matches the template's Parameter, ignoring case.
    * All-selected gives "All"; otherwise current display values are joined with commas, e.g. 3 and
    * 7 give "3,7", formatted with the template Format or, when that is empty, the parameter's
    * pattern. No match leaves both strings empty.
    */
   private void renderParameterField(TableFieldWrapper field, WebRptObject t, JSONObject conditonData, JSONArray conditionDatModel) {
      String disp = "";
      String real = "";
      String pattern = RenderUtil.getStringProperty(t, "Format");
      Iterator iterator = this.params.iterator();

      while(iterator.hasNext()) {
         ReportParameter param = (ReportParameter)iterator.next();
         String name = param.getName();
         String pName = RenderUtil.getStringProperty(t, "Parameter");
         if(!pName.equalsIgnoreCase(name)) {
            continue;
         }

         if(param.isAllSelected()) {
            disp = "All";
            real = "All";
            break;
         }

         List vals = param.getCurrentDisplayValues();
         int sqlType = param.getSqlType();
         pattern = pattern.isEmpty()?param.getFormatPattern():pattern;
         Iterator valueIterator = vals.iterator();

         while(valueIterator.hasNext()) {
            WDbValue v = (WDbValue)valueIterator.next();
            if(disp.length() > 0) {
               disp = disp + ",";
               real = real + ",";
            }

            disp = disp + RenderUtil.value2FormattedString(v, sqlType, pattern);
            real = real + RenderUtil.value2UnFormattedlString(v, sqlType);
         }

         break;
      }

      field.setReal(real);
      field.setDisp(disp);
      Font f = RenderUtil.getFont(t);
      processAutofiWordwrap(field, f);
   }

   /**
    * The value comes from the system field list by FieldType; disp is formatted with the type code
    * from sysFieldSqls, while real is the plain string.
    */
   private void renderSystemField(TableFieldWrapper field, WebRptObject t, JSONObject conditonData, JSONArray conditionDatModel) {
      String fieldType = RenderUtil.getStringProperty(t, "FieldType");
      Object value = this.sysFields.get(fieldType);
      String pattern = RenderUtil.getStringProperty(t, "Format");
      if(this.sysFieldSqls == null) {
         this.initSystemFieldSql();
      }

      int sqlType = this.sysFieldSqls.optInt(fieldType, 12);
      String formatStr = RenderUtil.value2FormattedString(value.toString(), sqlType, pattern);
      field.setDisp(formatStr);
      field.setReal(value.toString());
      Font f = RenderUtil.getFont(t);
      processAutofiWordwrap(field, f);
   }

   /**
    * Only three names get explicit codes; every other name takes the default in renderSystemField.
    */
   private void initSystemFieldSql() {
      this.sysFieldSqls = new JSONObject();
      String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
      this.sysFieldSqls.put(names[1], Integer.valueOf(12));
      this.sysFieldSqls.put(names[6], Integer.valueOf(91));
      this.sysFieldSqls.put(names[7], Integer.valueOf(92));
   }

   /**
    * Summary fields prefer the condition data and, when nothing is found there, try
    * currentDataGroup; detail fields read only the row's data. When no value is found, disp and
    * real are not set here.
    */
   private void renderDBField(TableFieldWrapper field, WebRptObject t, JSONObject data, JSONArray dataModel, JSONObject conditonData, JSONArray conditionDatModel) {
      boolean isSummary = RenderUtil.getBoolProperty(t, "IsSummary");
      if(isSummary) {
         field.setFieldType("SummaryField");
         if(conditonData != null) {
            data = conditonData;
         }

         if(conditionDatModel != null) {
            dataModel = conditionDatModel;
         }
      } else {
         field.setFieldType("DetailField");
      }

      String runtimeColumn = RenderUtil.getStringProperty(t, "RuntimeColumnName");
      String fomat = RenderUtil.getStringProperty(t, "Format");
      JSONArray value = this.getDBValues(data, dataModel, runtimeColumn, fomat);
      if(value == null && isSummary) {
         value = this.getDBValues(this.currentDataGroup, this.currentDataModel, runtimeColumn, fomat);
      }

      if(value != null) {
         field.setDisp(value.optString(0, ""));
         field.setReal(value.optString(1, ""));
      }

      Font f = RenderUtil.getFont(t);
      processAutofiWordwrap(field, f);
   }

   /**
    * Finds the first column model whose coln matches col ignoring case, then the pattern equal to
    * format, and returns the value in that pattern followed by the raw last entry. Example:
    * patterns ["#,##0","0.00"], vs[i] ["1,234","1234.00","1234"] and format "0.00" give
    * ["1234.00","1234"]. Null when data or model is missing, the column is absent or no pattern
    * matches.
    */
   private JSONArray getDBValues(JSONObject data, JSONArray dataModel, String col, String format) {
      if(data != null && dataModel != null) {
         int size = dataModel.length();

         for(int i = 0; i < size; ++i) {
            JSONObject model = dataModel.getJSONObject(i);
            String colname = model.optString("coln", "");
            if(colname.equalsIgnoreCase(col)) {
               JSONArray patterns = model.getJSONArray("patterns");
               int len = patterns.length();

               for(int j = 0; j < len; ++j) {
                  String pattern = patterns.optString(j, "");
                  if(pattern.equalsIgnoreCase(format)) {
                     // formatted value first, raw value (last entry) second
                     JSONArray value = new JSONArray();
                     JSONArray val = data.getJSONArray("vs").getJSONArray(i);
                     value.put(val.getString(j));
                     value.put(val.getString(val.length() - 1));
                     return value;
                  }
               }
               break;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Text fields show their template Text as both display and real value.
    */
   private void renderLabel(TableFieldWrapper field, WebRptObject t) {
      String value = RenderUtil.getStringProperty(t, "Text");
      field.setReal(value);
      field.setDisp(value);
      Font f = RenderUtil.getFont(t);
      processAutofiWordwrap(field, f);
   }

   /**
    * Width is settled before height so wrapped text is measured at the final width; autofit widens
    * to the measured text plus padding and border and never narrows, and word wrap raises the
    * height the same way.
    */
   private static void processAutofiWordwrap(TableFieldWrapper field, Font f) {
      String value = field.getDisp();
      if(field.isAutoFit()) {
         field.setRealWidth(RenderUtil.getCharWidth(value, f));
         field.setWidth(Math.max(field.getRealWidth() + field.getPaddingWidth() + field.getBorderWidth(), field.getWidth()));
      }

      if(field.isWordWrap()) {
         field.setRealHeight(RenderUtil.getCharHeight(value, f, field.getWidth()));
         field.setHeight(Math.max(field.getRealHeight() + field.getPaddingHeight() + field.getBorderHeight(), field.getHeight()));
      }

   }

   /**
    * The vertical offset sits within the inner height (height minus border and padding); one line
    * is measured with a sample string unless word wrap is on. Example: inner height 30 and text
    * height 14 centered give 8; only positive offsets are stored.
    */
   private static void processAlignment(TableFieldWrapper field, WebRptObject t) {
      String vAlign = RenderUtil.getStringProperty(t, "VerticalAlignment");
      if(!vAlign.equalsIgnoreCase("top")) {
         int innerHeight = field.getHeight() - field.getBorderHeight() - field.getPaddingHeight();
         Font f = RenderUtil.getFont(t);
         int textHeight = RenderUtil.getCharHeight("test", f);
         if(field.isWordWrap()) {
            textHeight = RenderUtil.getCharHeight(field.getDisp(), f, field.getWidth());
         }

         int top = 0;
         if(vAlign.equalsIgnoreCase("center")) {
            top = (innerHeight - textHeight) / 2;
         } else if(vAlign.equalsIgnoreCase("bottom")) {
            top = innerHeight - textHeight;
         }

         if(top > 0) {
            field.setTextY(top);
         }
      }

      String hAlign = RenderUtil.getStringProperty(t, "HorizontalAlignment");
      if(!hAlign.equalsIgnoreCase("left")) {
         int innerWidth = field.getWidth() - field.getBorderWidth() - field.getPaddingWidth();
         Font f = RenderUtil.getFont(t);
         int textWidth = RenderUtil.getCharWidth(field.getDisp(), f);
         if(textWidth < innerWidth) {
            return;
         }

         int left = 0;
         if(hAlign.equalsIgnoreCase("center")) {
            left = (innerWidth - textWidth) / 2;
         } else if(hAlign.equalsIgnoreCase("right")) {
            left = innerWidth - textWidth;
         }

         field.setTextX(left);
      }

   }

   /**
    * Name arrays hold the display value first and the raw value last.
    */
   private void renderGroupName(TableFieldWrapper field, WebRptObject t, JSONArray data) {
      field.setDisp(data.getString(0));
      field.setReal(data.getString(data.length() - 1));
      Font f = RenderUtil.getFont(t);
      processAutofiWordwrap(field, f);
   }

   /**
    * True when the first leaf's record at start has recPos 0, so the group begins on this page:
    * recPos 7 there means a continuation. Missing records or start and end outside the array also
    * count as new.
    */
   private boolean isNewGroup(JSONObject data) {
      JSONObject sub;
      for(sub = data; sub.containsKey("subs"); sub = sub.getJSONArray("subs").getJSONObject(0)) {
         ;
      }

      if(sub.containsKey("d")) {
         JSONArray detail = sub.getJSONArray("d");
         int start = sub.optInt("start", 0);
         int end = sub.optInt("end", 0);
         int len = detail.length();
         return start >= 0 && start < len && end >= 0 && end < len?detail.getJSONObject(start).optInt("recPos", 0) == 0:true;
      } else {
         return true;
      }
   }

   /**
    * A group with subs ends only when every sub ends and the last sub present is its last child
    * (groupIndex childrenNum - 1). A leaf ends when the record at end has recPos childrenNum - 1,
    * e.g. 9 of 10 children; missing records or out-of-range start or end count as ended.
    */
   private boolean isGroupEnd(JSONObject data, JSONObject parent) {
      JSONObject sub = data;
      if(sub.containsKey("subs")) {
         boolean end = true;
         JSONArray subs = sub.getJSONArray("subs");
         int i = 0;

         for(int size = subs.length(); i < size; ++i) {
            if(!this.isGroupEnd(subs.getJSONObject(i), sub)) {
               end = false;
               return false;
            }
         }

         if(end) {
            return subs.getJSONObject(subs.length() - 1).optInt("groupIndex", 0) == sub.optInt("childrenNum", 0) - 1;
         } else {
            return false;
         }
      } else if(sub.containsKey("d")) {
         JSONArray detail = sub.getJSONArray("d");
         int start = sub.optInt("start", 0);
         int end = sub.optInt("end", 0);
         int len = detail.length();
         return start >= 0 && start < len && end >= 0 && end < len?detail.getJSONObject(end).optInt("recPos", 0) == sub.optInt("childrenNum", 0) - 1:true;
      } else {
         return true;
      }
   }

   /**
    * Returns a tree mirroring the page's group data, holding only each group's path, name and
    * subs.
    */
   public JSONObject getGroupPath() {
      JSONObject group = this.data.getJSONObject("group");
      JSONObject path = this.buildGroupPath(group);
      return path;
   }

   /**
    * Keeps only the last entry of n, the raw value in the layout renderGroupName reads.
    */
   private JSONObject buildGroupPath(JSONObject group) {
      JSONObject path = new JSONObject();
      path.put("groupPath", group.optString("groupPath", ""));
      if(group.containsKey("n")) {
         JSONArray groupNames = group.getJSONArray("n");
         path.put("n", groupNames.optString(groupNames.length() - 1));
      }

      if(group.containsKey("subs")) {
         JSONArray subPath = new JSONArray();
         JSONArray subGroup = group.getJSONArray("subs");
         int len = subGroup.length();

         for(int i = 0; i < len; ++i) {
            JSONObject sub = this.buildGroupPath(subGroup.getJSONObject(i));
            subPath.add(sub);
         }

         path.put("subs", subPath);
      }

      return path;
   }
}
