// Stand-in for the report server's map: plain replacement, see README.
package jet.report.gmap;

import jet.report.JetRptDataContainer;
import jet.report.conditionalFormatting.ConditionalFormatable;

/**
 * A map: a data container whose markers (JetRptGMarker children) show its rows.
 */
public class JetRptGMap extends JetRptDataContainer implements ConditionalFormatable {
}
