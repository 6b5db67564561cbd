/*
 * Tracks a channel opened for a terminal: the channel and terminal IDs are fixed at construction,
 * the creation and last-access times start equal, and owner and timeout are set afterwards. update
 * refreshes the access time and returns this for chaining. toJSONObject reports both IDs, the
 * owner if set, and both times as text.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Channel info held for a terminal
 * 
 */
public final
class ChannelInfoImpl
	implements ChannelInfo
{
	public ChannelInfoImpl (ID channel_id, ID tid)
	{
		this.channel_id = channel_id;
		this.tid = tid;
		createTime = System.currentTimeMillis();
		accessTime = createTime;
	}

	@Override
	public ID getChannelID()
	{
		return channel_id;
	}

	@Override
	public String getOwner()
	{
		return user_id;
	}
	
	public void setOwner(String user_id)
	{
		this.user_id = user_id;
	}

	@Override
	public long getCreatedTime()
	{
		return createTime;
	}
	
	@Override
	public long getLastAccessTime()
	{
		return accessTime;
	}

	@Override
	public long getTimeOut()
	{
		return timeout;
	}
	
	public void setTimeOut(long timeout)
	{
		this.timeout = timeout;
	}
	
	@Override
	public ChannelInfoImpl update()
	{
		synchronized(this)
		{
			accessTime = System.currentTimeMillis();
		}
		return this;
	}
	
	@Override
	public ID getTerminalID()
	{
		return tid;
	}
	
	@Override
	public String getObjectClass ()
	{
		return this.getClass().getName();
	}

	@Override
	public Object toJSONObject ()
		throws JSONException
	{	
		JSONObject root = new JSONObject();
		
		// Both IDs must be non-null here, since their toString is called directly.
		root.put("channel", channel_id.toString());
		root.put("terminal", tid.toString());
		
		if (user_id != null)
			root.put("owner", user_id);
		// SimpleDateFormat keeps mutable state and df is one shared static instance, so formatting
		// is serialized on it; other users of the public df need the same lock.
		synchronized(df)
		{
			root.put("access", df.format(new Date(accessTime)));
			root.put("create", df.format(new Date(createTime)));
		}
		
		return root;
	}
	
	@Override
	public String toString ()
	{
		try {
			return this.toJSONObject().toString();
		} catch (JSONException e) {}
		
		return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
	}

	private ID channel_id;
	private String user_id;
	private long createTime;
	private long accessTime;
	/**
	 * Stored and returned only; nothing here compares it with the access time.
	 */
	private long timeout;
	private ID tid;
	
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final long serialVersionUID = 8273793741936410461L;
}
