/*
 * Validates a filter expression sent as JSON in jrd_exp by converting its displayed values back to
 * raw values for the atom's SQL type in the request locale. It replies with the expression, now
 * carrying those real values, under the key exp. Any parse or unformat failure is logged and
 * returned as an error reply.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ValueValidAction extends WRPTCAbstractAction {

  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }

    String jsonexp = (String) reqParams.get("jrd_exp");

    Expression exp = null;
    try {
      exp = isValid(jsonexp, locale);
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorMessage(res, e, locale);
    }

    return super.writeMessage(res, new Message(new ResultObjectImpl("exp", exp), locale));
  }

// checking on Formatted value and Real values
  private Expression isValid(String expression, Locale locale) throws WRException {
    Expression exp;
    try {
      exp = Expression.parse(expression);
    } catch (JSONException e) {
      throw new WRException(196610, e);
    }

    // The atom checked is that of the second sub-expression within the first child expression.
    List<Expression> exps = exp.getExpressions().get(0).getExpressions();
    Atom RAtom = exps.get(1).getAtom();
    int sqlType = RAtom.getSqlType();
    String[] values = RAtom.getDispValue();

    // preparing raw value
    Vector<String> rvals = new Vector<String>();
    for (int i = 0; i < values.length; i++) {
      try {
        // Each display value is unformatted with the atom's SQL type and locale; the first failure
        // aborts with that value in the message.
        rvals.add(StringUtil.unformat(sqlType, values[i], locale, null));
      } catch (ParseException e) {
        throw new WRException(1, "Cannot unformat value " + values[i]);
      }
    }

    if (values.length != rvals.size()) {
      throw new WRException(16711681, "Invalid expression: " + expression);
    }
    RAtom.setRealValue(rvals.toArray(new String[rvals.size()]));

    return exp;
  }
}
