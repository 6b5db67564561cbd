// Stand-in for the report server's library component logic factory: plain replacement, see README.
package jet.lc.logic;

public final class LCLogicFactory
{
	private static final LCObjectLogic L = new LCObjectLogic();

	public static LCObjectLogic getLCObjectLogic()
	{
		return L;
	}
}
