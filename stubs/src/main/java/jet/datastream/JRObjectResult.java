// Stand-in for the report server's report result object: plain replacement, see README.
package jet.datastream;

import java.util.Hashtable;

import jet.util.Containable;
import jet.util.Propertiable;

/**
 * A result object of a report run: its template, its parent and the properties set on it
 * (name to Propertiable). A property not set here is the template's (none for text without a value).
 */
public class JRObjectResult {
	protected DSTemplatible template;
	protected Containable parent;
	protected int objectType = -1;
	protected Hashtable properties = new Hashtable();

	public JRObjectResult() {
	}

	public JRObjectResult(DSTemplatible template) {
		this.template = template;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	public Containable getParent() {
		return parent;
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	/** The type set on this result, else its template's. */
	public int getObjectType() {
		if (objectType == -1 && template != null)
			return template.getObjectType();
		return objectType;
	}

	public void setObjectType(int type) {
		objectType = type;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperty(String name, Propertiable p) {
		properties.put(name, p);
	}

	/** The property set on this result, else the template's; null for a text property with no value. */
	public Propertiable getPropertyByName(String name) {
		Propertiable p = (Propertiable) properties.get(name);
		if (p == null && template != null) {
			p = template.getPropertyByName(name);
			if (p instanceof jet.controls.JetString && p.getObject() == null)
				p = null;
		}
		return p;
	}
}
