// Stand-in for the report server's report version record: plain replacement, see README.
package jet.server.api;

public class ReportVersionRecord extends VersionRecord
{
	private static final long serialVersionUID = 1L;

	public ReportVersionRecord(String path, int version, String realPath)
	{
		super(path, version, realPath);
	}
}
