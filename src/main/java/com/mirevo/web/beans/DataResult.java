/*
 * Turns database values and their column metadata into strings and JSON arrays for a result sent
 * as JSON. A value goes through value2String or value2StringArra, which choose
 * value2FormattedString when a non-blank pattern applies and value2UnFormattedlString otherwise.
 * The values2JSONArray methods apply this to each value, and metaDatas2JSON describes the columns.
 * Locale, time zone, the binary map and the optional VFile are shared state that shapes every
 * conversion. The format managers and the binary map are assigned only in toJSONObject, so
 * conversions that use them depend on that call having run first.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.BinaryData;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.BitFormat;
import com.mirevo.web.util.BitFormatManager;
import com.mirevo.web.util.CharFormat;
import com.mirevo.web.util.CharFormatManager;
import com.mirevo.web.util.DateTimeFormat;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.NumberFormat;
import com.mirevo.web.util.NumberFormatManager;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.InputStreamProvider;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

public abstract class DataResult implements ResultObject {
  /**
   * Locale and time zone start as the JVM defaults and feed the number and date format lookups, so
   * setLocale or setTimeZone must run before conversion to take effect.
   */
  protected Locale lc = Locale.getDefault();
  protected TimeZone tz = TimeZone.getDefault();
  /**
   * Holds the binary values met during conversion when no VFile is set; each such value gets an
   * entry, and that entry's ID is what the string output carries. toJSONObject replaces it with a
   * new map.
   */
  protected BinaryDataMap dataMap;
  protected NumberFormatManager nFormatMgr;
  protected CharFormatManager cFormatMgr;
  protected DatetimeFormatManager dFormatMgr;
  protected BitFormatManager bFormatMgr;
  /**
   * When non-null, binary columns are written as stream files under this directory and their paths
   * are returned instead of map IDs.
   */
  private VFile VF=null;
  public final void setLocale(Locale lc) {
    this.lc = lc;
  }
  public final void setTimeZone(TimeZone tz) {
    this.tz = tz;
  }
  public final void setBinaryDataMap(BinaryDataMap dataMap) {
    this.dataMap = dataMap;
  }
  public final BinaryDataMap getBinaryDataMap() {
    return dataMap;
  }
  
  /**
   * Column description with the keys coln (the name), patterns (an array of format patterns) and
   * sqltype (the java.sql.Types code).
   */
  protected JSONObject metaData2JSON(WMetaData meta) throws JSONException {
    JSONObject metaJson = new JSONObject();
    String columnName = meta.getColumnName();
    metaJson.put("coln", columnName);
    metaJson.put("patterns", JSONArray.listToJSONArray(meta.getPatterns()));
    metaJson.put("sqltype", Integer.valueOf(meta.getSqlType()));
    return metaJson;
  }  

  /**
   * One JSON object per column, in list order.
   */
  protected JSONArray metaDatas2JSON(List<WMetaData> metaDatas) throws JSONException {
    JSONArray metaArra = new JSONArray();
    WMetaData el;
    JSONObject metaJson;
    int size = metaDatas.size();
    for(int i=0;i<size;i++) {
      el = metaDatas.get(i);
      metaJson = metaData2JSON(el);
      metaArra.put(metaJson);
    }
    return metaArra;
  }
  
  /**
   * Formats only when asked to and only when the pattern has non-whitespace text; a pattern of "
   * " falls back to the unformatted path.
   */
  protected String value2String(WDbValue value, int sqlType,  String pattern, boolean formatted) {
    if (formatted && pattern!=null && pattern.trim().length()!=0) {
      return value2FormattedString(value, sqlType, pattern);
    }
    else {
      return value2UnFormattedlString(value, sqlType);
    }
  }
  
  /**
   * Returns an empty string for a missing or SQL-null value, unlike the unformatted path, which
   * returns null.
   */
  protected String value2FormattedString(WDbValue value, int sqlType, String pattern) {
    if (null == value) {
      return "";
    }
    if (value.isNull()) {
      return "";
    }
    // Array values drop the first and last characters of their string form, so "[1,2]" becomes
    // "1,2".
    if (value.isArray()) {
      String arrStr = value.getString();
      return arrStr.substring(1, arrStr.length()-1);
    }
    // For any type other than VARCHAR, CHAR and BIT, a non-blank string form wins and the pattern
    // is never applied: an INTEGER whose string form is "42" returns "42" as is. Only a null or
    // blank string form reaches the switch.
    if (sqlType!=Types.VARCHAR && sqlType!=Types.CHAR && sqlType!=Types.BIT && (value.getString()!=null && 0<value.getString().trim().length())) {
      return value.getString();
    }
    
    NumberFormat numberFormat = null;
    CharFormat charFormat = null;
    DateTimeFormat dateTimeFormat = null;
    BitFormat bitFormat = null;

    String ret = null;
    switch (sqlType) {    
    case Types.BIGINT:
      numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
      ret = numberFormat.format(value.getLong());    
      break;
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
      ret = numberFormat.format(value.getInt());
      break;
    case Types.DECIMAL:
    case Types.NUMERIC:
      numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
      ret = numberFormat.format(value.getBigDecimal());
      break;
    case Types.FLOAT:
    case Types.REAL:
      // NaN is returned literally, before any format lookup.
      if (Float.isNaN(value.getFloat())) {
        return "NaN";
      }
      numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
      ret = numberFormat.format(value.getFloat());
      break;
    case Types.DOUBLE:
      if (Double.isNaN(value.getDouble())) {
        return "NaN";
      }
      numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
      ret = numberFormat.format(value.getDouble());
      break;
    // Text types look up the format from the pattern alone, without the locale.
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
    case Types.NVARCHAR:
    case Types.LONGNVARCHAR:
    case Types.NCHAR:
    case Types.CLOB:
      charFormat = cFormatMgr.getFormat(pattern);
      ret = charFormat.format(value.getString());
      break;
    case Types.DATE:
      dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
      ret = dateTimeFormat.format(value.getDate());
      break;
    case Types.TIME:
      dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
      ret = dateTimeFormat.format(value.getTime());
      break;
    case Types.TIMESTAMP:
      dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
      ret = dateTimeFormat.format(value.getTimestamp());
      break;
    case Types.BIT:
      bitFormat = bFormatMgr.getFormat(pattern);
      ret = bitFormat.format(value.getString());
      break;
    // With a VFile set, the bytes become a stream file and its path is returned; otherwise they
    // are registered in dataMap and the new entry's ID is returned.
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
    case Types.BLOB:
      if(this.VF!=null){
        ret=getStreamFilePath(value.getBytes(),this.VF);
        break;
      }
      BinaryData bd =dataMap.createBinaryData(value.getBytes());
      ret = bd.getID().toString();
      break;
    // Types not listed leave ret null.
    default:
    }

    return ret;
  }
  
  /**
   * Returns null, not "", for a missing or SQL-null value; the array and string-form shortcuts
   * match the formatted path.
   */
  protected String value2UnFormattedlString(WDbValue value, int sqlType) {
    if (null == value) {
      return null;
    }
    
    if (value.isNull()) {
      return null;
    }
    if (value.isArray()) {
      String arrStr = value.getString();
      return arrStr.substring(1, arrStr.length()-1);
    }
    if (sqlType!=Types.VARCHAR && sqlType!=Types.CHAR && sqlType!=Types.BIT && (value.getString()!=null && 0<value.getString().trim().length())) {
      return value.getString();
    }
    
    String ret = null;
    switch (sqlType) {    
    case Types.BIGINT:
      ret = String.valueOf(value.getLong());
      break;
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      ret = String.valueOf(value.getInt());
      break;
    case Types.LONGVARBINARY:
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.BLOB:
      if(this.VF!=null){
        ret=getStreamFilePath(value.getBytes(),this.VF);
        break;
      }
      BinaryData bd =dataMap.createBinaryData(value.getBytes());
      ret = bd.getID().toString();
      break;
    case Types.DECIMAL:
    case Types.NUMERIC:
      ret = String.valueOf(value.getBigDecimal());
      break;
    case Types.FLOAT:
    case Types.REAL:
      ret = String.valueOf(value.getFloat());
      break;
    case Types.DOUBLE:
      ret = String.valueOf(value.getDouble());
      break;
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
    case Types.BIT:
    case Types.NVARCHAR:
    case Types.LONGNVARCHAR:
    case Types.CLOB:
    case Types.NCHAR:    
      ret = value.getString();
      break;
    // Dates, times and timestamps still pass through a format, using the default pattern
    // StringUtil gives for the SQL type together with the current locale and time zone.
    case Types.DATE:
      DateTimeFormat dFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
      ret = dFormat.format(value.getDate());
      break;
    case Types.TIME:
      DateTimeFormat tFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
      ret = tFormat.format(value.getTime());
      break;
    case Types.TIMESTAMP:
      DateTimeFormat tsFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
      ret = tsFormat.format(value.getTimestamp());
      break;
    default:
    }
    return ret;
  }
  
  /**
   * Pairs the value at index i with the metadata at index i, so metas must hold at least as many
   * entries as values. Each element is a nested array with one string per pattern of that column.
   */
  protected JSONArray values2JSONArray(List<WDbValue> values, List<WMetaData> metas, boolean formatted) throws JSONException {
    JSONArray arra = new JSONArray();
    int size = values.size();
    WDbValue dbValue;
    WMetaData meta;
    String[] strValues;
    JSONArray strJSONArra;
    for(int i=0;i<size;i++) {
      dbValue = values.get(i);
      meta = metas.get(i);
      strValues = value2StringArra(dbValue, meta, formatted);
      strJSONArra = JSONArray.arrayToJSONArray(strValues);
      arra.put(strJSONArra);
    }
    return arra;
  }
  
  /**
   * All values share one column's metadata, and only the first string of each conversion is kept,
   * so with patterns ["#,##0", "0.00"] the output uses "#,##0" alone.
   */
  protected JSONArray values2JSONArray(List<WDbValue> values, WMetaData meta, boolean formatted) throws JSONException {
    JSONArray arra = new JSONArray();
    int size = values.size();
    WDbValue dbValue;
    String strValues[];
    for(int i=0;i<size;i++) {
      dbValue = values.get(i);
      strValues = value2StringArra(dbValue, meta, formatted);
      arra.put(strValues[0]);
    }
    return arra;
  }
  
  /**
   * With formatting on and at least one pattern, returns one string per pattern in pattern order,
   * with blank patterns giving the unformatted string; two patterns yield a two-element array.
   * Otherwise it returns a one-element array holding the unformatted string.
   */
  protected String[] value2StringArra(WDbValue value, WMetaData metaData, boolean formatted) {
    String strValues[] = (String[])null;
    
    List<String> patterns = metaData.getPatterns();
    int pSize = (null==patterns ? 0:patterns.size());
    
    if (formatted && 0<pSize) {
      strValues = new String[pSize];
      int size = patterns.size();
      String pattern ;
      for(int i=0;i<size;i++) {
        pattern = patterns.get(i);        
        if (pattern==null || pattern.trim().length()==0) {
          strValues[i] = value2UnFormattedlString(value, metaData.getSqlType());
        }
        else {
          strValues[i] = value2FormattedString(value, metaData.getSqlType(), patterns.get(i));
        }
      }
      return strValues;
    }
    else {
      strValues = new String[1];
      strValues[0] = value2UnFormattedlString(value, metaData.getSqlType());
      return strValues;
    }

  }
  
  /**
   * Creates a fresh binary map and fresh format managers, discarding any earlier ones, and returns
   * an empty object; IDs issued before this call are not in the new map.
   */
  @Override
  public Object toJSONObject() throws JSONException {
    dataMap = new  BinaryDataMap();
    nFormatMgr=new NumberFormatManager();
    cFormatMgr=new CharFormatManager();
    dFormatMgr=new DatetimeFormatManager();
    bFormatMgr=new BitFormatManager();
    return new JSONObject();
  }

  private static final long serialVersionUID = 1640924751907012774L;

  public VFile getVF() {
    return VF;
  }
  
  public void setVF(VFile vF) {
    VF = vF;
  }
  
  /**
   * Names the file with a unique ID, serves the bytes from memory through MyInputStreamProvider
   * and returns the path that StreamFile reports.
   */
  private String getStreamFilePath(byte[] bytes,VFile parent){
    String name=Tools.getUniqueID().toString();
    InputStreamProvider inp = new MyInputStreamProvider(new ByteArrayInputStream(bytes));
    StreamFile sFile=new StreamFile(parent, name, inp, null);
    return sFile.getPath();
  }
  
  /**
   * Hands out the one stream it was built with; destroy closes it and clears the reference, after
   * which getInputStream returns null.
   */
  class MyInputStreamProvider implements InputStreamProvider{
    private InputStream ins = null;
    
    public MyInputStreamProvider(InputStream ins) {
      this.ins = ins;
    }

    @Override
    public void destroy() {
      try {
        ins.close();
      } catch (IOException e) {
        // An IOException on close is rethrown unchecked as a WRException with code 65537.
        throw new WRException(65537, e);
      }
      this.ins = null;
    }

    @Override
    public InputStream getInputStream() throws WRException {
      return ins;
    }
    
  }
}
