// Stand-in for the report server's component properties change: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * Property changes for one component (by name): new values, marks and how each was changed, for the
 * component itself and for its render (of a render type).
 */
public class MultiCompPropsParamInfo extends ObjectInfo {
	protected String compName;
	protected int renderType = -1;
	protected Hashtable<String, String> strMarks = new Hashtable<String, String>();
	protected Hashtable<String, String> renderProps = new Hashtable<String, String>();
	protected Hashtable<String, String> renderMarks = new Hashtable<String, String>();
	protected Hashtable<String, Integer> renderChangeBy = new Hashtable<String, Integer>();

	public String getCompName() {
		return compName;
	}

	public void setCompName(String s) {
		compName = s;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int t) {
		renderType = t;
	}

	public void putProperty(String name, String value) {
		setProperty(name, value);
	}

	public void putMark(String name, String mark) {
		strMarks.put(name, mark);
	}

	public void putChangeByFlag(String name, int flag) {
		marks.put(name, flag);
	}

	public void putRender_property(String name, String value) {
		renderProps.put(name, value);
	}

	public void putRender_mark(String name, String mark) {
		renderMarks.put(name, mark);
	}

	public void putRenderChangeByFlag(String name, int flag) {
		renderChangeBy.put(name, flag);
	}

	public Hashtable<String, String> getRenderProperties() {
		return renderProps;
	}
}
