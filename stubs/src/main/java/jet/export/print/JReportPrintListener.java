// Stand-in for the report server's print listener: plain replacement, see README.
package jet.export.print;

/** Told when a print job starts and ends. */
public interface JReportPrintListener {
	void printStart();

	void printEnd();
}
