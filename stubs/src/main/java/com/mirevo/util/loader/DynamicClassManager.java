// Stand-in for the report server's dynamic class loader: plain replacement, see README.
package com.mirevo.util.loader;

/**
 * Loads user classes (UDO renderers and the like) by name through the thread's context class
 * loader, else this class's loader.
 */
public final class DynamicClassManager
{
	private static final DynamicClassManager I = new DynamicClassManager();

	public static DynamicClassManager getInstance()
	{
		return I;
	}

	public Class<?> getClass(String name) throws ClassNotFoundException
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return Class.forName(name, true, cl != null ? cl : DynamicClassManager.class.getClassLoader());
	}
}
