// Stand-in for the report server's create page builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;

/** Makes a page, with a page header and footer when asked. */
public class CreatePagePanelActionBuilder {
	private boolean header, footer;

	public CreatePagePanelActionBuilder(boolean header, boolean footer) {
		this.header = header;
		this.footer = footer;
	}

	public Action build() {
		return () -> {
			JetRptPagePanel p = new JetRptPagePanel();
			if (header)
				p.add(new JetRptPageHeaderPanel());
			if (footer)
				p.add(new JetRptPageFooterPanel());
			return Objs.one(p);
		};
	}
}
