/*
 * Describes a named database source and converts it to and from JSON. The public constructors
 * cover a JNDI name, a keyed object source with any type code, and a JDBC URL with a driver. Each
 * of them goes through the private constructor, which rejects a null name. toJSONObject and parse
 * mirror each other, with the user ID and password carried inside a base64 "encrypt" string.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class DataSourceDef implements ResultObject {
  /**
   * Type codes stored in type and written under "type"; parse uses DB_JDBC_URL (0) when the key is
   * absent.
   */
  public final static transient int DB_JDBC_URL = 0;

  public final static transient int DB_JNDI_DATASOURCE = 1;

  public final static transient int DB_OBJECT_DATASOURCE = 2;

  public final static transient int DB_OBJECT_CONNECTION = 3;

  public final static transient int DB_OBJECT_RESULTSET = 4;

  public final static transient int DB_OBJECT_CONNECTION_PROVIDER = 5;

  public final static transient int DB_OBJECT_EXTERNAL_RUNNER = 6;
  
  public final static transient int DB_OBJECT_RST_PROVIDER = 7;

  private String dsName;
  private String uid;
  private String pwd;
  private String url;
  private String driver;
  private String key;
  private int type;
  private KVMapDef whereName;
  private KVMapDef wherePortion;
  private static final long serialVersionUID = -2742791083629187254L;

  /**
   * Every construction path, parse included, ends here, so a definition never has a null name;
   * parsing JSON that lacks "ds" throws IllegalArgumentException.
   */
  private DataSourceDef(String dsName) {
    if (dsName == null) {
      throw new IllegalArgumentException("The dsName can not be null.");
    }
    this.dsName = dsName;
  }

  /**
   * The JNDI name is kept in url, so getUrl returns it for this type.
   */
  public DataSourceDef(String dsName, String uid, String pwd, String jndi) {
    this(dsName);
    this.uid = uid;
    this.pwd = pwd;
    this.url = jndi;
    type = DB_JNDI_DATASOURCE;
  }

  /**
   * Sets only the name, key and type; the credentials, URL and driver stay null.
   */
  public DataSourceDef(String dsName, String key, int type) {
    this(dsName);
    this.type = type;
    this.key = key;
  }

  public DataSourceDef(String dsName, String uid, String pwd, String url,
      String driver) {
    this(dsName);
    this.uid = uid;
    this.pwd = pwd;
    this.driver = driver;
    this.url = url;
    this.type = DB_JDBC_URL;
  }

  public String getDataSourceName() {
    return dsName;
  }

  public String getUid() {
    return uid;
  }

  public String getPwd() {
    return pwd;
  }

  public int getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

  public String getKey() {
    return key;
  }

  public String getDriver() {
    return driver;
  }

  public KVMapDef getWhereName() {
    return whereName;
  }

  public void setWhereName(KVMapDef whereName) {
    this.whereName = whereName;
  }

  public KVMapDef getWherePortion() {
    return wherePortion;
  }

  public void setWherePortion(KVMapDef wherePortion) {
    this.wherePortion = wherePortion;
  }

  @Override
  public String getObjectClass() {
    return this.getClass().getName();
  }

  @Override
  public String toString() {
    try {
      return toJSONObject().toString();
    }
    catch (JSONException e) {
      // Falls back to the class name and hash code when JSON building fails.
      return this.getClass().getName() + '@'
          + Integer.toHexString(this.hashCode());
    }
  }

  @Override
  public JSONObject toJSONObject() throws JSONException {
    JSONObject root = new JSONObject();
    root.put("ds", dsName);
    // Credentials are written only when uid is non-null, so a password without a user ID is left
    // out. Both go into a JSON string that is base64-encoded under "encrypt".
    if (uid != null) {
      JSONObject jencrypt = new JSONObject();
      jencrypt.put("uid", uid);
      if (pwd != null) {
        jencrypt.put("pwd", pwd);
      }
      root.put("encrypt", StringUtil.base64Encode(jencrypt.toString()));
    }
    root.put("type", Integer.valueOf(type));
    if (url != null) {
      root.put("url", url);
    }
    if (driver != null) {
      root.put("driver", driver);
    }
    if (key != null) {
      root.put("key", key);
    }
    // The KVMapDef objects are put as they are; parse reads them back as JSON objects through
    // KVMapDef.parse.
    if(whereName!=null){
      root.put("whereName", whereName);
    }
    if(wherePortion!=null){
      root.put("wherePortion", wherePortion);
    }
    return root;
  }

  public static DataSourceDef parse(String json) throws JSONException {
    return parse(new JSONObject(json));
  }

  public static DataSourceDef parse(JSONObject o) throws JSONException {
    DataSourceDef def = null;
    // Only a null argument fails this test, and then the result is null.
    if (o instanceof JSONObject) {
      def = new DataSourceDef(o.optString("ds", null));
      def.uid = o.optString("uid", null);
      def.pwd = o.optString("pwd", null);
      def.type = o.optInt("type", DB_JDBC_URL);
      def.url = o.optString("url", null);
      def.driver = o.optString("driver", null);
      def.key = o.optString("key", null);
      String encrypt = o.optString("encrypt", null);
      // The values inside "encrypt" replace both plain uid and pwd: an "encrypt" holding only uid
      // leaves pwd null even when a plain "pwd" was given.
      if (encrypt != null) {
        JSONObject jencrypt = new JSONObject(StringUtil.base64Decode(encrypt));
        def.uid = jencrypt.optString("uid", null);
        def.pwd = jencrypt.optString("pwd", null);
      }
      JSONObject whereName=o.optJSONObject("whereName");
      if (whereName!=null){
        def.setWhereName(KVMapDef.parse(whereName));
      }
      JSONObject wherePortion=o.optJSONObject("wherePortion");
      if (wherePortion!=null){
        def.setWherePortion(KVMapDef.parse(wherePortion));
      }
    }
    return def;
  }
}
