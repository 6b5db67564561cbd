/*
 * Represents one report parameter together with its value lists. It holds a copy of another
 * parameter's definition, the values the parameter may take with their parallel display strings,
 * the values currently chosen and their display values, and an all-selected flag. Callers either
 * replace a list through its setter, which stores the passed list itself, or build it up item by
 * item through the matching add method. toJSONObject adds the flag and the three string lists to
 * the superclass's JSON, and toString renders that JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

/**
 * This class extends the <code>ParameterInfoImpl</code> class.
 */

public class ReportParameterImpl extends ParameterInfoImpl implements ReportParameter {
    private List<String> aoValues;
    private List<String> afValues;
    private List<String> soValues;
    private List<WDbValue> sofValues;
    private boolean isAll;

    private static final long serialVersionUID = 9160672485920370305L;

    /**
     * Starts from the source parameter's name, then copies each definition attribute through the
     * superclass setters. The four value lists and the all-selected flag are not taken from pinfo,
     * so they start as null and false.
     */
    public ReportParameterImpl(ParameterInfo pinfo){
        super(pinfo.getName());
        super.setSqlType(pinfo.getSqlType());
        super.setFormatPattern(pinfo.getFormatPattern());
        super.setPromptText(pinfo.getPromptText());
        super.setAllowMultiple(pinfo.allowMultiple());
        super.setAllowAll(pinfo.allowAll());
        super.setAllowTypein(pinfo.allowTypeIn());
        super.setIsCascading(pinfo.isCascading());
        super.setNextCascadingName(pinfo.getNextCascadingName());
        super.setPrevCascadingName(pinfo.getPrevCascadingName());
        super.setDataSource(pinfo.getDataSource());
        super.setIsAnonymous(pinfo.isAnonymous());
        super.setDispPattern(pinfo.getDispPattern());
        super.setColumn(pinfo.isColumn());
        super.setOwner(pinfo.getOwner());
        super.setParameters(pinfo.isParameters());
        super.setDistinctColumns(pinfo.isDistinctColumns());
    }

    /**
     * Get all possible(available) display-values which synchronize with getAvailableValues()
     * Ref. getAvailableValues()
     */
    public List<String> getAvailableDispValues() {
        return afValues;
    }

    /**
     * set all possible(available) display-values which synchronize with getAvailableValues()
     * Ref. getAvailableValues()
     */
    public void setAvailableDispValues(List<String> aval) {
        afValues = aval;
    }

    /**
     * Creates the display list on first use, so adding works even when no list has been set. Once
     * a setter has installed a list, values are appended to the caller's list.
     */
    public void addAvailableDispValue(String val) {
        if (afValues == null) {
            afValues = new ArrayList<String>();
        }
        afValues.add(val);
    }

    /**
     * Get all possible(available) values.
     */
    public List<String> getAvailableValues() {
        return aoValues;
    }

    /**
     * Set all possible(available) values.
     */
    public void setAvailableValues(List<String> valueList) {
        aoValues = valueList;
    }

    /**
     * Uses the same lazy creation as the display list. Index i here pairs with index i of the
     * display values only when both lists are filled in the same order.
     */
    public void addAvailableValue(String val) {
        if (aoValues == null) {
            aoValues = new ArrayList<String>();
        }
        aoValues.add(val);
    }

    /**
     * Get the current parameter values.
     */
    public List<String> getCurrentValues() {
        return soValues;
    }

    /**
     * Set the current parameter values.
     */
    public void setCurrentValues(List<String> valueList) {
        soValues = valueList;
    }

    /**
     * Stays null until a value is added or a list is set, like the other lists.
     */
    public void addCurrentValue(String val) {
        if (soValues == null) {
            soValues = new ArrayList<String>();
        }
        soValues.add(val);
    }

    /**
     * Get the object class name of this object
     *
     * @return The object class name
     */
    public String getObjectClass() {
        return getClass().getName();
    }

    /**
     * Get the JSON string format of the object.
     *
     * @return the JSON string format of the object.
     */
    public String toString() {
        // Any failure while building the JSON, including one raised by the superclass, is printed,
        // and the superclass string is returned instead.
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * isAll is always written. Each string list is added under its key only when the conversion
     * yields a non-null array, so an unset list leaves its key out. The current display values are
     * not written, so they never appear in this JSON.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject root = super.toJSONObject();
        root.put("isAll", isAll);
        JSONArray jao = JSONArray.listToJSONArray(aoValues);
        if (jao != null) root.put("aoValues", jao);
        JSONArray jaf = JSONArray.listToJSONArray(afValues);
        if (jaf != null) root.put("afValues", jaf);
        JSONArray jso = JSONArray.listToJSONArray(soValues);
        if (jso != null) root.put("soValues", jso);
        return root;
    }

    /**
     * Get the current parameter display values.
     */
    public List<WDbValue> getCurrentDisplayValues() {
        return sofValues;
    }

    /**
     * Set the current parameter display values.
     */
    public void setCurrentDisplayValues(List<WDbValue> valueList) {
        sofValues = valueList;
    }

    public void addCurrentDisplayValues(WDbValue val) {
        if (sofValues == null) {
            sofValues = new ArrayList<WDbValue>();
        }
        sofValues.add(val);
    }


    public final boolean isAllSelected() {
        return isAll;
    }

    public final void setIsAllSelected(boolean isAll) {
        this.isAll = isAll;
    }
}
