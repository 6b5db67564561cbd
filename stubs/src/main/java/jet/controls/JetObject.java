// Stand-in for the report server's base report object: plain replacement, see README.
package jet.controls;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.util.Containable;

/**
 * A report object: its properties by name, its children in order and a link to its parent. The
 * instance name (property "InstanceName") names the object within its report.
 */
public class JetObject implements Containable, DSTemplatible, Cloneable {
	private JetObject parent;
	private Vector<JetObject> children = new Vector<JetObject>();
	private Hashtable<String, JetProperty> props = new Hashtable<String, JetProperty>();
	public JetString instName = new JetString(this, "InstanceName");

	public JetObject() {
	}

	/**
	 * The type code of this kind of object; 0 where none is given.
	 */
	public int getObjectType() {
		return 0;
	}

	public JetObject getParent() {
		return parent;
	}

	public void setParent(JetObject p) {
		parent = p;
	}

	public Vector<JetObject> getChildren() {
		return children;
	}

	/** the children of that class, in order */
	public <T> List<T> childrenOf(Class<T> c) {
		List<T> l = new ArrayList<T>();
		for (JetObject o : children)
			if (c.isInstance(o))
				l.add(c.cast(o));
		return l;
	}

	public void add(JetObject child) {
		add(children.size(), child);
	}

	public void add(int index, JetObject child) {
		if (child.parent != null)
			child.parent.remove(child);
		children.add(index, child);
		child.parent = this;
	}

	/** the place of this object among its parent's children; -1 without a parent */
	public int getIndexInChildren() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	public boolean remove(JetObject child) {
		if (!children.remove(child))
			return false;
		child.parent = null;
		return true;
	}

	public String getInstName() {
		return instName.get();
	}

	public void setInstName(String name) {
		instName.set(name);
	}

	/**
	 * This object or the first of its descendants (depth first) with the instance name; null for
	 * none.
	 */
	public JetObject nameToObject(String name) {
		if (name == null)
			return null;
		if (name.equals(getInstName()))
			return this;
		for (JetObject c : children) {
			JetObject o = c.nameToObject(name);
			if (o != null)
				return o;
		}
		return null;
	}

	public Hashtable<String, JetProperty> getProperties() {
		return props;
	}

	void addProperty(JetProperty p) {
		props.put(p.getName(), p);
	}

	/**
	 * The property of that name, made on first use (JetProperty.create); null for a null name.
	 */
	public JetProperty getPropertyByName(String name) {
		if (name == null)
			return null;
		JetProperty p = props.get(name);
		return p != null ? p : createProperty(name);
	}

	/** makes a property of that name that this object does not have yet */
	protected JetProperty createProperty(String name) {
		return JetProperty.create(this, name);
	}

	public JetProperty getProperty(String name) {
		return getPropertyByName(name);
	}

	public JetProperty nameToProperty(String name) {
		return getPropertyByName(name);
	}

	/** the value of the named property as text; null for none */
	public String getPropertyText(String name) {
		return getPropertyByName(name).getStringValue();
	}

	/** the value of the named property; a length comes as a UnitNumberInfo */
	public jet.convert.PropInfo getPropertyValue(String name) {
		JetProperty p = getPropertyByName(name);
		if (p instanceof JetUnitNumber)
			return new jet.convert.UnitNumberInfo(((JetUnitNumber) p).getUnit());
		return new jet.convert.PropInfo(p.getObject());
	}

	public void setPropertyValue(String name, String value) {
		getPropertyByName(name).setValue(value);
	}

	/**
	 * A copy of this object with copies of its properties, children and what it keeps beside them
	 * (JetTextFormat.Kept), and no parent. Every
	 * report object class has a public no-argument constructor for this.
	 */
	public JetObject deepDup() {
		JetObject o;
		try {
			o = getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot copy " + getClass().getName(), e);
		}
		for (JetProperty p : props.values()) {
			JetProperty q = o.getPropertyByName(p.getName());
			if (q.getClass() == p.getClass())
				q.copyFrom(p);
			else
				q.setValue(p.getStringValue());
		}
		for (JetObject c : children)
			o.add(c.deepDup());
		if (this instanceof jet.reportset.JetTextFormat.Kept)
			for (String[] k : ((jet.reportset.JetTextFormat.Kept) this).getKept())
				((jet.reportset.JetTextFormat.Kept) o).keep(k[0], k[1]);
		return o;
	}

	public String toString() {
		String n = getInstName();
		return n != null ? n : getClass().getSimpleName();
	}
}
