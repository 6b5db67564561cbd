// Stand-in for the report server's chart platform painter: plain replacement, see README.
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;

/**
 * A chart made ready for a page: its bounds, background and parts (the platform's results). It
 * paints the parts plainly, lists its labels (fields) as clickable areas and its areas as links.
 */
public class JReportChartPlatform {
	private Rectangle bounds = new Rectangle();
	private Color background;
	private Vector children = new Vector();
	private int dx, dy;

	public void setBounds(Rectangle r) {
		bounds = new Rectangle(r);
	}

	public void setProperty(DSChartPlatform p) {
		background = p.getTemplate() == null ? null : p.getTemplate().getBackground(p);
	}

	public void createChildren(DSChartPlatform p) {
		children = new Vector(p.getChildren());
	}

	/** parts are placed relative to the chart's own origin */
	public void relocate() {
		dx = 0;
		dy = 0;
	}

	public void paint(Graphics g) {
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, bounds.width, bounds.height);
		}
		ResultPainter.paint(g, children, dx, dy);
	}

	/** a map per label: objectType "label", coords "x1,y1,x2,y2" and instanceName */
	public List getCompInfoForDHTML() {
		List l = new ArrayList();
		for (Object o : children)
			if (o instanceof DSField) {
				Map m = new HashMap();
				m.put("objectType", "label");
				m.put("coords", coords(ResultPainter.px((JRVisiableResult) o, dx, dy)));
				m.put("instanceName", ((DSField) o).getTemplate() == null ? null : ((DSField) o).getTemplate().getInstName());
				l.add(m);
			}
		return l;
	}

	/** a map per area: shape "rect", coords and title (the area's tip) */
	public List getDHtmlDrilldownMap() {
		List l = new ArrayList();
		for (Object o : children)
			if (o instanceof DSArea) {
				Map m = new HashMap();
				m.put("shape", "rect");
				m.put("coords", coords(ResultPainter.px((DSArea) o, dx, dy)));
				m.put("title", ((DSArea) o).getAlt());
				l.add(m);
			}
		return l;
	}

	private static String coords(Rectangle r) {
		return r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height);
	}
}
