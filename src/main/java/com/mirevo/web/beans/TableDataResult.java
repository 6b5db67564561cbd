/*
 * Wraps a table data model and serializes it to JSON, adding a group tree, column metadata and
 * paging counts to the parent result's JSON. groupToJSON walks the group tree recursively,
 * stepping one model along the group model chain per nesting level, while groupModelToJSON
 * describes the columns of each level. Records become objects through record2JSON, and values set
 * with addProperty are kept in a map that this serialization does not write.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

public final class TableDataResult extends DataResult implements ResultObject {
	private static final long serialVersionUID = -3377731896073356714L;

	public static final String SYSTEM_FIELDS = "SystemFields";
	public static final String PARAM_FIELDS = "ParameterFields";
	
	private TableDataModel dataModel;
	private KVMapDef props;
	
	public TableDataResult(TableDataModel dataModel) {
		this.dataModel = dataModel;
		this.props = new KVMapDef();
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public TableDataModel getDataModel() {
		return dataModel;
	}
	
	public void addProperty(String key, Object value) {
		props.put(key, value);
	}
	
	public Object getProperty(String key) {
		return props.get(key);
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject jsonRoot = (JSONObject) super.toJSONObject();
		
		// Without a model the client still receives empty group and model objects, but no counts.
		if (dataModel == null) {
			jsonRoot.put("model", new JSONObject());
			jsonRoot.put("group", new JSONObject());
			return jsonRoot; 
		}
		
		WGroup root = dataModel.getGroup();
		TableInfo tInfo = dataModel.getTableInfo();
		WGroupModel groupModel = tInfo.getGroupModel();
		// Always true here, so every record is formatted.
		boolean formatted = true;
		
		JSONObject groupJSON = groupToJSON(root, groupModel, formatted);
		jsonRoot.put("group", groupJSON);
		
		JSONObject groupModelJSON = groupModelToJSON(groupModel);
		jsonRoot.put("model", groupModelJSON);
		
		jsonRoot.put("total", dataModel.getTotalRecordCount());
		jsonRoot.put("curPos", tInfo.getCurRecordPosition());
		jsonRoot.put("recNum", tInfo.getRecordCount());
		jsonRoot.put("totalLeafGroup", dataModel.getTotalLeafGroupCnt());

		return jsonRoot;
	}

	/**
	 * Recurses once per subgroup, passing groupModel.getNext(), so the model chain must be at
	 * least as deep as the group nesting: a tree three levels deep is read against three linked
	 * group models.
	 */
	private JSONObject groupToJSON(WGroup group, 
			WGroupModel groupModel, boolean formatted) throws JSONException {
		JSONObject groupJson = new JSONObject();
		
		WRecord groupRecord = group.getGroupRecord();
		WDbValue groupName = group.getGroupName();
		WMetaData groupMeta = groupModel.getGroupMetaData();
		String[] name = null;
		// With no group name, name stays null and n is built from null; with group metadata the
		// name is formatted, otherwise its raw string is used.
		if (groupName != null) {
			if (groupMeta != null) {
				name = value2StringArra(groupName, groupMeta, true);
			} else {
				name = new String[]{groupName.getString()};
			}
		}
		
		groupJson.put("n", JSONArray.arrayToJSONArray(name));
		groupJson.put("start", group.getFirstPosInBlock());
		groupJson.put("end", group.getLastPosInBlock());
		
		// Only groups that carry a record of their own get a nested group entry, formatted with
		// the group-level metadata list.
		if (groupRecord != null) {
			List<WMetaData> metas = groupModel.getGroupMetaDatas();
			JSONObject grJson = record2JSON(groupRecord, metas, formatted);
			groupJson.put("group", grJson);
		}

		int[][] groupPath = group.getGroupPath();
		groupJson.put("groupPath", groupPath2String(groupPath));
		groupJson.put("groupIndex", group.getGroupIndex());
		groupJson.put("childrenNum", group.getChidrenNumber());
		
		// Detail rows go under d in list order, each formatted against the detail metadata list.
		List<WRecord> details = group.getDetailRecords();
		if (details != null) {
			List<WMetaData> detailMetas = groupModel.getDetailMetaDatas();
			JSONArray detailsArra = new JSONArray();
			for (int i = 0, size = details.size(); i < size ; i++) {
				WRecord record = details.get(i);

				JSONObject recordJSON = record2JSON(record, detailMetas, formatted);
				detailsArra.put(recordJSON);
			}
			
			groupJson.put("d", detailsArra);
		}

		List<WGroup> subGroups = group.getSubGroups();
		if (subGroups != null) {
			JSONArray subGroupsArra = new JSONArray();
			WGroupModel next = groupModel.getNext();
			for (int i = 0, size = subGroups.size(); i < size ; i++) {
				WGroup subGroup = subGroups.get(i);
				JSONObject subGroupJson = groupToJSON(subGroup, next, formatted);
				subGroupsArra.put(subGroupJson);
			}
			
			groupJson.put("subs", subGroupsArra);
		}
		
		return groupJson;
	}
	
	/**
	 * Emits group columns when present, then either detail columns or, only when this level has
	 * none, the next model under sub; recursion stops at the first level holding detail metadata,
	 * so a chain whose third model holds the details gives sub.sub.d.
	 */
	private JSONObject groupModelToJSON(WGroupModel groupModel) throws JSONException {
		JSONObject groupModelJson = new JSONObject();
		
		List<WMetaData> detailMetas = groupModel.getDetailMetaDatas();
		List<WMetaData> groupMetas = groupModel.getGroupMetaDatas();
		if (groupMetas != null && groupMetas.size() > 0) {
			JSONArray groupArra = metaDatas2JSON(groupMetas);
			groupModelJson.put("group", groupArra);
		}
		
		if (detailMetas != null && detailMetas.size() > 0) {
			JSONArray detailArra = metaDatas2JSON(detailMetas);
			groupModelJson.put("d", detailArra);
		} else {
			WGroupModel next = groupModel.getNext();
			
			if (next != null) {
				JSONObject nextJson = groupModelToJSON(next);
				groupModelJson.put("sub", nextJson);
			}
		}
		
		return groupModelJson;
	}
	
	private JSONObject record2JSON(WRecord record, List<WMetaData> metas, boolean formatted) throws JSONException {
		JSONObject jsonRecord  = new JSONObject();
		List<WDbValue> values = record.getValues();
		JSONArray jsonValues = values2JSONArray(values, metas, formatted);

		jsonRecord.put("reci", record.getRecordIndex());
		jsonRecord.put("vs", jsonValues);
		jsonRecord.put("recPos", record.getPosInParentGroup());
		return jsonRecord;
	}
	
	/**
	 * A missing path yields a null value for groupPath; otherwise StringUtil flattens the
	 * two-dimensional array into one string.
	 */
	private String groupPath2String(int[][] groupPath) {
		if (groupPath == null) {
			return null;
		}
		
		return StringUtil.intArrayToString(groupPath);
	}
	
}
