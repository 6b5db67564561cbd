// Stand-in for the report server's subreport body result: plain replacement, see README.
package jet.datastream;

public class DSSubBody extends DSBody {
}
