/*
 * Turns a JSON action description into a value object: the "op" code picks which positional
 * entries of the "params" array are read and into which fields, and the getters expose the result.
 * parse(String) only builds a JSONObject and passes it to parse(JSONObject). Fields that an op
 * does not set keep their Java defaults, so cellIds stays null and type stays -1.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

final class ActionDef {
  public static final int CREATE1 = 1;
  public static final int CREATE2 = 2;
  public static final int SPLIT = 3;
  public static final int RESIZE = 4;
  public static final int MERGE = 5;
  public static final int MERGABLE = 6;

  public static final int Default = 0;
  public static final int TopAndBottom = 1;
  public static final int TStyle = 2;
  public static final int T2x3 = 3;
  public static final int TStyle2 = 4;

  private int op;
  /**
   * -1 marks that no type was given, because only the CREATE1 case overwrites it.
   */
  private int type = -1;
  private int cellId;
  private int rows;
  private int cols;
  private double wDiff;
  private double hDiff;
  private int[] cellIds;

  public int getOp() {
    return op;
  }

  public int getCellId() {
    return cellId;
  }

  public int[] getMergedCells() {
    return cellIds;
  }

  public int getRows() {
    return rows;
  }

  public int getCols() {
    return cols;
  }

  public int getType() {
    return type;
  }

  public double getWidthDiff() {
    return wDiff;
  }

  public double getHeightDiff() {
    return hDiff;
  }

  public static ActionDef parse(String json) throws JSONException {
    return parse(new JSONObject(json));
  }

  public static ActionDef parse(JSONObject o) {
    ActionDef def = new ActionDef();
    def.op = o.optInt("op");
    JSONArray params = o.optJSONArray("params");
    // An op outside 1 to 6 matches no case, so only op is set. For example,
    // {"op":3,"params":[7,2,3]} gives cellId 7, rows 2 and cols 3.
    switch (def.op) {
      case CREATE1:
        def.type = params.optInt(0);
        break;

      case CREATE2:
        def.rows = params.optInt(0);
        def.cols = params.optInt(1);
        break;

      case SPLIT:
        def.cellId = params.optInt(0);
        def.rows = params.optInt(1);
        def.cols = params.optInt(2);
        break;

      case RESIZE:
        def.cellId = params.optInt(0);
        def.wDiff = params.optDouble(1, 0);
        def.hDiff = params.optDouble(2, 0);
        break;

      // MERGABLE and MERGE share one layout: every entry of params is a cell id, copied in order
      // into an array of the same length.
      case MERGABLE:
      case MERGE:
        def.cellIds = new int[params.length()];
        int len = params.length();
        for (int i = 0; i < len; i++)
          def.cellIds[i] = params.optInt(i);
        break;
    }
    return def;
  }
}
