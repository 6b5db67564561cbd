// Stand-in for the report server's text object: plain replacement, see README.
package jet.report;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;

/**
 * An object that shows text: its font, colors, alignment, left border line and shadow flag.
 * New objects take 10 point Arial in black on no background.
 */
public class JetRptTextObject extends JRObjectTemplate {
	public JetString fontName = new JetString(this, "FontFace", "Arial");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", 200);
	public JetBoolean bold = new JetBoolean(this, "Bold");
	public JetBoolean italic = new JetBoolean(this, "Italic");
	public JetBoolean underline = new JetBoolean(this, "Underline");
	public JetBoolean strikeOut = new JetBoolean(this, "StrikeOut");
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetColor backColor = new JetColor(this, "Background");
	public JetEnumeration horAlign = new JetEnumeration(this, "HorizontalAlignment",
			EnumerationConstant.ALIGNMENT_HOR_STR_NAMES, 0);
	public JetEnumeration verAlign = new JetEnumeration(this, "VerticalAlignment",
			EnumerationConstant.ALIGNMENT_VER_STR_NAMES, 0);
	/** the left border line style, 0 for none */
	public JetNumber left = new JetNumber(this, "LeftLine");
	/** whether the object draws a shadow */
	public boolean bNShadow;
}
