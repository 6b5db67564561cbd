/*
 * Keeps the process-wide registry of ReportWindow objects keyed by ID on top of HashManager, as a
 * singleton. Building it schedules a WindowActiveDaemon on the shared TaskManager and creates a
 * bounded memory cache that maps IDs to Result values through putExpiredWindow and isExpiredId.
 * Looking up a window refreshes its heartbeat. destroy cancels the task, drops the cache, closes
 * every window and clears the singleton so a later call builds a new one.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.cache.Cache;
import com.mirevo.web.util.cache.MemoryCache;
import com.mirevo.web.util.concurrent.TaskManager;

import java.util.Iterator;

public final class WindowManager extends HashManager implements Discardable {
    private static WindowManager instance = null;
    private WindowActiveDaemon task = null;
    private TaskManager TM;
    private Cache<ID, Result> expiredCache;

    /**
     * Uses default values of 60000 for the period and 1024 for the cache size if nothing has
     * created the instance yet.
     */
    public static WindowManager getInstance() {
        synchronized (WindowManager.class) {
            if (instance == null) {
                instance = new WindowManager(60000L, 1024L);
            }
            return instance;
        }
    }

    /**
     * The arguments take effect only when no instance exists yet; otherwise the existing manager
     * is returned unchanged.
     */
    public static WindowManager newInstance(long checkPeriod, long cacheSize) {
        synchronized (WindowManager.class) {
            if (instance == null) {
                instance = new WindowManager(checkPeriod, cacheSize);
            }
            return instance;
        }
    }

    private WindowManager(long checkPeriod, long cacheSize) {
        this.task = new WindowActiveDaemon(this, WindowActiveDaemon.class.getSimpleName());

        this.TM = TaskManager.getInstance();
        // The task first runs after checkPeriod and then repeats every checkPeriod.
        this.TM.scheduleTask(this.task, checkPeriod, checkPeriod);
        this.expiredCache = new MemoryCache<ID, Result>(cacheSize);

        instance = this;
    }

    public ReportWindow createWindow(String sessionId, String tid, UserInfo user) {
        ID key = Tools.parseID(tid);
        return createWindow(sessionId, key, user);
    }

    /**
     * Registers the window under the base manager's key, which replaces any window stored earlier
     * under the same key.
     */
    public ReportWindow createWindow(String sessionId, ID tid, UserInfo user) {
        ReportWindowImpl win = new ReportWindowImpl(sessionId, tid, user);
        super.put(win);
        return win;
    }

    /**
     * Each successful lookup counts as activity for the window through updateHeartbeat; an unknown
     * ID returns null.
     */
    public ReportWindow getWindow(ID tid) {
        ReportWindowImpl win = (ReportWindowImpl) super.get(tid);
        if (win != null) {
            win.updateHeartbeat();
        }
        return win;
    }

    public void closeWindow(ID tid) {
        super.remove(tid);
    }

    public void putExpiredWindow(ID tid, Result result) {
        this.expiredCache.put(tid, result);
    }

    /**
     * Returns whatever the expired cache holds for the ID, so callers can tell a closed window
     * apart from one that never existed.
     */
    public Result isExpiredId(ID tid) {
        return this.expiredCache.get(tid);
    }

    @Override
    public void destroy() {
        this.TM.cancelTask(this.task.getID());
        this.TM = null;
        this.expiredCache.destroy();
        this.expiredCache = null;

        // Windows are closed while holding the container lock so that no other thread changes the
        // container during the iteration.
        synchronized (container) {
            Iterator<Manageable> it = iteratorOfManageables();
            if (it != null) {
                while (it.hasNext()) {
                    Manageable o = it.next();
                    ReportWindow win = (ReportWindow) o;
                    win.close(true);
                }
            }
        }

        super.destroy();
        // Cleared under the class lock that getInstance and newInstance use, so the next call to
        // either builds a fresh manager.
        synchronized (WindowManager.class) {
            instance = null;
        }
    }
}
