// Stand-in for the report server's library component version record: plain replacement, see README.
package jet.server.api;

/**
 * A library component version with the author, e-mail and description that the component file
 * holds (null where it holds none).
 */
public class LCVersionRecord extends VersionRecord
{
	private static final long serialVersionUID = 1L;
	private final String author;
	private final String email;
	private final String desc;

	public LCVersionRecord(String path, int version, String realPath, String author, String email, String desc)
	{
		super(path, version, realPath);
		this.author = author;
		this.email = email;
		this.desc = desc;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getAuthorEmail()
	{
		return email;
	}

	public String getBuildinDescription()
	{
		return desc;
	}
}
