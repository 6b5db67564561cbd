/*
 * A per-process virtual directory under /proc, named by the process id and backed by a same-named
 * host directory under the given path. It also makes sure the user's home directory exists in the
 * virtual tree, and it tracks access timing.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.io.File;

public class Process extends HostDir
{
	private ID pid;

	private int loginID;

	public Process(ID pid, UserInfo user, File realPath)
	{
		super(VFileSystem.getFileSystem().getProc(), pid.toString(), new File(realPath, pid.toString()));
		this.pid = pid;
		
		String pidstr = pid.toString();
		// Ids starting with "temp-" get no directory created on disk.
		if (!pidstr.startsWith("temp-"))
		{
			File f = getRealFile();
			if (!f.exists())
			{
				f.mkdirs();
			}
		}

		VFile vfsHome = VFileSystem.getFileSystem().getHome();
		if (user != null)
		{
			String userId = user.getUserID();
			setLoginID(user.getLoginID());
			VFile userHome = null;
			// The class lock stops two processes of one user from both creating the home
			// directory; the new MemvDir registers itself under home.
			synchronized (Process.class)
			{
				userHome = vfsHome.getFile(userId);
				if (userHome == null)
				{
					userHome = new MemvDir(vfsHome, userId);
				}
			}
			setOwner(userId);
			setAttribute("user", user);
		}
	}

	public final ID getPID()
	{
		return pid;
	}

	public final int getLoginID()
	{
		return loginID;
	}
	
	public final void setLoginID(int loginID)
	{
		this.loginID = loginID;
	}

	private long lastAccess = System.currentTimeMillis();

	private long period = 0;

	public long[] getAccessInfo()
	{
		synchronized (this)
		{
			return new long[] { lastAccess, period };
		}
	}

	public void access()
	{
		synchronized (this)
		{
			long tmp = System.currentTimeMillis() - lastAccess;
			// period keeps the longest gap seen between access calls. If the last access was at
			// 1000, a call at 1500 raises a period of 300 to 500.
			if (tmp > period)
			{
				period = tmp;
			}

			lastAccess = System.currentTimeMillis();
		}
	}
}
