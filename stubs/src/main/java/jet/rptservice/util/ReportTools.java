// Stand-in for the report server's report file helpers: plain replacement, see README.
package jet.rptservice.util;

import java.io.IOException;
import java.util.List;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetTextFormat;
import jet.rptservice.api.DrillFilterInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Reads and writes report sets and catalogs in the stand-in's text format (JetTextFormat) and
 * answers questions about report objects from their properties.
 */
public final class ReportTools
{
	/**
	 * @param x unused, kept for the callers
	 * @param check unused: the stand-in format has nothing to check
	 * @param catalog set as the report set's catalog when given
	 */
	public static JetRptReportSet loadReportSet(String path, Object x, boolean check, JetUUniverse catalog) throws ReadFailureException
	{
		JetRptReportSet r;
		try
		{
			r = JetTextFormat.read(path, JetRptReportSet.class);
		}
		catch(IOException e)
		{
			throw new ReadFailureException(e);
		}
		catch(RuntimeException e)
		{
			throw new ReadFailureException(e);
		}
		if(catalog != null)
			r.setUniverse(catalog);
		return r;
	}

	public static JetUUniverse loadUniverse(String path) throws ReadFailureException, UniverseFileException
	{
		try
		{
			return JetTextFormat.read(path, JetUUniverse.class);
		}
		catch(IOException e)
		{
			throw new ReadFailureException(e);
		}
		catch(ClassCastException e)
		{
			throw new UniverseFileException(path + " is not a catalog");
		}
	}

	/** Writes the report set (in the stand-in's text format, whatever the name says). */
	public static void saveToXml(JetRptReportSet rptset, String path) throws WriteFailureException
	{
		try
		{
			JetTextFormat.write(rptset, path);
		}
		catch(IOException e)
		{
			throw new WriteFailureException(e);
		}
	}

	/** One report set holding copies of the reports of all the sets, on the catalog. */
	public static JetRptReportSet createReportsetWithSubs(JetUUniverse catalog, List<JetRptReportSet> sets)
	{
		JetRptReportSet ret = new JetRptReportSet();
		for(JetRptReportSet s : sets)
		{
			for(String n : s.getAllReportsName())
				ret.add(s.getReport(n).deepDup());
		}
		ret.setUniverse(catalog);
		return ret;
	}

	/** The drill filter ("DrillFilter" property) of a component of a report; null when it has none. */
	public static DrillFilterInfo getDrillFilterInfo(JetUUniverse catalog, JetRptReportSet rptset, String sheet, String comp)
		throws ConditionException
	{
		JetRptReport r = rptset.getReport(sheet);
		JetObject o = r != null ? r.nameToObject(comp) : null;
		if(o == null)
			throw new ConditionException("No component " + comp + " in " + sheet);
		String exp = o.getPropertyText("DrillFilter");
		return exp == null || exp.length() == 0 ? null : new DrillFilterInfo(comp, exp);
	}

	/** The formula's type code ("FormulaType" property; 0 when not set). */
	public static int getFormulaType(JetUUniverse catalog, String dataSource, JetUFormula formula)
	{
		String v = formula.getPropertyText("FormulaType");
		try
		{
			return v == null ? 0 : Integer.parseInt(v.trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/** Whether browse actions (sort, filter) apply: unless "DisableBrowse" is true. */
	public static boolean supportBrowseAction(JetRptDataContainer dc)
	{
		return !"true".equalsIgnoreCase(dc.getPropertyText("DisableBrowse"));
	}
}
