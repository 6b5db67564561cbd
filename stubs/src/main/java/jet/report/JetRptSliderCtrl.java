// Stand-in for the report server's slider filter control: plain replacement, see README.
package jet.report;

import jet.controls.JetNumber;

/**
 * A slider filter control; slider type 1 chooses a range, 0 a single value.
 */
public class JetRptSliderCtrl extends JetRptFilterControl {
	public JetNumber sliderType = new JetNumber(this, "SliderType");

	public int getSliderType() {
		return sliderType.get();
	}
}
