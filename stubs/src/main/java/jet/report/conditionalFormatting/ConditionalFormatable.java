// Stand-in for the report server's conditional formatting interface: plain replacement, see README.
package jet.report.conditionalFormatting;

public interface ConditionalFormatable {
}
