// Stand-in for the report server's catalog version record: plain replacement, see README.
package jet.server.api;

public class CatalogVersionRecord extends VersionRecord
{
	private static final long serialVersionUID = 1L;

	public CatalogVersionRecord(String path, int version, String realPath)
	{
		super(path, version, realPath);
	}
}
