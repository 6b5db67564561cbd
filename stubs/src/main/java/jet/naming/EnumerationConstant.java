// Stand-in for the report server's enumeration names: plain replacement, see README.
package jet.naming;

/**
 * Names of enumerated property values, by the index a property holds.
 */
public final class EnumerationConstant {
	/** system field types; 1 is text, 6 a date, 7 a time */
	public static final String[] SYSTEM_FIELD_TYPE = { "Page Number", "User Name", "Total Pages", "Record Number",
			"Report Name", "Group Number", "Print Date", "Print Time" };

	/** horizontal alignments by index, as the page exporter reads them: 0 left, 1 right, 2 center */
	public static final String[] ALIGNMENT_HOR_STR_NAMES = { "Left", "Right", "Center", "Justify" };

	/** vertical alignments by index, as the page exporter reads them: 0 middle, 1 top, 2 bottom */
	public static final String[] ALIGNMENT_VER_STR_NAMES = { "Center", "Top", "Bottom" };

	/** link target frames; 5 is a frame the user names (CusTargetFrame) */
	public static final String[] LINKURLTARGETFRAME_STR_NAMES = { "_blank", "_parent", "_self", "_top", "",
			"Customized" };

	/** pen styles, numbered from 1; the last is no line */
	public static final String[] CHARTPENSTYLE_STR_NAMES = { "Solid", "Dash", "Dot", "Dash Dot", "Dash Dot Dot",
			"None" };

	public static final String[] CHARTBORDERSTYLE_STR_NAMES = { "None", "Plain", "Raised", "Lowered", "Shadow" };

	public static final String[] TEXTURESTYLE_STR_NAMES = { "Canvas", "Denim", "Paper", "Marble", "Wood" };

	public static final String[] IMAGELAYOUT_STR_NAMES = { "Center", "Stretch", "Tile" };

	public static final String[] GRADIENTSTYLE_STR_NAMES = { "Horizontal", "Vertical", "Diagonal Up",
			"Diagonal Down", "From Corner", "From Center" };

	private EnumerationConstant() {
	}
}
