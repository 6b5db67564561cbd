// Stand-in for the report server's report contract: plain replacement, see README.
package jet.ireport;

/**
 * A report (sheet) of a report set, as filter controls refer to it.
 */
public interface IReport
{
}
