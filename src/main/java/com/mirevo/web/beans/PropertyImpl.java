/*
 * Holds one named, typed value with editing flags (disabled, render, ole, parent and child links,
 * enumeration keys) and converts it to and from a JSON object. An integer type code picks how
 * toJSONObject writes the value and how parse reads it back. The typed accessors (booleanValue,
 * intValue, doubleValue, and so on) coerce whatever object is stored. Equality and hashing use
 * only the name, so two properties with the same name but different values count as one entry in a
 * HashSet.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class PropertyImpl implements Property {
	
	
	private String compName;
	private String compType;
	
	private String name;
	
	private int type;
	
	private Object value;
	
	private boolean canChange = false;
	private boolean isChanged = false;
	
	/**
	 * -1 means unset: toJSONObject leaves the "other" key out for it, and parse restores -1 when
	 * the key is absent.
	 */
	private int other = -1;
	
	/**
	 * A null parent means this is not a parent property; isParentProperty tests only for non-null,
	 * so an empty string still counts as a parent.
	 */
	private String parent = null;
	
	private String child = null;
	
	private boolean render = false;
	
	private  boolean ole = false;
	
	private  boolean disabled = false;
	
	/**
	 * The allowed values, if any. setType(1) replaces them with a fixed true/false list, and
	 * toJSONObject leaves out a null or empty collection.
	 */
	private Collection<String> eKeys;
	
	public PropertyImpl(String name) {
		
		// The name is required because equals and hashCode dereference it without a null check.
		if (name == null) {
			throw new IllegalArgumentException("The 'name' can not be null.");
		}
		this.name = name;
	}
	
	public PropertyImpl(int type, String name, Object value) {
		// The type is set before the value because setType(1) installs the true/false enumeration
		// list; the value itself is not checked against the type.
		this(name);
		this.setType(type);
		this.setValue(value);
	}
	

	public String getComponentName() {
		return this.compName;
	}
	
	public void setComponentName(String compName) {
		this.compName = compName;
	}
	
	public String getComponentType() {
		return this.compType;
	}
	
	public void setComponentType(String compType) {
		this.compType = compType;
	}
	
	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
		
		// boolean properties are limited to "true" / "false"
		if (type == 1) {
			// Arrays.asList returns a fixed-size list, so adding keys to it throws
			// UnsupportedOperationException. Any type other than 1 leaves an existing enumeration
			// set untouched.
			this.eKeys = Arrays.asList(Boolean.TRUE.toString(), Boolean.FALSE.toString());
		}
	}

	public String getName() {
		return this.name;
	}

	public Object getValue() {
		return this.value;
	}

	public boolean booleanValue() {
		if (this.value instanceof Boolean) {
			return ((Boolean)this.value).booleanValue();
		}
		if (this.value instanceof String) {
			
			// parseBoolean is true only for "true", in any letter case; "1", "yes" or "" all give
			// false.
			return Boolean.parseBoolean((String)this.value);
		}
		return false;
	}

	public double doubleValue() {
		if (this.value instanceof Number) {
			
			return ((Number)this.value).doubleValue();
		}
		if (this.value instanceof String) {
			
			// A non-numeric string such as "" throws NumberFormatException. Any other stored
			// object, null included, falls through to NaN.
			return Double.parseDouble((String)this.value);
		}
		return Double.NaN;
	}

	public int intValue() {
		
		if (this.value instanceof Number) {
			
			// Fractions are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
			return ((Number)this.value).intValue();
		}
		if (this.value instanceof String) {
			
			// Only plain integer strings parse; "2.5" or "" throws NumberFormatException.
			return  Integer.parseInt((String)this.value);
		}
		if (this.value instanceof Boolean) {
			
			return this.booleanValue() ? 1 : 0;
		}
		
		return 0;
	}

	public String stringValue() {

		return this.getStringValue();
	}

	public Color colorValue() {
		if (this.value instanceof Color) {
			return (Color)this.value;
		}
		// Only a stored Color is returned; a color held as a string is not parsed here, so it
		// gives null.
		return null;
	}

	public void setValue(Object value) {
		
		this.value = value;
	}
	
	public String getStringValue() {

		String ret = null;
		if (this.value instanceof Color) {	
			// The packed int from getRGB, with alpha in its top byte, is what
			// StringUtil.formatColor receives.
			ret = StringUtil.formatColor(((Color)this.value).getRGB());
		}
		else if (this.value instanceof Double) {	
			ret = StringUtil.doubleToString((Double)this.value);
		}
		else {
			
			// Other Number types such as Integer use their own toString. A null value gives ""
			// rather than null.
			ret = this.value != null ? this.value.toString() : ""; 
		}
		
		return ret;
	}

	
	public String checkedFlag() {
		
		// Only a stored Boolean true produces the attribute; the string "true" gives "".
		if (this.value instanceof Boolean && ((Boolean)this.value).booleanValue()) {
			
			return "checked=\"checked\"";
		}

		return "";
	}
	
	public boolean canChangeByOther() {
		
		return this.canChange ;
	}
	
	public void setCanChangedByOther(boolean canChange) {
		this.canChange = canChange ;
	}

	public boolean isChangedByOther() {
		return this.isChanged ;
	}

	public void setIsChangedByOther(boolean isChanged) {
		
		this.isChanged = isChanged ;
	}

	public int getOtherType() {
		
		return this.other;
	}
	
	public void setOtherType(int other) {
		this.other = other;
	}
	
	public boolean isDisabled() {
		return this.disabled;
	}
	
	public void setDisabled(boolean isDisable) {
		this.disabled = isDisable;
	}
	
	public String disabledFlag() {
		
		return this.disabled ? "disabled=\"disabled\"" : ""; 
	}
	
	public boolean isParentProperty() {
		if (this.parent != null) {
			return true;
		}
		return false;
	}
	
	public String getParent() {	
		return this.parent;
	}
	
	public void setParent(String parent) {
		this.parent = parent;
	}
	
	public boolean isChildProperty() {
		if (this.child != null) {
			return true;
		}
		return false;
	}
	
	public String getChild() {	
		return this.child;
	}
	
	public void setChild(String child) {
		this.child = child;
	}
	
	public boolean isRenderProperty() {
		return render;
	}
	
	public void setIsRenderProperty(boolean render) {
		this.render =  render;
	}
	
	public boolean isOLEControlProperty() {
		return this.ole;
	}
	
	public void setIsOLEControlProperty(boolean ole) {
		this.ole =  ole;
	}
	
	public Collection<String> getEnumerationSet() {
		
		return this.eKeys;
	}
	
	public void setEnumerationSet(Collection<String>  eKeys) {
		this.eKeys = eKeys;
	}
	
	public boolean equals(Object obj) {
		
		if (obj instanceof PropertyImpl) {
			// Only the name is compared. A different Property implementation with the same name is
			// never equal to this one.
			return this.name.equals(((PropertyImpl)obj).name);
		}
		
		return false;
	}
	
	public int hashCode() {
	
		return this.name.hashCode();
	}
	
	public Property cloneIt() {
		
		// Only the type, name and value are carried over; the value object is shared, not copied.
		// The component name and type, flags, parent, child and other code all return to their
		// defaults. The enumeration keys come back only for type 1, through setType.
		PropertyImpl p = new PropertyImpl(this.type, this.name, this.value);
		
		return p;
	}
	
	public String toString() {
		
		try {
			
			return this.toJSONObject().toString();
			
		} catch (JSONException e) {
			
			// When serialization fails, the stack trace is printed and the default Object.toString
			// text is returned instead.
			e.printStackTrace();
		}
		
		return super.toString();
	}
	
	/**
	 * Optional keys are written only when they differ from the defaults that parse uses for
	 * missing keys. canChange is never written.
	 */
	public JSONObject toJSONObject() throws JSONException {
		
		JSONObject root = new JSONObject();
		
		if (this.compName != null) {
			root.put("compName", this.compName);
		}
		if (this.compType != null) {
			root.put("compType", this.compType);
		}
		
		root.put("name", this.name);
		root.put("type", this.type);
		
		if (this.disabled) {
			root.put("disabled", this.disabled);
		}
		
		if (this.isChanged) {
			root.put("change-by", this.isChanged);
		}
		if (this.parent != null) {
			root.put("parent", this.parent);
		}
		if (this.child != null) {
			root.put("child", this.child);
		}
		if (this.render) {
			root.put("render", this.render);
		}
		if (this.ole) {
			root.put("ole", this.ole);
		}
		
		if (this.other != -1) {
			root.put("other", this.other);
		}
		
		if (this.eKeys != null && !this.eKeys.isEmpty()) {
			root.put("ekeys", JSONArray.listToJSONArray(this.eKeys));
		}
		
		// With a null value the "value" key is left out entirely, whatever the type.
		if (this.value == null) {
			return root;
		}
		
		// Each case casts the value to the class its type code expects, so a stored value of
		// another class throws ClassCastException instead of being converted.
		switch (this.type) {
		
		case 1:
			
			root.put("value", ((Boolean)this.value).equals(Boolean.TRUE));
			break;
			
		case 2:
			
			root.put("value", StringUtil.formatColor(((Color)this.value).getRGB()));
			break;
			
		case 3:
			
			root.put("value", (String)this.value);
			break;
			
		case 4:
			
			// Type 4 goes through toString, so any Number or numeric String works; for example
			// "3.5" is written as 3.5.
			root.put("value", new Double(this.value.toString()));
			break;
			
		case 5:
			
			// Type 5 needs a Number of any kind; type 11 below needs exactly a Double, so an
			// Integer there throws ClassCastException.
			root.put("value", ((Number)this.value).doubleValue());
			break;
			
		case 6:
			
			root.put("value", (String)this.value);
			break;
			
		case 7:
			
			root.put("value", (String)this.value);
			break;
			
		case 11:
			
			root.put("value", (Double)this.value);
			break;
			
		default:
			// Unrecognized type codes, including the -1 that parse uses for a missing type, are
			// written as the value's string form.
			root.put("value", this.value.toString());
			break;
		}
		
		return root;	
	}


	public static Property parse(JSONObject o) {
		
		PropertyImpl def = null;
		// The test fails only for null, and then parse returns null.
		if (o instanceof JSONObject) {
			
			String name = o.optString("name");
			def = new PropertyImpl(name);
			
			int type = o.optInt("type", -1);
			// The type is set before the enumeration keys are read. For type 1 the true/false list
			// stays in place unless the JSON supplies "ekeys" or "enum".
			def.setType(type);
			

			// These fields are assigned directly from optString with no null default, unlike
			// parent and child below.
			def.compName = o.optString("compName");
			def.compType = o.optString("compType");
			
			def.setDisabled(o.optBoolean("disabled", false));
			def.setIsChangedByOther(o.optBoolean("change-by", false));
			def.setParent(o.optString("parent", null));
			def.setChild(o.optString("child", null));
			
			def.setIsRenderProperty(o.optBoolean("render", false));
			def.setIsOLEControlProperty(o.optBoolean("ole", false));
			def.setOtherType(o.optInt("other", -1));
			
			switch (type) {
			
			case 1:
				
				def.setValue(o.optBoolean("value", false));
				break;
				
			case 2:
				
				// a parsed value of 0 is treated as fully transparent
				int color = StringUtil.parseColor(o.optString( "value", null));
				// Any other value is built with hasalpha false, so its top byte is ignored and the
				// color is opaque; 0xFF0000, for example, becomes opaque red.
				def.setValue(color == 0 ? new Color(0x0, true) : new Color(color, false));
				break;
				
			case 3:
				
				def.setValue(o.optString("value"));
				break;
				
			case 4:
				
				// Types 4, 5 and 11 are all read as a double, so after parsing the stored value is
				// a Double, which satisfies the casts in toJSONObject.
				def.setValue(o.optDouble("value"));
				break;
				
			case 5:
				
				def.setValue(o.optDouble("value"));
				break;
				
			case 6:
				
				def.setValue(o.optString("value"));
				break;
				
			case 7:
				
				def.setValue(o.optString("value"));
				break;
				
			case 11:
				
				def.setValue(o.optDouble("value"));
				break;
				
			default:
				
				def.setValue(o.optString("value"));
				break;
			}
			
			JSONArray jenum = o.optJSONArray("ekeys");
			if (jenum == null) {
				// "enum" is read only when "ekeys" is missing; toJSONObject itself writes only
				// "ekeys".
				jenum = o.optJSONArray("enum");
			}
			if (jenum != null) {
				
				def.eKeys = new ArrayList<String>();
				int len = jenum.length();
				for (int i = 0; i < len; i++) {
					// Each element is cast to String, so a numeric or nested element in the array
					// throws ClassCastException.
					String key = (String)jenum.opt(i);
					def.eKeys.add(key);
				}
			}
		}
		
		return def;
	}

	
	public String getObjectClass() {
		
		return this.getClass().getName();
	}

	public static PropertyImpl newInstance(Property property) {
		
		// Only the name and the render and ole flags are copied; the type stays 0 and the value
		// stays null.
		PropertyImpl p = new PropertyImpl(property.getName());
		
		p.setIsRenderProperty(property.isRenderProperty());
		p.setIsOLEControlProperty(property.isOLEControlProperty());
		
		return p;
	}
	
	
	
	private static final long serialVersionUID = 2321314305203088185L;

	
}
