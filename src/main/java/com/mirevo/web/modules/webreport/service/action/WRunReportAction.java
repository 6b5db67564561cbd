/*
 * Starts a report run: doAction builds a fresh structured engine for the report and binds it to a
 * new channel under the request's terminal. It then either stops to ask for parameters or calls
 * execute to run the report. Results pass through the shared res field, which execute writes and
 * doAction returns, so execute relies on SE and newChannel having been set by doAction first.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;

import java.util.Properties;

public class WRunReportAction extends WRPTSAbstractAction implements Task {

  /**
   * Holds the outcome of whichever of doAction or execute ran last.
   */
  private ActionResultImpl res;
  private StructuredEngine SE;
  private ReportChannelImpl newChannel;


  @Override
  public ActionResultImpl doAction(ActionParameter params) throws WRException {
    final Properties props = params.getAllParameters();
    // The "jrd_window" parameter must hold an ID; it becomes the channel's terminal and is echoed
    // back in the parameter-prompt result.
    final ID tid = (ID) props.get("jrd_window");

    WRPTServiceContext ctx = env.getServiceContext();

    WebReport wrpt = E.getWebReport();

    ReportInfoImpl rptInfo = wrpt.getReportInfo();

    //lazy parse JetRptReportSet when highly needed
    wrpt.parseJetRptReportSet();

    //create new SE for this report.
    SE = EngineManager.getInstance().createStudioEngine(G, wrpt);
    ((AbstractEngine) SE).buildEngineEnv(ctx, rptInfo, props);

    //prepare TE relation table
    Properties eep = new Properties(); //simple entity parameters

    //bind Terminal and engine
    G.addEERelation(E.getID(), SE.getID(), eep);

    //open all sheets by default
    String[] openSheets = wrpt.getReportInfo().getAllSheetsName();
    // Every sheet of the report is marked open before the channel is created.
    wrpt.setOpenSheets(openSheets);

    newChannel = ChannelManager.getInstance().
        createChannel(G, SE, G.getOwner(), Tools.getUniqueID(), tid);

    RelationTable CCRT = new RelationTable();
    // The channel's relation table holds a single entry keyed by null and reuses the same empty
    // parameter set as the engine relation.
    CCRT.addRelation(null, newChannel.getID(), eep);
    newChannel.setCCRT(CCRT);

    /** bind channel with SE */
    G.bindChannelWithEngine(SE, newChannel);

    ((StudioEngine) SE).setReportChannel(newChannel);

    ((StudioEngine) SE).initParameterEngine();
    boolean hasParam = ((StudioEngine) SE).getParameterEngine().hasParameters();
    // When the report declares parameters the run is deferred: the result only carries terminal,
    // channel and popParamPage "true", and execute is not called.
    if (hasParam) {
      ResultObjectImpl resObj = new ResultObjectImpl();
      resObj.put("terminal", tid.toString());
      resObj.put("channel", newChannel.getID().toString());
      resObj.put("popParamPage", "true");
      res = new ActionResultImpl(resObj);
      return res;
    }
    execute();
    return res;
  }

  @Override
  public void execute() {
    ActionParameterImpl runParam = new ActionParameterImpl(RunReportAction.class.getSimpleName());
    // The run is delegated to the engine as a RunReportAction request on the new channel and its
    // terminal.
    ActionResult result = SE.doAction(newChannel.getID(), newChannel.getTerminalID(), runParam);
    if (!result.isOK()) {
      // A failed engine result is passed back as is; the cast expects the engine to return an
      // ActionResultImpl.
      res = (ActionResultImpl) result;
      return;
    }
    ResultObjectImpl resObj = new ResultObjectImpl();
    // On success the terminal and channel IDs are taken from the engine's result, not from the
    // request.
    resObj.put("terminal", result.getTerminalID().toString());
    resObj.put("channel", result.getChannelID().toString());
    res = new ActionResultImpl(resObj);
  }

  @Override
  public void setTaskContext(TaskContext context) {
  }

  @Override
  public void setTaskListener(TaskListener listener) {
  }

  @Override
  public ID getID() {
    return null;
  }
}
