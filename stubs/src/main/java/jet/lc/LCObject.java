// Stand-in for the report server's library component: plain replacement, see README.
package jet.lc;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

/**
 * A library component: a report (its child, the content) with the component's title, author,
 * e-mail, description and auto-refresh settings kept as properties (so they are saved with it).
 */
public class LCObject extends JetObject
{
	public String getTitle()
	{
		return getPropertyText("Title");
	}

	public void setTitle(String s)
	{
		setPropertyValue("Title", s);
	}

	public String getAuthor()
	{
		return getPropertyText("Author");
	}

	public void setAuthor(String s)
	{
		setPropertyValue("Author", s);
	}

	public String getAuthorEMail()
	{
		return getPropertyText("AuthorEMail");
	}

	public void setAuthorEMail(String s)
	{
		setPropertyValue("AuthorEMail", s);
	}

	public String getDescription()
	{
		return getPropertyText("Description");
	}

	public void setDescription(String s)
	{
		setPropertyValue("Description", s);
	}

	public boolean isEnableAutoRefresh()
	{
		return "true".equalsIgnoreCase(getPropertyText("EnableAutoRefresh"));
	}

	public int getAutoRefreshType()
	{
		return num("AutoRefreshType");
	}

	/** The refresh interval (property "RefreshInterval"; 0 when not set). */
	public int getRefreshInterval()
	{
		return num("RefreshInterval");
	}

	/** The component's report: its first child that is a report; null for none. */
	public JetRptReport getContent()
	{
		for(JetObject c : getChildren())
		{
			if(c instanceof JetRptReport)
				return (JetRptReport)c;
		}
		return null;
	}

	private int num(String name)
	{
		String v = getPropertyText(name);
		try
		{
			return v == null ? 0 : Integer.parseInt(v.trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}
}
