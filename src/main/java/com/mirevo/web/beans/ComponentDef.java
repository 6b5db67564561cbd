/*
 * Abstract base that adds a title label, an expression, a security definition, a style name and an
 * inherit-style flag to the container fields handled by DContainerDef. The constructor gives every
 * instance an empty title with a bold 10-point Arial font. toJSONObject extends the superclass
 * JSON and writes each added field only when it is set. The static parse fills an existing
 * subclass instance: it first lets DContainerDef.parse read the shared keys, then reads these.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public abstract class ComponentDef extends DContainerDef  implements ResultObject {

	private static final long serialVersionUID = -6081386105770611935L;
	
	protected LabelDef title;
	protected Expression exp;
	protected SecurityDef security;
	protected String style;
	protected boolean isInheritStyle=true;
	
	/**
	 * @param compClaz
	 */
	public ComponentDef(String compClaz) {
		// The superclass is built first, and initFontStyle then styles the title created on the
		// next line, so those two lines must keep this order.
		super(compClaz);
		this.title = new LabelDef("");
		this.initFontStyle();
	}
	private void initFontStyle(){
		FontDef font = this.title.getFontDef();
		font.setFontBold(true);
		font.setFontSize(10);
		font.setFontName("Arial");
		this.title.setHorizontalAlignment(2);
	}
	/**
	 * @return the title
	 */
	public final LabelDef getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(LabelDef title) {
		this.title = title;
	}

	/**
	 * @return the exp
	 */
	public final Expression getExpression() {
		return exp;
	}

	/**
	 * @param exp the exp to set
	 */
	public final void setExpression(Expression exp) {
		this.exp = exp;
	}

	/**
	 * @return the security
	 */
	public final SecurityDef getSecurityDef() {
		return security;
	}

	/**
	 * @param security the security to set
	 */
	public final void setSecurityDef(SecurityDef security) {
		this.security = security;
	}

	/**
	 * @return the style
	 */
	public final String getStyle() {
		return style;
	}

	/**
	 * @param style the style to set
	 */
	public final void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the isInheritStyle
	 */
	public final boolean isInheritStyle() {
		return isInheritStyle;
	}

	/**
	 * @param isInheritStyle the isInheritStyle to set
	 */
	public final void setInheritStyle(boolean isInheritStyle) {
		this.isInheritStyle = isInheritStyle;
	}
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = super.toJSONObject();
		if(title!=null){
			root.put("title", this.getTitle().toJSONObject());
		}
		if(exp!=null){
			root.put("exp",this.exp.toJSONObject());
		}
		if(this.security!=null){
			root.put("security", this.security.toJSONObject());
		}
		if(this.style!=null){
			root.put("style", this.style);
		}
		// The flag is written only when true, and parse reads a missing "inherit" as false, so
		// both values survive a round trip. A new instance starts as true, though, so JSON that
		// lacks the key yields the opposite of the constructor default.
		if(this.isInheritStyle){
			root.put("inherit", Boolean.valueOf(this.isInheritStyle));
		}
		return root;
	}
	public static void parse(JSONObject o, ComponentDef def) throws JSONException {
		// Only a null o fails this test, and then def is left exactly as it was passed in.
		if(o instanceof JSONObject){
			DContainerDef.parse(o, def);
			JSONObject jtitle = o.optJSONObject("title");
			// Without a "title" key, def keeps the title it already has, such as the styled empty
			// label from the constructor.
			if(jtitle!=null)
				def.title = LabelDef.parse_(jtitle);
			JSONArray je = o.optJSONArray("exp");
			if(je!=null)
				def.exp = Expression.parse(je);
			JSONObject js = o.optJSONObject("security");
			if(js!=null)
				def.security = SecurityDef.parse(js);
			// Unlike title, exp and security, style is overwritten even when its key is absent,
			// and becomes null.
			def.style = o.optString("style",null);
			def.isInheritStyle = o.optBoolean("inherit", false);
		}
	}
}
