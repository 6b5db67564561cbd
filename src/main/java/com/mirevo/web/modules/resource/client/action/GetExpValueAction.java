/*
 * Evaluates an expression the client sends as the jrd_objdef object. The object's JSON text is
 * first checked with ParamUtil.parseExpression. If it is accepted, the text is evaluated using the
 * object's pattern member as the format, and the resulting string becomes the result object. A
 * rejected expression and each of the two formula exceptions produce their own error code, which
 * is also logged. Depending on makeout, the result is either written to the response or stored on
 * the action environment, and its error code is returned.
 */
package com.mirevo.web.modules.resource.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.server.util.ParamUtil;

public class GetExpValueAction extends AbstractAction {

    @Override
    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {

        ActionParameter param = E.getActionParameter();
        ActionResult result = null;
        JSONObject usStr = (JSONObject) param.getParameter("jrd_objdef");
        String expString = usStr.toString();
        String format = usStr.optString("pattern");
        try {
            if (ParamUtil.parseExpression(expString)) {
                String value = ParamUtil.evalExpressionValue(expString, format);
                result = new ActionResultImpl();
                result.setResultObject(new ResultObjectImpl(value));
            } else {
                WRException e = new WRException(655361, expString);
                result = new ActionResultImpl(e);
                Logger.logE(e);
            }
        } catch (ParseFormulaFailedException e) {
            WRException we = new WRException(655362, e);
            result = new ActionResultImpl(we);
            Logger.logE(we);
        } catch (ExecFormulaFailedException e) {
            WRException we = new WRException(655363, e);
            result = new ActionResultImpl(we);
            Logger.logE(we);
        }
        // makeout decides whether the result is written straight to the HTTP response or left on
        // the environment for the caller to read.
        if (makeout) {
            writeResultMessage(res, result, locale);
        } else {
            ((ActionEnvImpl) E).setResult(result);
        }
        return result.getErrorCode();
    }
}
