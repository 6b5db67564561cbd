// Stand-in for the report server's create filter control builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.FilterControlInfo;

/** Makes a filter control with the properties of its info. */
public class CreateFilterControlActionBuilder {
	private FilterControlInfo info;

	public CreateFilterControlActionBuilder(FilterControlInfo info) {
		this.info = info;
	}

	public Action build() {
		return () -> {
			JetRptFilterControl fc = new JetRptFilterControl();
			info.applyTo(fc);
			return Objs.one(fc);
		};
	}
}
