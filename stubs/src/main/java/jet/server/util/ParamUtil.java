// Stand-in for the report server's parameter expression helper: plain replacement, see README.
package jet.server.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A parameter value expression is a JSON object whose "exp" is one of: "today" or "now", each
 * optionally followed by "+n" or "-n" days; a number; any other text (a literal). The value is
 * formatted with the pattern (a date pattern for dates, a number pattern for numbers; none gives
 * the plain text).
 */
public final class ParamUtil
{
	private static final Pattern DATE = Pattern.compile("(?i)\\s*(today|now)\\s*(?:([+-])\\s*(\\d+))?\\s*");

	/** True when the text is a JSON object with an "exp" text. */
	public static boolean parseExpression(String s)
	{
		try
		{
			return exp(s) != null;
		}
		catch(ParseFormulaFailedException e)
		{
			return false;
		}
	}

	public static String evalExpressionValue(String s, String format) throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		String e = exp(s);
		if(e == null)
			throw new ParseFormulaFailedException("No expression in " + s);
		boolean pat = format != null && format.length() > 0;
		try
		{
			Matcher m = DATE.matcher(e);
			if(m.matches())
			{
				Calendar c = Calendar.getInstance();
				if("today".equalsIgnoreCase(m.group(1)))
				{
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
				}
				if(m.group(2) != null)
					c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)) * ("-".equals(m.group(2)) ? -1 : 1));
				return new SimpleDateFormat(pat ? format : "yyyy-MM-dd HH:mm:ss").format(c.getTime());
			}
			try
			{
				double d = Double.parseDouble(e.trim());
				return pat ? new DecimalFormat(format).format(d) : e.trim();
			}
			catch(NumberFormatException x)
			{
				return e;
			}
		}
		catch(IllegalArgumentException x)
		{
			throw new ExecFormulaFailedException("Bad pattern " + format, x);
		}
	}

	private static String exp(String s) throws ParseFormulaFailedException
	{
		try
		{
			Object o = new JSONObject(s).opt("exp");
			return o instanceof String ? (String)o : null;
		}
		catch(JSONException e)
		{
			throw new ParseFormulaFailedException(e);
		}
	}
}
