/*
 * Models one node of a view tree that a template renders. Container nodes hold named children, and
 * type 1 leaves resolve their value from a set object or from the root's shared context. Children
 * are linked by append, which sets the parent link and marks ancestors iterative. getRoot walks
 * those links up, while getViewLogic walks slash paths down. During rendering, increase advances a
 * container's counter and reset zeros a subtree's counters; getName, getPath and the __INDEX__
 * value read those counters to build indexed names.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.ViewLogic;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The view logic node
 * 
 */
public final class ViewLogicImpl extends ElementNode implements ViewLogic
{
	/**
	 * Set only by append; getRoot, getPath and getIteratedCount climb these links.
	 */
	private ViewLogicImpl parent;

	private Object value;

	private boolean visible = true;

	private int iterations = 1;

	/**
	 * Set by setIterations on a type 3 node, or by append when a type 1 child indexes this node;
	 * getIteratedCount stops climbing at the first ancestor where this is false.
	 */
	private boolean isIterative = false;

	/**
	 * Current iteration index, read by descendants when they build indexed names and __INDEX__.
	 */
	private int count = 0;

	/**
	 * Segments of a type 1 name split at "["; the length minus one is how many iterative ancestors
	 * the name indexes.
	 */
	private String[] names;

	private Formatter formatter;

	private HashMap<String, ViewLogicImpl> elements;

	// for the root node
	private HashMap<String, Object> context;

	public ViewLogicImpl(int type, String name)
	{
		super(type, name);
		// The low-bit test is true for 3 and also for the root type, so the root gets a child map
		// too.
		if ((type & 3) == 3)
		{
			elements = new HashMap<String, ViewLogicImpl>();
		}

		if (type == -2147483645)
		{
			context = new HashMap<String, Object>();
		}

		if (type == 1)
		{
			// Example: "list[].title" becomes ["list", "].title"], leaving one index slot to fill.
			names = name.split("\\[");
		}
	}

	public boolean visible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public int iterations()
	{
		return iterations;
	}

	public void setIterations(int times)
	{
		// Counts below 1 are rejected; on types other than 3 a valid count is silently ignored.
		if (times < 1)
		{
			throw new IllegalArgumentException(Integer.toString(times));
		}

		if (getType() == 3)
		{
			this.iterations = times;
			this.isIterative = true;
		}
	}

	public void increase()
	{
		count++;
	}

	/**
	 * Zeros this counter and, recursively, every descendant's, so a nested loop restarts from 0 on
	 * each pass of the outer one.
	 */
	public void reset()
	{
		count = 0;
		if (elements != null)
		{
			Iterator<ViewLogicImpl> it = elements.values().iterator();
			while (it.hasNext())
			{
				ViewLogicImpl v = it.next();
				v.reset();
			}
		}
	}

	/**
	 * @return the formatted value
	 */
	public Object getValue()
	{
		switch (getType())
		{
			case -2147483645:
			case 3:
				return value instanceof String ? format(value) : null;

			case 1:
				if ("__INDEX__".equals(eleName))
				{
					return getIteratedPosition();
				}

				if ("__RANDOM__".equals(eleName))
				{
					return Tools.getUniqueID(getPath());
				}

				if (value instanceof String)
				{
					return format(value);
				}

				// With no value set, the computed name is resolved as a path in the root's
				// context; otherwise it is resolved inside the set object. Because getName inserts
				// counters, an iterated leaf reads a different element on each pass.
				if (value == null)
				{
					return format(BeanUtil.getByPath(getRoot().context, getName()));
				}

				return format(BeanUtil.getByPath(value, getName()));

			default:
				break;
		}

		return null;
	}

	/**
	 * this value is held in the node until it is set again or the node is destroyed
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}

	public Object getContextValue(String key)
	{
		// Only the root owns a context map; every other node delegates upward, so a whole tree
		// shares one map.
		return context != null ? context.get(key) : getRoot().getContextValue(key);
	}

	public void putContextValue(String key, Object value)
	{
		if (context != null)
		{
			context.put(key, value);
		}
		else
		{
			getRoot().putContextValue(key, value);
		}
	}

	/**
	 * @return the formatter
	 */
	public Formatter getFormatter()
	{
		return formatter;
	}

	/**
	 * @param formatter the formatter to set
	 */
	public void setFormatter(Formatter formatter)
	{
		this.formatter = formatter;
	}

