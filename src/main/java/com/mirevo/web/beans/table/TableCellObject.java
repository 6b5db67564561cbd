/*
 * Builds one table cell from its template: init reads the position, merge size and merge flag,
 * then buildFields walks the template's children to create the cell's fields. While doing so it
 * marks the table row at yIndex for word wrap and the table column at xIndex for autofit, so the
 * table's rows and columns must already be built before any cell is. toJSONObject adds the fields
 * to the component's JSON.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableCellObject extends WebRptComponent{
	private int xIndex;//单元起始列, 从0开始

	private int yIndex;//单元起始行,从0开始

	private boolean wordWrap;//是否自动换行

	private boolean autoFit;//是否自适应


	private int rowNum;//从模板对象中计算得到单元合并行数 

	private int colNum;//从模板对象中计算得到单元合并列数

	private int rowSpan;//行拉伸数
	private int colSpan;//列拉伸数

	private int rowRange;//合并行范围
	private int colRange;//合并列范围

	private boolean joinMerge;//模板上的合并属性（“合并处理”）

	private boolean rInvisible;//行隐藏

	private boolean cInvisible;//列隐藏

	private boolean nextVisible;//模板上的"下一列带逻辑列"

	private List<TableFieldObject> fields;//Cell用到的Field(模板上)

	private TableObject table;


	private static final long serialVersionUID = 265185733291689382L;

	/**
	 * init must run first, because buildFields appends to the list that init creates and uses
	 * xIndex and yIndex.
	 */
	public TableCellObject(WebRptObject t,TableObject table) {
		super(t);
		this.table=table;
		init();
		this.buildFields(this.template);
	}
	private void init() {
		this.fields=new ArrayList<TableFieldObject>();
		xIndex=RenderUtil.getIntProperty(template, "xIndex");
		yIndex=RenderUtil.getIntProperty(template, "yIndex");
		rowNum=RenderUtil.getIntProperty(template, "rowNum");
		colNum=RenderUtil.getIntProperty(template, "colNum");
		joinMerge=RenderUtil.getBoolProperty(template, "JoiningMerge");
		rowSpan=1;
		colSpan=this.colNum;//默认没有合并
		// The range ends are exclusive: xIndex 2 with colNum 3 gives colRange 5, so columns 2 to 4
		// are in range.
		rowRange=this.yIndex+this.rowNum;
		colRange=this.xIndex+this.colNum;
	}

	/**
	 * True when yIndex lies in [this.yIndex, rowRange); a cell with yIndex 4 and rowNum 1 matches
	 * only row 4.
	 */
	public boolean inRowMergeRange(int yIndex){
		if(this.yIndex<=yIndex&&yIndex<this.rowRange){
			return true;
		}
		return false;
	}

	public boolean inColMergeRange(int xIndex){
		if(this.xIndex<=xIndex&&xIndex<this.colRange){
			return true;
		}
		return false;
	}

	/**
	 * Recurses into any child that has children, so only leaves become fields, and leaves whose
	 * type contains JetRptParagraph are skipped.
	 */
	private void buildFields(WebRptObject obj) {
		List<WebRptObject> children=obj.getChildren();
		int size=children.size();
		for(int i=0;i<size;i++){
			WebRptObject child=children.get(i);
			JSONObject logicColumn=(JSONObject)child.getPropertyByName("LogicColumn");
			// A LogicColumn value of 2 on any child, nested ones included, sets nextVisible;
			// nothing in buildFields resets it to false.
			if(logicColumn!=null&&logicColumn.getInt("v")==2){
				nextVisible=true;//下一个field是一个逻辑列
			}
			String objType=child.getObjectType();
			List<WebRptObject> subChildren=child.getChildren();
			if(subChildren!=null&&subChildren.size()>0){
				buildFields(child);//先构建subField
			}else{
				if(objType.indexOf("JetRptParagraph")>=0){
					//跳过JetRptParagraph
				}else{
					TableFieldObject field=new TableFieldObject(child,this.table);
					field.setParent(this);
					// Each leaf overwrites autoFit and wordWrap, so the cell ends up with the
					// values of its last field. The row and column flags set below are only ever
					// turned on here, so later fields do not clear them.
					this.autoFit=field.isAutoFit();
					this.wordWrap=field.isWordWrap();
					if(this.wordWrap){
						((TableRowObject)this.table.getTableRows().get(this.yIndex)).setWordWrap(true);
					}
					// TableColumnObject.setAutofit ANDs this value with the column's template
					// AutoFit, so the column only turns on when its template allows it.
					if(this.autoFit){
						((TableColumnObject)this.table.getTableCols().get(this.xIndex)).setAutofit(true);
					}
					this.fields.add(field);
				}

			}
		}//for
	}

	public TableObject getTable() {
		return table;
	}

	public void setTable(TableObject table) {
		this.table = table;
	}

	public int getxIndex() {
		return xIndex;
	}

	public void setxIndex(int xIndex) {
		this.xIndex = xIndex;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public List<TableFieldObject> getFields() {
		return fields;
	}

	public void setFields(List<TableFieldObject> fields) {
		this.fields = fields;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowRange() {
		return rowRange;
	}

	public void setRowRange(int rowRange) {
		this.rowRange = rowRange;
	}

	public int getColRange() {
		return colRange;
	}

	public void setColRange(int colRange) {
		this.colRange = colRange;
	}

	public boolean isJoinMerge() {
		return joinMerge;
	}

	public void setJoinMerge(boolean joinMerge) {
		this.joinMerge = joinMerge;
	}

	public boolean isrInvisible() {
		return rInvisible;
	}
	public void setrInvisible(boolean rInvisible) {
		this.rInvisible = rInvisible;
	}
	public boolean iscInvisible() {
		return cInvisible;
	}
	public void setcInvisible(boolean cInvisible) {
		this.cInvisible = cInvisible;
	}

	public boolean isNextVisible() {
		return nextVisible;
	}

	public void setNextVisible(boolean nextVisible) {
		this.nextVisible = nextVisible;
	}
	/**
	 * Adds the built fields to the base JSON as a "fields" array.
	 */
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject root=(JSONObject)super.toJSONObject();
		root.put("fields", JSONArray.listToJSONArray(fields));
		return root;
	}
	@Override
	public String getObjectClass() {
		return null;
	}


}
