/*
 * Wraps a byte array and a password and converts them to JSON, with the bytes as a hex string
 * under "data" and the password under "pass"; parse reverses this. Each key is written only when
 * its value is non-null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public final class DigitalFile implements Serializable, JSONObject.JSONObjectable {
  private byte[] data;
  private String password;

  public DigitalFile() {
  }

  public DigitalFile(byte[] data, String password) {
    this.data = data;
    this.password = password;
  }

  /**
   * Returns the held array itself, so changes by the caller alter this object.
   */
  public byte[] getData() {
    return data;
  }

  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    try {
      return toJSONObject().toString();
    }
    catch (Exception e) {
      return getClass().getName() + '@' + Integer.toHexString(hashCode());
    }
  }

  public static DigitalFile parse(String json) throws JSONException {
    return parse(new JSONObject(json));
  }

  /**
   * A null o yields null instead of an object.
   */
  public static DigitalFile parse(JSONObject o) {
    DigitalFile def = null;
    if (o instanceof JSONObject) {
      def = new DigitalFile();
      def.data = StringUtil.hexStringToBytes(o.optString("data", null));
      def.password = o.optString("pass", null);
    }
    return def;
  }

  @Override
  public JSONObject toJSONObject() throws JSONException {
    JSONObject root = new JSONObject();
    if (password != null) {
      root.put("pass", password);
    }
    if (data != null) {
      root.put("data", StringUtil.bytesToHexString(data));
    }
    return root;
  }

  private final static long serialVersionUID = -8564658602275104597L;
}
