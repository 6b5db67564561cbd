// Stand-in for the report server's image map area result: plain replacement, see README.
package jet.datastream;

/** An area of a map: shape type, tip text and its points. */
public class DSArea extends DSContainer {
	protected int shapeType;
	protected String alt;
	protected int[][] polygon;
	protected int[][][] groupPolygon;

	public int getShapeType() {
		return shapeType;
	}

	public String getAlt() {
		return alt;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public int[][][] getGroupPolygon() {
		return groupPolygon;
	}

	public void setArea(int shapeType, String alt, int[][] polygon, int[][][] groupPolygon) {
		this.shapeType = shapeType;
		this.alt = alt;
		this.polygon = polygon;
		this.groupPolygon = groupPolygon;
	}
}
