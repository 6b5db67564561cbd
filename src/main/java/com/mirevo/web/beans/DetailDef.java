/*
 * Holds a detail target definition: TargetDef's settings plus a field instance name, func, baseOn,
 * a column name and a list of field definitions, all of which round-trip through JSON.
 * toJSONObject adds these keys to the parent's object. The parse methods create the object with
 * "field" and then fill in the rest through parse(JSONObject, DetailDef).
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class DetailDef extends TargetDef implements ResultObject {
  private Collection<FieldDef> fields;
  private String field;
  private String func;
  private String baseOn;
  private String blColumnName;

  public DetailDef() {
    this(null);
  }

  public DetailDef(String field) {
    super();
    this.field = field;
    // fields starts empty and is never null; getFieldDefs returns this same collection, so changes
    // made through it alter the definition.
    fields = new ArrayList<FieldDef>();
  }
  
  final public String getFieldInstName() {
    return field;
  }

  public void setFieldInstName(String field){
    this.field = field;
  }

  final public Collection<FieldDef> getFieldDefs() {
    return fields;
  }

  final public void addFieldDef(FieldDef f) {
    fields.add(f);
  }

  final public String getFunc() {
    return func;
  }

  final public void setFunc(String func) {
    this.func = func;
  }

  final public String getBaseOn() {
    return baseOn;
  }

  final public void setBaseOn(String baseOn) {
    this.baseOn = baseOn;
  }

  public String getBlColumnName() {
    return blColumnName;
  }

  public void setBlColumnName(String blColumnName) {
    this.blColumnName = blColumnName;
  }

  @Override
  public String getObjectClass() {
    return this.getClass().getName();
  }

  @Override
  public JSONObject toJSONObject() throws JSONException {
    JSONObject root = super.toJSONObject();
    if (field != null) {
      root.put("field", field);
    }
    if (func != null) {
      root.put("func", func);
    }
    if (baseOn != null) {
      root.put("baseOn", baseOn);
    }
    if (blColumnName != null) {
      root.put("blColumnName", blColumnName);
    }

    // When listToJSONArray returns null, the "fields" key is left out.
    JSONArray jfields = JSONArray.listToJSONArray(fields);
    if (jfields != null) {
      root.put("fields", jfields);
    }

    return root;
  }

  /**
   * "field" is read only here, as a constructor argument. parse(JSONObject, DetailDef) does not
   * read it, so callers filling an existing object must set it themselves.
   */
  public static DetailDef parse_3(JSONObject o) {
    DetailDef def = new DetailDef(o.optString("field", null));
    parse(o, def);
    return def;
  }

  /**
   * Runs TargetDef.parse first for the shared keys, then reads the detail keys; array entries that
   * are not JSON objects are skipped. A null o changes nothing.
   */
  public static void parse(JSONObject o, DetailDef def) {
    if (o instanceof JSONObject) {
      TargetDef.parse(o, def);
      def.setFunc(o.optString("func", null));
      def.setBaseOn(o.optString("baseOn", null));
      def.setBlColumnName(o.optString("blColumnName", null));

      JSONArray jfields = o.optJSONArray("fields");
      if (jfields != null) {
        int len = jfields.length();
        JSONObject f;
        for (int i = 0; i < len; i++) {
          f = jfields.optJSONObject(i);
          if (f != null) {
            def.addFieldDef(FieldDef.parse(f));
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    try {
      return toJSONObject().toString();
    }
    catch (Exception e) {
      return this.getClass().getName() + '@'
          + Integer.toHexString(this.hashCode());
    }
  }

  /**
   * Both public parse overloads delegate to parse_3, even though they are declared to return
   * TargetDef.
   */
  public static TargetDef parse(String json) throws JSONException {
    return parse_2(json);
  }

  public static DetailDef parse_2(String json) throws JSONException {
    return parse_3(new JSONObject(json));
  }

  public static TargetDef parse(JSONObject json) throws JSONException {
    return parse_3(json);
  }

  private final static long serialVersionUID = -8783504110085501945L;
}
