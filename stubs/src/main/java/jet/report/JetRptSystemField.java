// Stand-in for the report server's system field: plain replacement, see README.
package jet.report;

/** A field showing a value of the report as it runs: "FieldType" names which (EnumerationConstant.SYSTEM_FIELD_TYPE). */
public class JetRptSystemField extends JetRptField {
}
