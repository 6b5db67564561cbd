// Stand-in for the report server's navigation button result: plain replacement, see README.
package jet.datastream;

public class DSNavigateButton extends DSField {
}
