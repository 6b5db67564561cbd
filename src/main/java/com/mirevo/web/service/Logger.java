package com.mirevo.web.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

/**
 * Logger facility
 */
public final class Logger
{

  public static boolean I = JDLog.isTrace(5);
  public static boolean T = JDLog.isTrace(4);
  /**
   * info message
   * @param buf info message
   */
  public static void logI(StringBuilder buf){
    logI(buf.toString());
  }
  
  /**
   * trace message
   * @param buf trace message
   */
  public static void logT(StringBuilder buf){
    logT(buf.toString());
  }
  
  /**
   * debug message
   * @param buf debug message
   */
  public static void logD(StringBuilder buf){
    logD(buf.toString());
  }
  
  /**
   * info message
   * @param s info message
   */
  public static void logI(String s){
    if(I){
      StringBuilder buf = new StringBuilder("I-S-");
      buf.append(s);
      JDLog.trace(5, buf.toString());
    }
  }
  
  /**
   * trace message
   * @param s trace message
   */
  public static void logT(String s){
    if(T){
      StringBuilder buf = new StringBuilder("T-S-");
      buf.append(s);
      JDLog.trace(6, buf.toString());
    }
  }
  
  /**
   * debug message
   * @param s debug message
   */
  public static void logD(String s){
    StringBuilder buf = new StringBuilder("D-S-*-*-*-\n ");
    buf.append(s);
    JDLog.trace(7, buf.toString());
  }
  
  /**
   * Log warning message
   * @param e exception
   */
  public static void logW(WRException e){
    StringBuilder buf = new StringBuilder("W-S-*-");
    _log(buf, e, false);
  }
  
  /**
   * Log error message
   * @param e exception
   */
  public static void logE(WRException e){
    StringBuilder buf = new StringBuilder("E-S-*-");
    _log(buf, e, true);
  }
  
  private static void _log(StringBuilder buf, WRException e, boolean stack){
    StackTraceElement ele = e.getStackTrace()[0];  
    buf.append(WRException.intToErrString(e.getErrorCode())).append("-");
    String tmp = ele.getClassName();
    int p = tmp.lastIndexOf(".");
    if(p>0)
      tmp = tmp.substring(p + 1);
    buf.append(tmp).append(".");
    buf.append(ele.getMethodName());
    String[] params = e.getErrorParams();
    if(params != null){
      for(int i=0,n=params.length;i<n;i++){
        buf.append(" ").append(params[i]);
      }
    }
    if(stack){
      JDLog.error(1, buf.toString(), e);
    }else{
      buf.append("\n").append(e.getMessage());
      JDLog.error(3, buf.toString());
    }
  }
}
