/*
 * Builds readable error text from exceptions: a short title taken from the exception's string
 * form, and a message taken from the innermost JException in the cause chain when there is one.
 * GetMessage joins the two with a newline.
 */
package com.mirevo.web.modules.component.service.util.error;

import jet.JDException;
import jet.JException;
import jet.JRException;
import jet.util.EngineErrorIdSet;

public class Description {

	/**
	 * Walks the whole cause chain and keeps the last JException it meets, so the deepest one wins.
	 * If none is found, the argument itself is returned.
	 */
	public static JException GetOriginalJException(JException jrex) {
		JException originaljrex = null;
		// keep the innermost JException in the cause chain
		for (Throwable tmpex = jrex.getCause(); tmpex != null; tmpex = tmpex.getCause()) {
			if (tmpex instanceof JException) {
				originaljrex = (JException) tmpex;
			}
		}
		if ((originaljrex != null) && (originaljrex instanceof JException))
			return originaljrex;
		else
			return jrex;
	}

	public static String GetTitle(Throwable dhtmlexception) {
		String errorMsgTitle = dhtmlexception.toString();
		// Cuts at the first colon and then keeps the part after the last dot. For example,
		// "jet.JRException: bad value" becomes "jet.JRException" and then "JRException".
		if ((errorMsgTitle != null) && (errorMsgTitle.lastIndexOf(":") > 0))
			errorMsgTitle = errorMsgTitle.substring(0,
					errorMsgTitle.indexOf(":"));
		if ((errorMsgTitle != null) && (errorMsgTitle.lastIndexOf(".") > 0))
			errorMsgTitle = errorMsgTitle
					.substring(errorMsgTitle.lastIndexOf(".") + 1);

		// The type only picks the fallback when the title is empty. A JDException or a user-error
		// JRException gets "Exception", and any other type gets "Unknown Exception".
		if ((dhtmlexception instanceof JDException)
				|| ((dhtmlexception instanceof JRException)
						&& (EngineErrorIdSet.isUserError(((JRException) dhtmlexception)
								.getErrorKey())))) {
			return (errorMsgTitle == null || errorMsgTitle.equals("")) ? "Exception"
					: errorMsgTitle;
		} else
			return (errorMsgTitle == null || errorMsgTitle.equals("")) ? "Unknown Exception"
					: errorMsgTitle;
	}

	public static String Get(Throwable dhtmlexception) {

		String[] msgArray = null;
		if (dhtmlexception instanceof JException) {
			dhtmlexception = GetOriginalJException((JException) dhtmlexception);
			msgArray = ((JException) dhtmlexception).getMessages();
		}
		// Uses the first of the innermost JException's messages, or getMessage() when there are no
		// messages or the argument is not a JException.
		return msgArray == null ? dhtmlexception.getMessage() : msgArray[0];
	}

	public static String GetMessage(Throwable exception) {
		return GetTitle(exception) + "\n" + Get(exception);
	}
}