	/**
	 * @param name the path of the view logic
	 * @return null if the view logic does not exists.
	 */
	public ViewLogic getViewLogic(String name)
	{
		if (name == null)
		{
			throw new NullPointerException();
		}

		if ((getType() & 3) != 3)
		{
			throw new UnsupportedOperationException();
		}

		if (name.length() == 0)
		{
			return getRoot();
		}

		int p = name.indexOf("/");
		if (p == -1)
		{
			return elements.get(name);
		}

		// Segments are resolved one at a time. A leading "/" yields an empty first segment that
		// resolves to the root, so "/a/b" is absolute and "a/b" is relative; an intermediate leaf
		// makes the next step throw UnsupportedOperationException.
		ViewLogic v = this;
		String[] items = name.split("/");
		p = items.length;
		if (p == 0)
		{
			return null;
		}

		for (int i = 0; i < p; i++)
		{
			v = v.getViewLogic(items[i]);
			if (v == null)
			{
				break;
			}
		}

		return v;
	}

	private ViewLogicImpl getRoot()
	{
		ViewLogicImpl root = this;
		while (root.getType() != -2147483645)
		{
			root = root.parent;
		}
		return root;
	}

	public void append(ViewLogic v)
	{
		if (!(v instanceof ViewLogicImpl))
		{
			return;
		}

		ViewLogicImpl o = (ViewLogicImpl) v;
		elements.put(o.eleName, o);
		o.parent = this;
		if (o.eleType == 1)
		{
			// A type 1 child with k "[" slots marks this node and up to k-1 further ancestors
			// iterative; for example, "a[b[c" marks this node and its parent.
			int ancestors = o.names.length - 1;
			ViewLogicImpl ancestor = this;
			for (int i = 0; i < ancestors && ancestor != null; ancestor = ancestor.parent, i++)
			{
				ancestor.isIterative = true;
			}
		}
	}

	private String getIteratedPosition()
	{
		// Joins counters outermost first with "-". With the grandparent at 1 and the parent at 3,
		// the result is "1-3"; it is an empty string when the parent is not iterative.
		int[] its = getIteratedCount(-1);
		if (its == null)
		{
			return "";
		}

		int len = its.length;
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < len; i++)
		{
			buf.append(its[i]);
			if (i < len - 1)
			{
				buf.append("-");
			}
		}
		return buf.toString();
	}

	public String getPath()
	{
		if (getType() != -2147483645)
		{
			StringBuilder buf = new StringBuilder();
			buf.append(parent.getPath()).append("/");
			buf.append(getName());
			return buf.toString();
		}
		return "";
	}

	public String getName()
	{
		if ((getType() & 3) == 3)
		{
			return eleName;
		}

		int len = names.length;
		if (len <= 1)
		{
			return names[0];
		}
		else
		{
			StringBuilder buf = new StringBuilder();

			// Each "[" slot is filled with the matching ancestor's count, outermost first. With
			// names ["list", "].title"] and the parent at 2, the result is "list[2].title".
			int[] its = getIteratedCount(len - 1);

			for (int i = 0; i < len; i++)
			{
				buf.append(names[i]);
				if (i < len - 1)
				{
					buf.append("[").append(its[i]);
				}
			}
			return buf.toString();
		}
	}

	private int[] getIteratedCount(int levels)
	{
		int dim = levels < 0 ? 4 : levels;
		int[] ret = new int[dim + 1];

		ViewLogicImpl v = parent;
		int i = 0;
		while (v != null && v.isIterative && i < (levels < 0 ? dim + 1 : levels))
		{
			// Filling from the end keeps the result ordered outermost first, although the walk
			// starts at the nearest ancestor; a negative level count allows up to five levels.
			ret[dim - i] = v.count;
			v = v.parent;
			i++;
		}
		if (i == 0)
		{
			return null;
		}

		int[] r = new int[i];
		System.arraycopy(ret, dim - i + 1, r, 0, i);
		return r;
	}

	private String format(Object value)
	{
		if (value == null)
		{
			return null;
		}

		if (formatter == null)
		{
			return !(value instanceof Double) ? value.toString() : StringUtil.doubleToString((Double) value);
		}

		return formatter.format(value, getIteratedPosition());
	}

	public void destroy()
	{
		if (getType() == 3)
		{
			Iterator<ViewLogicImpl> it = elements.values().iterator();
			while (it.hasNext())
			{
				ViewLogicImpl v = it.next();
				v.destroy();
				it.remove();
			}
			elements = null;
		}

		if (getType() == -2147483645)
		{
			context.clear();
			context = null;
		}

		value = null;
		parent = null;
	}

	private static final long serialVersionUID = 1944592912287229140L;
}
