/*
 * Builds a table group from its template and registers its rows with the owning table. init walks
 * the template's children in order: group headers, details and group footers become
 * TableRowObjects that are added to the table through addRow. A nested group is built recursively
 * at the point where it appears, so its rows land in the table between this group's earlier and
 * later rows. toJSONObject writes the headers, the footers and any nested group, but not the
 * detail rows.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableGroupObject extends WebRptComponent {
    private List<TableRowObject> groupHeaders;//组头
    private List<TableRowObject> groupFooters;//组尾
    private TableObject table;
    private TableGroupObject group;//内嵌分组,属于tableGroup

    private static final long serialVersionUID = 2288818126671546237L;

    public TableGroupObject(WebRptObject t, TableObject table) {
        super(t);
        this.table = table;
        init();
    }

    private void init() {
        this.groupHeaders = new ArrayList<TableRowObject>();
        this.groupFooters = new ArrayList<TableRowObject>();
        this.type = "TableGroup";
        List<WebRptObject> children = this.template.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            WebRptObject child = children.get(i);
            String objType = child.getObjectType();
            if (objType.equals("jet.report.table.JetRptTableGroupHeader")) {
                TableRowObject row = new TableRowObject(child, this.table);
                row.setType("GroupHeader");
                row.setParent(this);
                groupHeaders.add(row);
                this.table.addRow(row);
            } else if (objType.equals("jet.report.table.JetRptTableGroup")) {
                // Only one nested group is kept: a second group child would replace this field,
                // even though the rows of both had already been added to the table.
                this.group = new TableGroupObject(child, table);
                this.group.setParent(this);
            } else if (objType.equals("jet.report.table.JetRptTableDetail")) {
                TableRowObject row = new TableRowObject(child, this.table);
                row.setType("TableDetail");
                row.setParent(this.table);
                JSONObject p = (JSONObject) child.getPropertyByName("Invisible");
                // A missing Invisible property counts as invisible, so only a detail explicitly
                // marked visible sets hasVisibleDetail.
                boolean invisible = p != null ? p.getBoolean("v") : true;
                if (!invisible) {
                    this.table.setHasVisibleDetail(true);
                }
                this.table.addRow(row);
            } else if (objType.equals("jet.report.table.JetRptTableGroupFooter")) {
                TableRowObject row = new TableRowObject(child, this.table);
                row.setParent(this);
                row.setType("GroupFooter");
                groupFooters.add(row);
                this.table.addRow(row);
            }
        }
    }

    public List<TableRowObject> getGroupHeaders() {
        return groupHeaders;
    }

    public void setGroupHeaders(List<TableRowObject> groupHeaders) {
        this.groupHeaders = groupHeaders;
    }

    public List<TableRowObject> getGroupFooters() {
        return groupFooters;
    }

    public void setGroupFooters(List<TableRowObject> groupFooters) {
        this.groupFooters = groupFooters;
    }

    public TableGroupObject getGroup() {
        return group;
    }

    public void setGroup(TableGroupObject group) {
        this.group = group;
    }

    public TableObject getTable() {
        return table;
    }

    public void setTable(TableObject table) {
        this.table = table;
    }

    @Override
    public Object toJSONObject() throws JSONException {
        JSONObject root = (JSONObject) super.toJSONObject();
        root.put("groupFooters", JSONArray.listToJSONArray(this.groupFooters));
        root.put("groupHeaders", JSONArray.listToJSONArray(this.groupHeaders));
        // The nested group is serialized recursively under "tableGroup", and the key is left out
        // when there is no nested group.
        if (this.group != null) {
            root.put("tableGroup", this.group.toJSONObject());
        }
        return root;
    }

    @Override
    public String getObjectClass() {
        return null;
    }
}
