package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ChannelInfo;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The open report channels by ID. A daemon closes the channels that have expired; their IDs stay
 * known (up to cacheSize of them) so that containsKey still holds for them while getChannel gives
 * null, which tells an expired channel from an unknown one.
 */
public final class ChannelManager extends HashManager {
	private Daemon daemon;
	private long cacheSize;
	private LinkedList<ID> expired = new LinkedList<ID>();

	public static ChannelManager getInstance() {
		return WRPTServiceContext.getInstance().getChannelManager();
	}

	public ChannelManager(long checkPeriod, long cacheSize) {
		this.cacheSize = cacheSize;
		this.daemon = new Daemon();
		TaskManager.getInstance().scheduleTask(daemon, checkPeriod, checkPeriod);
	}

	public ReportChannelImpl createChannel(Coordinator coordinator, StructuredEngine engine, UserInfo user, ID channel_id, ID tid) {
		ReportChannelImpl ch = new ReportChannelImpl(coordinator, engine, user, channel_id, tid);
		put(ch);
		return ch;
	}

	/**
	 * null for an unknown channel, for an expired one and for one that has expired but is not
	 * closed yet.
	 */
	public ReportChannelImpl getChannel(ID channel_id) {
		if (channel_id == null)
			return null;
		Manageable o = get(channel_id);
		if (!(o instanceof ReportChannelImpl))
			return null;
		ReportChannelImpl ch = (ReportChannelImpl) o;
		return ch.isExpired() ? null : ch;
	}

	public void closeChannel(ID channel_id) {
		remove(channel_id);
	}

	/**
	 * The infos of the open channels.
	 */
	public Collection<ChannelInfo> getChannelInfo() {
		List<ChannelInfo> ret = new ArrayList<ChannelInfo>();
		synchronized (container) {
			for (Manageable o : container.values()) {
				if (o instanceof ReportChannelImpl)
					ret.add(((ReportChannelImpl) o).getChannelInfo());
			}
		}
		return ret;
	}

	/**
	 * Closes every expired channel and remembers its ID; the oldest remembered IDs are dropped
	 * beyond cacheSize.
	 */
	void closeExpiredChannels() {
		List<ReportChannelImpl> list = new ArrayList<ReportChannelImpl>();
		synchronized (container) {
			for (Manageable o : container.values()) {
				if (o instanceof ReportChannelImpl && ((ReportChannelImpl) o).isExpired())
					list.add((ReportChannelImpl) o);
			}
		}
		for (ReportChannelImpl ch : list) {
			final ID id = ch.getID();
			try {
				ch.closeChannel();
			} catch (Exception e) {
				Logger.logE(new com.mirevo.web.WRException(16711681, e));
				remove(id);
			}
			put(new Manageable() {
				public ID getID() {
					return id;
				}
			});
			synchronized (expired) {
				expired.add(id);
				while (expired.size() > cacheSize)
					remove(expired.removeFirst());
			}
			Logger.logI("A-*-ChannelManager expired channel=" + id);
		}
	}

	/**
	 * Stops the daemon; the channels left are destroyed, not closed.
	 */
	@Override
	public void destroy() {
		TaskManager.getInstance().cancelTask(daemon.getID());
		synchronized (expired) {
			expired.clear();
		}
		super.destroy();
	}

	private final class Daemon extends GeneralTask {
		Daemon() {
			super(Tools.getUniqueID());
		}

		@Override
		public void execute() {
			closeExpiredChannels();
		}
	}
}
