/*
 * Saves the current web report's document tag as an XML file in the document-tag folder. It also
 * renders the first report page into a PNG thumbnail next to that file, but only when no thumbnail
 * exists yet. doAction validates the requested name and has TemplateKit derive the tag report set.
 * It then checks that the resolved path stays inside the folder and writes the XML under a write
 * lock for that path. Finally it builds an engine with getEngineBean, runs the report and passes
 * the engine's Communicator to exportDocumentTagThumb. Each failure is logged and returned as an
 * ActionResultImpl carrying a WRException instead of being thrown.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.concurrent.ReadWriteLock;
import com.mirevo.web.util.template.ImageScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.jetc.WriteFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.thinviewer.JReportViewer;
import jet.universe.JetUUniverse;

public final class SaveDocumentTagAction extends WRPTSAbstractAction {
    private static final String suffix = ".wsld";
    private static final int suffixlen = suffix.length();
    private static final String IMGSUF = ".png";

    @Override
    public ActionResultImpl doAction(ActionParameter params) {

        String fileName = (String) params.getParameter("jrd_file_doctags");

        // A name that is blank, or exactly ".wsld" in any letter case, is rejected because no base
        // name would remain once the suffix is handled.
        if (fileName == null || fileName.trim().length() == 0 || suffix.equalsIgnoreCase(fileName)) {
            WRException we = new WRException(524293, "jrd_file_doctags");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // This check is case-sensitive. "sales.wsld" becomes "sales" and gets the suffix back
        // below, while "sales.WSLD" is kept whole and saved as "sales.WSLD.wsld".
        if (fileName.endsWith(suffix))
            fileName = fileName.substring(0, fileName.length() - suffixlen);

        WebReport wrpt = E.getWebReport();
        JetRptReportSet rptset = wrpt.getJetRptSet();

        try {
            // The tag report set built here replaces the session's set for both the XML save and
            // the thumbnail run.
            rptset = TemplateKit.getDocumentTag(rptset, wrpt.getCatalog());
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        Logger.logT("B-*-SaveDoctag file");

        WRPTServiceContext ctx = WRPTServiceContext.getInstance();

        String docBase = ctx.getDocumentTagPath("user_id");
        // docBase is joined to the name directly, so the name falls inside that folder only when
        // docBase ends with a separator.
        String docf = docBase + fileName + suffix;

        // Names such as "../x", whose canonical path resolves outside the document-tag folder, get
        // the same error as an empty name.
        if (!isInsideFolder(docBase, docf)) {
            WRException we = new WRException(524293, "jrd_file_doctags");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // The lock is requested for docf, and the finally block below unlocks it whether saveToXml
        // succeeds or throws.
        ReadWriteLock lock = ReadWriteLock.getReadWriteLock(docf);
        Logger.logT(new StringBuilder("B-tryLockForWriting: ").append(docf).append(" with ").append(lock).toString());
        lock.tryLockForWriting();
        Logger.logT(new StringBuilder("A-tryLockForWriting: ").append(docf).append(" with ").append(lock).toString());

        try {
            ReportTools.saveToXml(rptset, docf);
        } catch (WriteFailureException e) {
            WRException we = new WRException(327692, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        } finally {
            Logger.logT(new StringBuilder("B-unlock: ").append(docf).append(" with ").append(lock).toString());
            lock.unlock();
            Logger.logT(new StringBuilder("A-unlock: ").append(docf).append(" with ").append(lock).toString());
        }

        Logger.logT(new StringBuilder("A-*-SaveDoctag:").append(docf).toString());

        // The thumbnail is named after the full document file, for example "sales.wsld.png".
        File docImageFile = new File(docf + IMGSUF);

        // The thumbnail is generated only once per document tag
        if (docImageFile.exists())
            return new ActionResultImpl();

        Logger.logT("B-*-NewEngineBean");

        // The engine is bound to the tag report set, not the session's own set, so the thumbnail
        // shows what was just saved.
        JREngine eng = getEngineBean(wrpt.getCatalog(), rptset);

        Logger.logT("A-*-NewEngineBean");

        Logger.logT("B-*-EngineBean export image");

        try {
            // Any exception other than WRException from the run or the export is wrapped in a
            // generic WRException. eng.exit runs on every path, including the early returns from
            // the catch blocks.
            eng.runReport(false);
            Communicator comm = eng.getCommunicator();
            exportDocumentTagThumb(comm, docImageFile);
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        } catch (Exception e) {
            WRException we = new WRException(16711681, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        } finally {
            eng.exit();
            Logger.logT("A-*-EngineBean export image");
        }

        return new ActionResultImpl();
    }

    /**
     * Takes the parent folder of base plus ".wsld", then tests whether the canonical form of path
     * starts with that folder's canonical path plus a separator. For base "/data/tags/" the folder
     * is "/data/tags", but for "/data/tags" without a separator it is "/data". The appended
     * separator keeps a sibling such as "/data/tags2" from matching "/data/tags". A missing
     * parent, or an IOException during canonicalisation, gives false.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            File baseDir = new File(base + suffix).getAbsoluteFile().getParentFile();
            if (baseDir == null)
                return false;
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates a new engine on each call from ReportEnv's user id and gp value, then binds it to
     * the given catalog and report set. doAction calls exit on it when done.
     */
    private JREngine getEngineBean(JetUUniverse catalog, JetRptReportSet rptset) {

        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "<ENGINE_KEY_PLACEHOLDER>");

        engine.setUnvAndRptSet(catalog, rptset);

        return engine;
    }

    /**
     * Waits until the report run behind comm finishes, then paints the viewer's current page into
     * an RGB image the size of the viewer bounds. It shrinks that image with ImageScale and writes
     * it as PNG. A page that cannot be reached and a failed write each become a WRException with
     * its own code.
     */
    private void exportDocumentTagThumb(Communicator comm, File target) throws WRException {
        comm.waitFinished();

        JReportViewer viewer = new JReportViewer(comm);
        viewer.setUsingThread(false);

        // Only this page is painted into the thumbnail.
        int pageIndex = 1;

        try {
            viewer.gotoPage(pageIndex, true);
        } catch (JRStopEngineException e) {
            throw new WRException(327691, e);
        }

        Rectangle rect = viewer.getBounds();
        int w = rect.width;
        int h = rect.height;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        // TYPE_INT_RGB has no alpha channel, so the white fill is the background wherever the
        // viewer paints nothing.
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setClip(0, 0, w, h);

        viewer.paint(g);
        g.dispose();

        // imageZoomOut receives 100 and 103, and the scaled image, not the full-size render, is
        // what gets written.
        BufferedImage bo = new ImageScale().imageZoomOut(image, 100, 103);

        try {
            ImageIO.write(bo, "PNG", target);
        } catch (IOException e) {
            throw new WRException(65537, e);
        }
    }
}
