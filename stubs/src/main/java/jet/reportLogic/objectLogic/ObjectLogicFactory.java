// Stand-in for the report server's report object logic factory: plain replacement, see README.
package jet.reportLogic.objectLogic;

/** Hands out the logic objects that edit report objects; they keep no state, so one of each serves all. */
public class ObjectLogicFactory {
	private static final BasicComponentLogic BCL = new BasicComponentLogic();
	private static final ConditionalFormattingLogic CFL = new ConditionalFormattingLogic();
	private static final ControlObjectLogic COL = new ControlObjectLogic();
	private static final CrosstabLogic CTL = new CrosstabLogic();
	private static final DataContainerLogic DCL = new DataContainerLogic();
	private static final DataSetLogic DSL = new DataSetLogic();
	private static final GMapLogic GML = new GMapLogic();
	private static final PageLogic PL = new PageLogic();
	private static final ReportSetLogic RSL = new ReportSetLogic();
	private static final TableLogic TL = new TableLogic();
	private static final ViewLogic VL = new ViewLogic();

	public static BasicComponentLogic getBasicComponentLogic() {
		return BCL;
	}

	public static ConditionalFormattingLogic getConditionalFormattingLogic() {
		return CFL;
	}

	public static ControlObjectLogic getControlObjectLogic() {
		return COL;
	}

	public static CrosstabLogic getCrosstabLogic() {
		return CTL;
	}

	public static DataContainerLogic getDataContainerLogic() {
		return DCL;
	}

	public static DataSetLogic getDataSetLogic() {
		return DSL;
	}

	public static GMapLogic getGMapLogic() {
		return GML;
	}

	public static PageLogic getPageLogic() {
		return PL;
	}

	public static ReportSetLogic getReportSetLogic() {
		return RSL;
	}

	public static TableLogic getTableLogic() {
		return TL;
	}

	public static ViewLogic getViewLogic() {
		return VL;
	}
}
