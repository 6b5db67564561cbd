package com.mirevo.web.modules.webreport.client.ui;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.AbstractUIModel;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every dialog, panel and wizard model. The template is the class path resource
 * "<className with / for .>.html", so it lies beside the class named; a null className names the
 * model's own class. The public UI element fields of a model are created by buildUIElements and
 * put into the view by bindsUIElements, each under its field name.
 */
public abstract class BaseUIModel extends AbstractUIModel {
	protected WRPTCActionEnv env;
	protected Templates T;
	protected ViewLogic V;
	protected String className;

	public BaseUIModel(String className) throws WRException {
		this.className = (className != null) ? className : getClass().getName();
		URL url = BaseUIModel.class.getClassLoader().getResource(this.className.replace('.', '/') + ".html");
		try {
			T = TemplateAssembler.load(url);
		} catch (IOException e) {
			throw new WRException(131073, e, this.className);
		} catch (ParseException e) {
			throw new WRException(524304, e, this.className);
		}
		V = TemplateAssembler.createViewLogic(T);
	}

	public void init(WRPTCActionEnv env) {
		this.env = env;
	}

	/**
	 * The class name of the model; panels give their own names.
	 */
	public String getName() {
		return className;
	}

	public Templates getTemplate() {
		return T;
	}

	public ViewLogic getViewLogic() {
		return V;
	}

	public String getHtmlString() {
		StringWriter out = new StringWriter();
		try {
			TemplateAssembler.write(out, T, V);
		} catch (IOException e) {
			throw new WRException(131073, e);
		}
		return out.toString();
	}

	public String getTitle() {
		if (env != null && env.getReportWindow() != null) {
			return WRPTClientContext.getPageTitle(className, env.getReportWindow().getNLSProvider());
		}
		return WRPTClientContext.getPageTitle(className);
	}

	protected String getHelpPath() {
		return WRPTClientContext.getHelpPath(className);
	}

	public void destroy() {
		V = null;
		T = null;
		env = null;
	}

	protected Locale getUILocale() {
		if (env != null && env.getReportWindow() != null) {
			return env.getReportWindow().getUserInfo().getLocale();
		}
		return Locale.getDefault();
	}

	protected void buildUIElements(String prefix, Object attrs) {
		buildUIElements(prefix, attrs, false);
	}

	/**
	 * Fills each public field of type Label, Button, Check or Radio with a new element, id prefix
	 * plus field name, name the field name. A public List field named "<key>s" gets the options of
	 * the enumerated property "<key>" when attrs is a Map of properties holding one. Fields already
	 * set are kept. With inherited the fields of the superclasses are taken too, else only those
	 * declared by the model's class.
	 */
	protected void buildUIElements(String prefix, Object attrs, boolean inherited) {
		Locale locale = getUILocale();
		for (Field f : uiFields(inherited)) {
			try {
				if (f.get(this) != null) {
					continue;
				}
				Class<?> type = f.getType();
				String name = f.getName();
				if (BaseUIElement.class.isAssignableFrom(type) && !Option.class.isAssignableFrom(type)) {
					Object e = type.getConstructor(String.class, String.class, Locale.class)
							.newInstance(prefix + name, name, locale);
					f.set(this, e);
				} else if (List.class.isAssignableFrom(type) && attrs instanceof Map && name.endsWith("s")) {
					Object p = ((Map<?, ?>) attrs).get(name.substring(0, name.length() - 1));
					if (p instanceof Property && ((Property) p).getEnumerationSet() != null) {
						Collection<String> values = ((Property) p).getEnumerationSet();
						List<Option> options = Option.makeOptions(values, prefix + name, ((Property) p).getName(), locale);
						f.set(this, type.isAssignableFrom(ArrayList.class) ? new ArrayList<Option>(options) : options);
					}
				}
			} catch (Exception e) {
				throw new WRException(1, e, f.getName());
			}
		}
	}

	protected void bindsUIElements() {
		bindsUIElements(false);
	}

	/**
	 * Puts each element and list field that is set into the view under its field name; a list
	 * also repeats the block of the same name once per entry, and hides it when empty.
	 */
	protected void bindsUIElements(boolean inherited) {
		for (Field f : uiFields(inherited)) {
			Object o;
			try {
				o = f.get(this);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (o == null) {
				continue;
			}
			V.putContextValue(f.getName(), o);
			if (o instanceof List) {
				ViewLogic v = V.getViewLogic(f.getName());
				int n = ((List<?>) o).size();
				if (v != null && n > 0) {
					v.setIterations(n);
				} else if (v != null) {
					v.setVisible(false);
				}
			}
		}
	}

	private List<Field> uiFields(boolean inherited) {
		List<Field> list = new ArrayList<Field>();
		Field[] fields = inherited ? getClass().getFields() : getClass().getDeclaredFields();
		for (Field f : fields) {
			int m = f.getModifiers();
			if (!Modifier.isPublic(m) || Modifier.isStatic(m)) {
				continue;
			}
			if (UIElement.class.isAssignableFrom(f.getType()) || List.class.isAssignableFrom(f.getType())) {
				// a public field of a package-private model class still needs this
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
