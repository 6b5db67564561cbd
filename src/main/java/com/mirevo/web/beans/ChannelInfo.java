package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;

/**
 * Channel info held for a terminal: who owns the channel, when it was created and last used, and
 * its time out.
 */
public interface ChannelInfo extends ResultObject {

	ID getChannelID();

	ID getTerminalID();

	String getOwner();

	long getCreatedTime();

	long getLastAccessTime();

	long getTimeOut();

	/**
	 * Marks the channel as used now.
	 */
	ChannelInfo update();
}
