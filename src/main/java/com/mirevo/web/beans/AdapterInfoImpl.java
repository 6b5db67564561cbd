/*
 * Holds runtime info for a data adapter: a type fixed at construction, a Properties bag and an
 * arbitrary data container object. getProperties hands out the live Properties instance, so
 * entries put through it or through setProperty are both seen by getProperty.
 */
package com.mirevo.web.beans;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * Data adapter runtime info.
 */
public final class AdapterInfoImpl implements AdapterInfo
{
	private String type;
	private Object dataContainerInfo;
	private Properties props;
	
	public AdapterInfoImpl (String type)
	{
		this.type = type;
		this.props = new Properties();
	}
	
	public String getAdapterType ()
	{
		return type;
	}

	@Override
	public Properties getProperties ()
	{
		return props;
	}
	
	public String getProperty (String key)
	{
		return this.props.getProperty(key);
	}
	
	public void setProperty (String key, String value)
	{
		this.props.setProperty(key, value);
	}
	
	public Object getDataContainerInfo ()
	{
		return this.dataContainerInfo;
	}
	
	public void setDataContainerInfo (Object dataContainerInfo)
	{
		this.dataContainerInfo = dataContainerInfo;
	}
	
	/**
	 * Empties the properties and drops both references before the superclass finalizer runs.
	 */
	@Override
	protected void finalize ()
		throws Throwable
	{
		props.clear();
		props = null;
		dataContainerInfo = null;
		super.finalize();
	}

	private static final long serialVersionUID = -3987720810489276367L;
}
