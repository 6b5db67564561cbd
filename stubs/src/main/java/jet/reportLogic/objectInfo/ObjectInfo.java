// Stand-in for the report server's report object description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

import jet.controls.JetObject;

/**
 * What a report object is to be: its properties as text by name, and for each property how it was
 * changed (a mark: set normally, or by something else) when that matters.
 */
public class ObjectInfo {
	protected Hashtable<String, String> props = new Hashtable<String, String>();
	protected Hashtable<String, Integer> marks = new Hashtable<String, Integer>();

	public Hashtable<String, String> getProperties() {
		return props;
	}

	public void setProperties(Hashtable<String, String> props) {
		this.props = props;
	}

	public String getProperty(String name) {
		return props.get(name);
	}

	public void setProperty(String name, String value) {
		if (value == null)
			props.remove(name);
		else
			props.put(name, value);
	}

	public void setPropertyValue(String name, String value) {
		setProperty(name, value);
	}

	/** sets a value changed by nothing else (mark 0) */
	public void setPropertyNormalValue(String name, String value) {
		setProperty(name, value);
		marks.put(name, 0);
	}

	public void setPropertyValue(String name, String value, boolean byOther, int mark) {
		setProperty(name, value);
		marks.put(name, byOther ? mark : 0);
	}

	/** the value and its mark */
	public Object[] getPropertyFullValue(String name) {
		return new Object[] { props.get(name), marks.get(name) };
	}

	public void setPropMarks(Hashtable<String, Integer> marks) {
		this.marks = marks;
	}

	/** copies the properties onto a report object */
	public void applyTo(JetObject o) {
		for (String n : props.keySet())
			o.setPropertyValue(n, props.get(n));
	}

	/** reads the properties of a report object */
	public void readFrom(JetObject o) {
		for (String n : o.getProperties().keySet()) {
			String v = o.getPropertyText(n);
			if (v != null)
				props.put(n, v);
		}
	}
}
