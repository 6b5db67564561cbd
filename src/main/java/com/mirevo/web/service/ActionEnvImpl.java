/*
 * Holds the state one action call runs with: the service context, process ID, module name, action
 * parameter, user and a result slot. The constructor takes the user from the PID's entry in the
 * VFS proc directory, or from the "jrd_userinfo" parameter (building a Process) when no entry
 * exists. It also fills the attribute map. The action stores its outcome with setResult, and the
 * service reads it back with getResult.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;

/**
 * Implement ActionEnv
 */
public class ActionEnvImpl implements ActionEnv
{

  /**
   * Filled only in the constructor, with the keys "VFS", "Process" and "ServiceContext", and read
   * through getAttribute.
   */
  private HashMap<String, Object> attrs = new HashMap<String, Object>();
  private ServiceContext ctx;
  private ID pid;
  private String moduleName;
  private UserInfo user;
  /**
   * Stays null when the PID text starts with "temp-".
   */
  private File tempDir;
  private ActionParameter Aparam;
  /**
   * Null until the action calls setResult, so the caller gets null if the action never sets one.
   */
  private Result result;
  
  /**
   * Constructor with params
   * @param ctx ServiceContext
   * @param pid PID
   * @param moduleName module name
   * @param Aparam ActionParameter
   */
  public ActionEnvImpl(ServiceContext ctx, ID pid, String moduleName, ActionParameter Aparam)
  {
    this.ctx = ctx;
    this.pid = pid;
    String pidstr = pid.toString();
    // For a PID "abc", this gives <context temp dir>/abc, created with its parents if absent.
    if(!pidstr.startsWith("temp-")){
      File temp = new File(ctx.getTempDir(), pidstr);
      if(!temp.exists()){
        temp.mkdirs();
      }
      this.tempDir = temp;
    }
    this.moduleName = moduleName;
    this.Aparam = Aparam;
    VFile proc = this.ctx.getVFS().getProc().getFile(pid.toString());
    if(proc == null){
      // No process entry yet: the user comes from the action parameter and a Process is built for
      // this PID.
      this.user = (UserInfo)Aparam.getParameter("jrd_userinfo");
      proc = new com.mirevo.web.vfs.Process(pid, this.user, ctx.getTempDir());
    }else{
      // Existing process: the user stored at login is reused.
      this.user = (UserInfo)proc.getAttribute("user");
    }
    VFileSystem VFS = this.ctx.getVFS();
    this.attrs.put("VFS", VFS);
    // Looked up again rather than reusing proc, so the map holds whatever the proc directory
    // returns for the PID at this point.
    this.attrs.put("Process", VFS.getProc().getFile(pid.toString()));
    this.attrs.put("ServiceContext", this.ctx);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getActionName()
   */
  public final String getActionName()
  {
    return this.Aparam.getActionName();
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getActionParameter()
   */
  public final ActionParameter getActionParameter()
  {
    return this.Aparam;
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getAttribute(java.lang.String)
   */
  public final Object getAttribute(String name)
  {
    return this.attrs.get(name);
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getModuleName()
   */
  public final String getModuleName()
  {
    return this.moduleName;
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getPID()
   */
  public final ID getPID()
  {
    return this.pid;
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getTempDir()
   */
  public File getTempDir()
  {
    return this.tempDir;
  }

  /**
   * Get result
   * @return Result
   */
  public final Result getResult()
  {
    return this.result;
  }

  /**
   * Set result
   * @param result 
   */
  public final void setResult(Result result)
  {
    this.result = result;
  }

  /* (non-Javadoc)
   * @see com.mirevo.web.ActionEnv#getUserInfo()
   */
  public final UserInfo getUserInfo()
  {
    return this.user;
  }
  
  /**
   * Destroy
   */
  public void destroy(){
    // After this, getAttribute throws NullPointerException and getResult returns null.
    this.attrs.clear();
    this.attrs = null;
    this.Aparam = null;
    this.result = null;
  }
}
