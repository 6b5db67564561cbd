/*
 * Base action that runs one request through a fixed sequence: init pulls the user's locale, the
 * service context, the file system and the process out of the ActionEnv, then doAction wraps the
 * subclass hook _doAction between beforeAction and afterAction. Any exception from the hook
 * becomes an error ActionResult, which is stored on the environment, and its error code is
 * returned. The _start field carries the time from beforeAction to afterAction for the trace line,
 * and afterAction also drops a process whose id begins with "temp-".
 */
package com.mirevo.web.service.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.util.Locale;

public class AbstractAction implements Action 
{
	protected ActionEnv E;
	protected ServiceContext ctx;
	protected Locale locale;
	
	protected VFileSystem VFS;
	protected com.mirevo.web.vfs.Process proc;
	
	private long _start = 0L;
	
	public AbstractAction() 
	{
	}
	
	/**
	 * Must run before doAction, since every other method reads E. The attributes are cast without
	 * checks, and proc must be non-null because access() is called on it at once.
	 */
	public void init(ActionEnv env) 
	{
		E = env;
		locale = env.getUserInfo().getLocale();
		
		ctx = (ServiceContext) env.getAttribute("ServiceContext");
		
		VFS = (VFileSystem) env.getAttribute("VFS");
		proc = (com.mirevo.web.vfs.Process) env.getAttribute("Process");
		
		proc.access();
	}
	
	public void beforeAction() 
	{
		_start = System.currentTimeMillis();
		
		// The trace text is built only when Logger.T is set, so the parameter dump is skipped
		// otherwise.
		if( Logger.T )
		{
			StringBuilder buf = new StringBuilder();
			buf.append("B-0-").append(E.getActionName());
			buf.append(" pid=").append(E.getPID());
			buf.append(" module=").append(E.getModuleName());
			buf.append(" action=").append(E.getActionName());
			buf.append("\n  params=").append(E.getActionParameter().getAllParameters());
			
			Logger.logT(buf.toString());
		}
	}
	
	@Override
	public int doAction() 
	{
		beforeAction();
		
        ActionResult result;
        
        try
        {
        	// A failed environment check returns its error code at once. Its result is set and
        	// afterAction runs before the return on this path.
        	checkActionEnv();
        	result = null;
        }
        catch(WRException we)
        {
        	result = new ActionResultImpl(we);
        	((ActionEnvImpl) E).setResult(result);
        	afterAction(we.getErrorCode());
        	return we.getErrorCode();
        }
        
        try
        {
            // Reached only after the environment check passed; subclasses supply the real work by
            // overriding _doAction.
            result = _doAction(E.getActionParameter());
        }
        catch(WRException e)
        {
        	Logger.logE(e);
        	result = new ActionResultImpl(e);
        }
        catch(RuntimeException e)
        {
        	WRException we = new WRException(16711681, e);
        	
        	Logger.logE(we);
        	result = new ActionResultImpl(we);
        }
        catch(Throwable e)
        {
        	WRException we = new WRException(16711681, e);
        	
        	Logger.logE(we);
        	result = new ActionResultImpl(we);
        }
        
        ((ActionEnvImpl) E).setResult(result);
        
        int err = result.getErrorCode();
        afterAction(err);
        
        return err;
	}
	
	/**
	 * Every action is restricted unless a subclass overrides this.
	 */
	public boolean isRestricted() 
	{
		return true;
	}
	
	public void afterAction(int error) 
	{
		ID pid = E.getPID();
		
		if( Logger.T )
		{
			long cost = System.currentTimeMillis() - _start;
			
			StringBuilder buf = new StringBuilder();
			// The error code is written in hex: 255 gives "A-ff-" before the action name, and a
			// negative code gives all eight hex digits.
			buf.append("A-").append(Integer.toHexString(error)).append("-").append(E.getActionName());
			buf.append(" pid=").append(pid);
			buf.append(" module=").append(E.getModuleName());
			buf.append(" action=").append(E.getActionName());
			buf.append(" cost=").append(cost);
			buf.append("\n  params=").append(E.getActionParameter().getAllParameters());
			
			Logger.logT(buf.toString());
		}
		
		// temporary processes are dropped once the action is done
		if( pid != null )
		{
			String pidstr = pid.toString();
			if( pidstr.startsWith("temp-") )
			{
				VFile tproc = VFS.getProc().delete(pidstr);
				if( tproc != null ) 
					tproc.destroy();
			}
		}
	}
	
	/**
	 * The default check passes; subclasses throw WRException to stop before _doAction runs.
	 */
	protected void checkActionEnv()
			throws WRException
	{
	}
	
	protected ActionResult _doAction(ActionParameter Aparam) 
	{
		return new ActionResultImpl();
	}
}
