/*
 * Loads a report set file under a per-path read lock and turns it into a DocumentTag describing
 * its layout. Only the first report is inspected. Its template name gives the style, and its
 * content page gives the page size. Text fields and pictures found in page headers, page footers
 * and directly between page start and end markers are recorded as labels. Each label goes into the
 * tag's cover, content or back page list, chosen by the page panel's usage value.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.DocumentTag;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

public class DocumentTagLoader implements Loader {

  // Implementation of the Loader().
  public Object load(String realPath, Map dependents) throws JException {

    //skip the contents check && reportset content check as well
    JetRptReportSet rptObj = null;

    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(realPath);
    Logger.logT("B-tryLockForReading: " + realPath + " with " + lock);
    // The read lock spans only the file read; building the tag afterwards works on the loaded
    // object without holding it.
    lock.tryLockForReading(); //to keep consistent
    Logger.logT("A-tryLockForReading: " + realPath + " with " + lock);
    try {
      rptObj = ReportTools.loadReportSet(
          realPath, null, false, null);
    }
    catch (Exception ex) {
      throw new JException(ex);
    }
    finally {
      Logger.logT("B-unlock: " + realPath + " with " + lock);
      lock.unlock();
      Logger.logT("A-unlock: " + realPath + " with " + lock);
    }

    // The "rkey" dependent supplies the tag's ID, and the real path is stored alongside it.
    ID id = (ID) dependents.get("rkey");

    DocumentTag doc = new DocumentTag(id, realPath);
    doc.setJetRptReportSet(rptObj);

    buildDocumentTag(doc, rptObj);

    return doc;
  }

  // Implementation of the Loader().
  public Object clone(Object obj) {
    // Anything other than a DocumentTag clones to null.
    if (!(obj instanceof DocumentTag)) {
      return null;
    }
    return ((DocumentTag) obj).cloneIt();
  }

  //the name of template contains the style info, we only take the first report
  private void buildDocumentTag(DocumentTag doc, JetRptReportSet rptObj) {
    //no reports case... just do nothing at current stage
    String[] names = rptObj.getAllReportsName();
    // With no reports the tag keeps the report set but gets no style, page size or elements.
    if (names == null || names.length == 0) {
      return;
    }

    JetRptReport rpt = rptObj.getReport(names[0]);
    KVMapDef kvMap = TemplateKit.getReportTemplateName(rpt);
    // The template name read from the report is written back in its key-value string form.
    rpt.templateName.set(kvMap.toString());

    String style = (String) kvMap.get("style");

    doc.setReportStyle(style);

    BasicComponentLogic cl = ObjectLogicFactory.getBasicComponentLogic();

    List<JetRptReportBody> bodys = new ArrayList<JetRptReportBody>();
    // Report bodies are collected from the whole subtree of the report, not only from its direct
    // children.
    cl.getAllPosterityComponentByClass(rpt, JetRptReportBody.class, bodys);

    //no reportbody
    if (bodys == null) {
      return;
    }

    //parse each body, collecting page elements outside the content area
    Iterator<JetRptReportBody> it = bodys.iterator();

    while (it.hasNext()) {
      JetRptReportBody body = it.next();
      Vector<JetObject> v = body.getChildren();
      if (v == null || v.isEmpty()) {
        continue;
      }

      // Per-body scan state: pps is true between a page start and its page end, panel and pType
      // describe that page, and isContent marks a content page (usage 1).
      boolean pps = false;
      JetRptPagePanel panel = null;
      int pType = -1;

      boolean isContent = false;

      int size = v.size();
      for (int i = 0; i < size; i++) {
        JetObject o = v.get(i);
        Class clazz = o.getClass();

        // Class checks use exact equality, so subclasses of these types are not matched.
        if (JetRptPageStart.class.equals(clazz)) {
          pps = true;
          panel = ((JetRptPageStart) o).getPagePanel();
          pType = (Integer) panel.pageUsage.getValue();
          if (pType == 1) {
            isContent = true;
            // A content page also supplies the document's page size, built from the panel and the
            // template's key-value map.
            doc.setPageSizeInfo(TemplateKit.buildPageDef(panel, kvMap));
          }
          // collect elements of the page headers
          List<JetRptPageHeaderPanel> hps =
              new ArrayList<JetRptPageHeaderPanel>();
          cl.getAllPosterityComponentByClass(panel,
              JetRptPageHeaderPanel.class,
              hps);
          if (hps == null) {
            continue;
          }

          Iterator<JetRptPageHeaderPanel> hpIt = hps.iterator();
          while (hpIt.hasNext()) {
            addElementOfPageHeaderFooter(doc,
                (JRObjectTemplate) hpIt.next(),
                pType);
          }

        }

        // Footers are searched in the panel remembered from the most recent page start. The page
        // state is cleared afterwards, so loose fields are ignored until the next start.
        if (JetRptPageEnd.class.equals(clazz)) {
          // collect elements of the page footers
          List<JetRptPageFooterPanel> fps =
              new ArrayList<JetRptPageFooterPanel>();
          cl.getAllPosterityComponentByClass(panel,
              JetRptPageFooterPanel.class,
              fps);
          if (fps == null) {
            continue;
          }

          Iterator<JetRptPageFooterPanel> fpIt = fps.iterator();
          while (fpIt.hasNext()) {
            addElementOfPageHeaderFooter(doc, (JRObjectTemplate) fpIt.next(), pType);
          }

          //end of a page
          pps = false;
          panel = null;
          isContent = false;
        }
        else if (JetRptTextField.class.equals(clazz) || JetRptPicture.class.equals(clazz)) {
          // Loose text fields and pictures are kept only inside a non-content page; on content
          // pages and outside any page they are skipped. For example, a text field right after a
          // start with usage 0 becomes a cover element.
          if (isContent) {
            continue;
          }
          if (pps) {
            addDocumentTagElement(doc, (JRObjectTemplate) o, pType);
          }
        }
      }
    }
    DoctagDef def = doc.getDoctagDef();
    // The tag is marked multi-panel when either the cover or the back element list is non-null.
    if (def.getCoverPageElements() != null || def.getBackPageElements() != null) {
      doc.setMultiPanels(true);
    }
  }


  //add to doc as LabelDef
  private void addElementOfPageHeaderFooter(DocumentTag doc, JRObjectTemplate hf, int type) {

    Vector<JetObject> es = null;

    // Tabular headers and footers yield their cells in row order instead of their plain children.
    if (hf instanceof JetRptTabular) {
      es = getZOrderTabularCells((JetRptTabular) hf);
    }
    else {
      es = hf.getChildren();
    }

    if (es == null) {
      return;
    }

    Iterator<JetObject> it = es.iterator();

    while (it.hasNext()) {
      JetObject o = it.next();

      if (o instanceof JRObjectTemplate) {
        addDocumentTagElement(doc, (JRObjectTemplate) o, type);
      }
    }
  }

  /**
   * Walks the tabular tree row by row, mapping each cell ID to its cell; rows holding IDs 3, 5 and
   * 7 give those cells in that order.
   */
  private Vector<JetObject> getZOrderTabularCells(JetRptTabular tabular) {
    Vector<JetObject> ret = new Vector<JetObject>();

    Vector rows = tabular.getTabularTree();
    int size = rows.size();
    for (int i = 0; i < size; i++) {
      IntVector cols = (IntVector) rows.get(i);
      int colCnt = cols.size();
      for (int j = 0; j < colCnt; j++) {
        int cellID = (int) cols.elementAt(j);
        ret.add(tabular.getTabularCell(cellID));
      }
    }
    return ret;
  }

  //add JetRptTextField or JetRptPicture; other objects are searched for them
  private void addDocumentTagElement(DocumentTag doc, JRObjectTemplate o, int type) {
    Class clazz = o.getClass();

    JetProperty p = (JetProperty) o.getPropertyByName("position");
    // Every element's position property is set to "static" and applied through the view logic
    // before the element is recorded.
    p.set("static");

    ObjectLogicFactory.getViewLogic().setProperty(o, p);

    String key = null;

    int lType = -1;

    //text
    if (JetRptTextField.class.equals(clazz)) {
      key = "Text";
      lType = ResourceTypes.LABEL.intType();
    }
    else if (JetRptPicture.class.equals(clazz)) {//pic
      key = "PictureName";
      lType = ResourceTypes.IMAGE.intType();
    }
    else { //descend into the children of other objects
      // Any other template is treated as a container and searched recursively for text fields and
      // pictures.
      addElementOfPageHeaderFooter(doc, o, type);
      return;
    }
    // Text fields take their label text from "Text", and pictures take theirs from "PictureName".
    String text = o.getProperty(key).getValue().toString();
    LabelDef def = new LabelDef(text);
    def.setResourceType(lType);
    def.setInstName(o.getInstName());
    def.setDispName(o.getDisplayName());
    // sets extra attributes for labels.
    if (lType == ResourceTypes.LABEL.intType()) {
      // Only text labels get the extra attributes copied from the engine object.
      EngineInfo2ComponentDef.JetLabelToLabelDef(o, def);
    }
    // Usage 0 files the label as a cover element, 1 as content and 2 as back page; any other
    // value, including the initial -1, records nothing.
    switch (type) {
      case 0:
        doc.addCoverPageElement(def);
        break;
      case 1:
        doc.addContentPageElement(def);
        break;
      case 2:
        doc.addBackPageElement(def);
        break;
    }
  }

}
