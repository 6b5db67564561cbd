// Stand-in for the report server's link property: plain replacement, see README.
package jet.report;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A link: its type (0 a report, 1 a URL, 2 master/detail, 3 an e-mail; -1 none), the report it
 * opens (see JetRptField.parseRptName) or the URL parts. Its text form is
 * type=..&report=..&prefix=..&postfix=..&blcolumn=..&column=.. with URL-encoded values.
 */
public class JetLink extends JetProperty {
	private int linkType = -1;
	private String reportName;
	private String urlPrefix;
	private String urlPostfix;
	private String blColumnName;
	private String columnName;

	public JetLink() {
	}

	public JetLink(JetObject owner, String name) {
		super(owner, name);
	}

	public boolean isEmpty() {
		return linkType < 0;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int t) {
		linkType = t;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String s) {
		reportName = s;
	}

	public String getURLPrefix() {
		return urlPrefix;
	}

	public void setURLPrefix(String s) {
		urlPrefix = s;
	}

	public String getURLPostfix() {
		return urlPostfix;
	}

	public void setURLPostfix(String s) {
		urlPostfix = s;
	}

	public String getBLColumnName() {
		return blColumnName;
	}

	public void setURLBlColumnName(String s) {
		blColumnName = s;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setURLColumnName(String s) {
		columnName = s;
	}

	protected void copyFrom(JetProperty p) {
		setValue(p.getStringValue());
	}

	public Object getObject() {
		return isEmpty() ? null : getStringValue();
	}

	public void setObject(Object v) {
		setValue(v == null ? null : v.toString());
	}

	public String getStringValue() {
		if (isEmpty())
			return null;
		return "type=" + linkType + "&report=" + enc(reportName) + "&prefix=" + enc(urlPrefix) + "&postfix="
				+ enc(urlPostfix) + "&blcolumn=" + enc(blColumnName) + "&column=" + enc(columnName);
	}

	public void setValue(String s) {
		linkType = -1;
		reportName = urlPrefix = urlPostfix = blColumnName = columnName = null;
		if (s == null || s.trim().length() == 0)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0)
				continue;
			String k = kv.substring(0, i), v = dec(kv.substring(i + 1));
			if (k.equals("type"))
				linkType = Integer.parseInt(v);
			else if (k.equals("report"))
				reportName = v;
			else if (k.equals("prefix"))
				urlPrefix = v;
			else if (k.equals("postfix"))
				urlPostfix = v;
			else if (k.equals("blcolumn"))
				blColumnName = v;
			else if (k.equals("column"))
				columnName = v;
		}
	}

	private static String enc(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dec(String s) {
		try {
			return s.length() == 0 ? null : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
