// Stand-in for the report server's length value holder: plain replacement, see README.
package jet.convert;

/**
 * A length in report units (see guitools.toolkit.Unit).
 */
public class UnitNumberInfo extends PropInfo
{
	private static final long serialVersionUID = 1L;

	public UnitNumberInfo(int unit)
	{
		super(Integer.valueOf(unit));
	}

	public int getUnit()
	{
		return ((Number)getValue()).intValue();
	}
}
