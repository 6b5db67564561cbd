/*
 * Static helpers that connect the web layer to the report server's resource manager. They resolve
 * resource paths into ResourceDef values, build folder and data-container trees with permission
 * bitmasks, load report sets and catalogs through the ObjectManager cache, and save reports,
 * dashboards, results and catalogs back. A resource is addressed either by a versioned
 * resource-manager path or by a plain file path, and ResourceDef.isRealPath picks the branch in
 * most methods. Most resource-manager calls go through getResourceManager, which takes an optional
 * instance passed down by callers. Saving by extension goes through preserver instances created in
 * a static initializer from preserver.properties and looked up via PreserverMap.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.web.Types;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.beans.ReportStyleImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ActionContainerKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.service.util.DashboardPreserver;
import com.mirevo.web.modules.webreport.service.DocumentTag;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.modules.webreport.service.util.CachedDocument;
import com.mirevo.web.modules.webreport.service.util.CatalogLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportPreserver;
import com.mirevo.web.modules.webreport.service.util.DocumentTagLoader;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JException;
import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDataService;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Every member is static, so callers never need an instance; the nested ResourcePathInfo is a
 * plain result holder.
 */
public final class ResourceKit {
    /**
     * Longest node name accepted when saving; saveAsDashboard and saveAs cut longer names down to
     * this length while keeping the extension.
     */
    public static final int SYSTEMFILELENGTH = 255;
    /**
     * Local permission bits, combined with OR into a mask; hasPermission and getPermission map
     * each one to the matching Permissions constant. Bit 0x80 is not a permission: in a mask
     * passed to hasPermission it switches from "all requested bits" to "any requested bit".
     */
    public static final int P_VISIBLE = 0x01;
    public static final int P_READ = 0x02;
    public static final int P_WRITE = 0x04;
    public static final int P_EXECUTE = 0x08;

    /**
     * Extension keys used in EXTTYPES and PreserverMap; CLSXML is a two-part extension, which is
     * why lookups pass the SUFFIX pattern when extracting suffixes.
     */
    public static final String CLS = "cls";
    public static final String CLX = "clx";
    public static final String CLSXML = "cls.xml";
    public static final String RPT = "rpt";
    public static final String WLS = "wls";
    public static final String LC = "lc";
    public static final String DSH = "dsh";

    /**
     * Filter bits for getChildrenTree: T_FOLDER keeps sub-folders, T_FILE keeps files, and T_ALL
     * (value 3) keeps both.
     */
    public static final int T_FOLDER = 0x01;
    public static final int T_FILE = 0x01 << 1;
    public static final int T_ALL = T_FOLDER | T_FILE;

    /**
     * Pseudo-paths used only as ids of the virtual tree roots and as the "parent" attribute of the
     * top folders below them; the resource manager is never asked about them.
     */
    public static final String RPTS_ROOT = "__ROOT__";
    public static final String COMP_ROOT = "__COMP_ROOT__";
    /**
     * Folder segment holding personal folders, which are built as "/" + USERFOLDERPATH + "/" +
     * userId, or under "/COMPONENT_LIB" for components.
     */
    public static final String USERFOLDERPATH = "USERFOLDERPATH";

    /**
     * Takes the first vararg when it is present and non-null, otherwise the server's manager, so
     * nested helpers can pass one manager down; a null array, an empty array and a null first
     * element all fall back to the server.
     */
    public static ExResourceManager getResourceManager(ExResourceManager... rms) {
        ExResourceManager RM = null;
        if ((rms != null) && (rms.length > 0) && rms[0] != null) {
            RM = rms[0];
        } else {
            RM = (ExResourceManager) ServiceContext.getInstance().getJRRptServer().getResourceManager();
        }
        return RM;
    }

    /**
     * Throws RptServerException for a path the manager does not know, which createResourceDef and
     * getCatResourceOfReport use as their cue to treat the string as a file path.
     */
    public static PathInfo getResourcePathInfo(UserInfo user,
                                               String resPath,
                                               ExResourceManager... rms) throws RptServerException {
        ExResourceManager RM = getResourceManager(rms);
        PathInfo pinfo = RM.getPathInfo(user.getUserID(), resPath);
        // Only non-folder nodes get the getHistFile call on their real path before the PathInfo is
        // handed back; folders skip it.
        if (!pinfo.isDir()) {
            RM.getHistFile(pinfo.getRealPath());
        }
        return pinfo;
    }

    /**
     * Create ResourcePath using resource path.
     * The resPath can be a resource manager path or realPath.
     *
     * @param user
     * @param resPath
     * @param rms
     * @return resource def
     */
    public static ResourceDef createResourceDef(UserInfo user,
                                                String resPath,
                                                ExResourceManager... rms) throws WRException {
        // The resource manager is tried first; if it rejects the path, resPath is taken as a file
        // path with version -1 and the real-path flag set, and a missing file becomes an error.
        ResourceDef resDef = null;
        try {
            PathInfo pinfo = getResourcePathInfo(user, resPath, rms);
            resDef = new ResourceDef(pinfo.getPath(), pinfo.getLatestVersionNumber(), false, getPathType(pinfo));
            resDef.setLastModify(pinfo.getLastModified());
            resDef.setRealPath(pinfo.getRealPath());
        } catch (RptServerException e) {
            // Fallback example: "/tmp/x.cls" unknown to the server but present on disk gives
            // ResourceDef("/tmp/x.cls", -1, true, RPTSET) with the file's last-modified time.
            File f = new File(resPath);
            resDef = new ResourceDef(resPath, -1, true, getPathType(f));
            if (!f.exists()) {
                throw new WRException(262151,
                        "The resource " + resPath + " is unknown.");
            } else {
                resDef.setLastModify(f.lastModified());
            }
        }
        return resDef;
    }

    /**
     * Refresh the version, real path and last modified time of resDef.
     *
     * @param user
     * @param resDef
     * @param rms
     * @return the updated resource def
     */
    public static ResourceDef updateResourceDef(UserInfo user,
                                                ResourceDef resDef,
                                                ExResourceManager... rms) throws RptServerException {
        // File-path resources carry no version, so it is forced to -1; a missing file leaves
        // last-modified at 0 rather than throwing.
        if (resDef.isRealPath()) {
            resDef.setVersion(-1);
            File f = new File(resDef.getRealPath());
            if (f.exists()) {
                resDef.setLastModify(f.lastModified());
            } else {
                resDef.setLastModify(0);
            }
        } else {
            ExResourceManager RM = getResourceManager(rms);
            // A pinned version is resolved to its own real path; any failure, unchecked ones
            // included, resets the version to -1 so the next block falls through to the latest
            // version.
            if (resDef.getVersion() != -1) {
                try {
                    String realPath = RM.getVersion(user.getUserID(), resDef.getPath(), resDef.getVersion()).getRealPath();
                    resDef.setRealPath(realPath);
                } catch (Throwable e) {
                    resDef.setVersion(-1);
                }
            }
            // Runs both when no version was pinned and when resolving the pinned one failed above,
            // because the reset to -1 happens before this test.
            if (resDef.getVersion() == -1) {
                PathInfo pinfo = getResourcePathInfo(user, resDef.getPath(), rms);
                resDef.setVersion(pinfo.getLatestVersionNumber());
                resDef.setRealPath(pinfo.getRealPath());
            }
            // getHistFile is called before the file's last-modified time is read from the real
            // path.
            RM.getHistFile(resDef.getRealPath());
            resDef.setLastModify(new File(resDef.getRealPath()).lastModified());
        }
        return resDef;
    }

    /**
     * get the catalog resource associated with the report.
     *
     * @param user
     * @param rptDef
     * @param rms
     * @return the catalog resource definition
     * @throws RptServerException
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public static ResourceDef getCatResourceOfReport(UserInfo user, ResourceDef rptDef, ExResourceManager... rms)
            throws RptServerException, NoPrivilegeException, UnknownResource {
        // Resolution order: an explicit "catalog" dependent on the def; otherwise for file paths
        // the first .cat or .cat.xml file in the report's directory; otherwise the node's linked
        // catalog (own or inherited) or the first catalog in its parent folder.
        String rptPath = rptDef.getPath();
        String catPath = (String) rptDef.getDependent("catalog");
        boolean isReal = false;
        if (catPath == null) {
            if (rptDef.isRealPath()) {
                String parentPath = FileUtil.getFilePath(rptPath);
                File f = new File(parentPath);
                // Accepts only names ending in .cat or .cat.xml; listFiles gives no particular
                // order, so with several catalogs in one directory the one chosen is not fixed.
                File[] catList = f.listFiles(new FileFilter() {

                    public boolean accept(File pathname) {
                        String tmp = pathname.getAbsolutePath();
                        if (!tmp.endsWith(".cat") && !tmp.endsWith(".cat.xml")) {
                            return false;
                        }
                        return true;
                    }
                });
                // listFiles returns null when the parent is not a readable directory, so both null
                // and empty leave catPath null and lead to the error below.
                if (catList != null && catList.length > 0) {
                    catPath = catList[0].getAbsolutePath();
                }
                // The catalog is marked as a file path even when none was found, because the null
                // check below throws before it matters.
                isReal = true;
            } else {
                ExResourceManager RM = getResourceManager(rms);
                PathInfo pinfo = getResourcePathInfo(user, rptPath, RM);
                // Only report and component nodes can carry a catalog; any other node type is
                // rejected here.
                if (pinfo.isReport() || pinfo.isLC()) {
                    // With linked catalogs enabled, the node either names its own catalog or
                    // defers to one inherited from its folders, which the manager resolves.
                    if (pinfo.isEnableLinkedCatalog()) {
                        if (!pinfo.isUseInherited()) {
                            catPath = pinfo.getLinkedCatalog();
                        } else {
                            catPath = RM.getInheritedLinkedCatalog(user.getUserID(), rptPath);
                        }
                    } else {
                        // Without a link, the first catalog listed in the report's parent folder
                        // is used; an empty folder leaves catPath null.
                        Vector cats = RM.getCatalogsInPath(user.getUserID(), pinfo.getParentPath());
                        if (cats != null && cats.size() > 0) {
                            catPath = ((PathInfo) cats.elementAt(0)).getPath();
                        }
                    }
                } else {
                    throw new WRException(262151,
                            "The " + rptPath + " is not a report or component");
                }
            }
        } else {
            // An explicit catalog path is checked with the resource manager and dropped if it is
            // not a catalog node; if the manager does not know it, it is kept only when it exists
            // as a file.
            try {
                PathInfo pinfo = getResourcePathInfo(user, catPath, rms);
                if (!pinfo.isCatalog()) {
                    catPath = null;
                }
            } catch (RptServerException e) {
                File f = new File(catPath);
                if (!f.exists()) {
                    catPath = null;
                }
                isReal = true;
            }
        }
        // Every branch that failed to find a catalog ends here with null, turning into one error
        // naming the report.
        if (catPath == null) {
            throw new WRException(262151,
                    "Can not found the associated catalog for the report " + rptPath);
        }
        // The new def starts at version -1, so updateResourceDef fills in the latest version, real
        // path and last-modified time.
        return updateResourceDef(user, new ResourceDef(catPath, -1, isReal), rms);
    }

    /**
     * Create resource tree using resource path.
     *
     * @param user
     * @param path
     * @param recursive
     * @param permission
     * @param exts
     * @return resource tree
     */
    public static JNodeImpl getResourceTree(UserInfo user, String path, boolean recursive, int permission, int nodeType, Set<String> exts) throws WRException {
        // The tree is built against the server's default manager, and that one instance is passed
        // to each getPermission and getChildrenTree call below.
        ExResourceManager RM = getResourceManager();
        boolean hasSecurity = ServerEnv.needSecurity();
        // A null or empty path means the virtual reports root.
        if (path == null || path.length() == 0) {
            path = RPTS_ROOT;
        }
        JNodeImpl root = null;
        String user_id = user.getUserID();
        // Virtual reports root: up to two children, the user's personal folder (only with security
        // on) and "/" as public reports (only if the user holds the requested permission on it).
        if (RPTS_ROOT.equals(path)) {
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), path);
            root.setDispName("/");
            // The permission attribute is the decimal string of the getPermission mask; for
            // example visible plus read is "3".
            root.setAttribute("permission", Integer.toString(getPermission(user, "/", RM)));
            // Personal folders are keyed by user id, so they exist in the tree only when server
            // security is enabled.
            if (hasSecurity) {
                StringBuilder buf = new StringBuilder();
                buf.append("/").append(ResourceKit.USERFOLDERPATH).append("/").append(user_id);
                String myFolderPath = buf.toString();
                JNodeImpl myFolder = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), myFolderPath);
                myFolder.setDispName(ResourceKit.MYREPORTS);
                myFolder.setAttribute("parent", root.getInstName());
                myFolder.setAttribute("permission", Integer.toString(getPermission(user, myFolderPath, RM)));
                root.insertChild(myFolder);
                // Without recursive the top folders are returned with no children; with it, the
                // whole subtree under each is loaded.
                if (recursive) {
                    getChildrenTree(user, myFolder.getInstName(), recursive, permission, nodeType, exts, RM, myFolder);
                }
            }

            // The default manager is used here since no manager is passed, unlike the
            // getPermission call on the root just above.
            if (hasPermission(user, "/", permission)) {
                JNodeImpl pubFolder = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), "/");
                pubFolder.setDispName(ResourceKit.PUBLICREPORTS);
                pubFolder.setAttribute("parent", root.getInstName());
                pubFolder.setAttribute("permission", Integer.toString(getPermission(user, "/", RM)));
                root.insertChild(pubFolder);
                if (recursive) {
                    getChildrenTree(user, pubFolder.getInstName(), recursive, permission, nodeType, exts, RM, pubFolder);
                }
            }
        } else if (COMP_ROOT.equals(path)) {
            // Virtual component root: same layout as the reports root, but under "/COMPONENT_LIB"
            // with the component display names.
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), path);
            root.setDispName("/");
            root.setAttribute("permission", Integer.toString(getPermission(user, "/", RM)));
            if (hasSecurity) {
                StringBuilder buf = new StringBuilder();
                buf.append("/COMPONENT_LIB/").append(ResourceKit.USERFOLDERPATH).append("/").append(user_id);
                String myFolderPath = buf.toString();
                JNodeImpl myFolder = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), myFolderPath);
                myFolder.setDispName(ResourceKit.MYCOMPS);
                myFolder.setAttribute("parent", root.getInstName());
                myFolder.setAttribute("permission", Integer.toString(getPermission(user, myFolderPath, RM)));
                root.insertChild(myFolder);
                if (recursive) {
                    getChildrenTree(user, myFolder.getInstName(), recursive, permission, nodeType, exts, RM, myFolder);
                }
            }

            if (hasPermission(user, "/COMPONENT_LIB", permission)) {
                JNodeImpl pubFolder = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), "/COMPONENT_LIB");
                pubFolder.setDispName(ResourceKit.PUBLICCOMPS);
                pubFolder.setAttribute("parent", root.getInstName());
                pubFolder.setAttribute("permission", Integer.toString(getPermission(user, "/COMPONENT_LIB", RM)));
                root.insertChild(pubFolder);
                if (recursive) {
                    getChildrenTree(user, pubFolder.getInstName(), recursive, permission, nodeType, exts, RM, pubFolder);
                }
            }
        } else {
            // Any failure, including the WRException thrown for a non-folder path, is wrapped
            // again under one error code.
            PathInfo pinfo = null;
            try {
                pinfo = getResourcePathInfo(user, path, RM);
                // A report path yields the report's data-container tree rather than folder
                // contents.
                if (pinfo.isReport() || pinfo.isStudioReport()) {
                    return getReportDCsTree(user, pinfo, RM);
                }
                if (!pinfo.isDir()) {
                    throw new WRException(262151, path);
                }
            } catch (Exception e) {
                throw new WRException(262164, e);
            }
            String _path = pinfo.getPath();
            root = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), _path);
            root.setAttribute("permission", Integer.toString(getPermission(user, _path, RM)));
            // Without the requested permission on "/" or "/COMPONENT_LIB" and with security on,
            // the call restarts on the user's personal folder; for example user "u1" is shown
            // "/USERFOLDERPATH/u1". Any other folder comes back as a bare node with only its
            // permission attribute.
            if (!hasPermission(user, _path, permission)) {
                if ("/".equals(_path) && hasSecurity) {
                    return getResourceTree(user, "/" + ResourceKit.USERFOLDERPATH + "/" + user_id, recursive, permission, nodeType, exts);
                } else if ("/COMPONENT_LIB".equals(_path) && hasSecurity) {
                    return getResourceTree(user, "/COMPONENT_LIB/" + ResourceKit.USERFOLDERPATH + "/" + user_id, recursive, permission, nodeType, exts);
                } else {
                    return root;
                }
            }
            // The four well-known folders get their fixed display names and point their parent at
            // a virtual root, so the client can step back up to it; other folders use their real
            // name and parent path.
            if ("/".equals(_path)) {
                root.setDispName(ResourceKit.PUBLICREPORTS);
                root.setAttribute("parent", RPTS_ROOT);
            } else if (("/" + ResourceKit.USERFOLDERPATH + "/" + user_id).equals(_path)) {
                root.setDispName(ResourceKit.MYREPORTS);
                root.setAttribute("parent", RPTS_ROOT);
            } else if ("/COMPONENT_LIB".equals(_path)) {
                root.setDispName(ResourceKit.PUBLICCOMPS);
                root.setAttribute("parent", COMP_ROOT);
            } else if (("/COMPONENT_LIB/" + ResourceKit.USERFOLDERPATH + "/" + user_id).equals(_path)) {
                root.setDispName(ResourceKit.MYCOMPS);
                root.setAttribute("parent", COMP_ROOT);
            } else {
                root.setDispName(pinfo.getName());
                root.setAttribute("parent", pinfo.getParentPath());
            }
            // Direct children are always loaded here; recursive only decides whether deeper levels
            // are loaded as well.
            getChildrenTree(user, path, recursive, permission, nodeType, exts, RM, root);
        }
        return root;
    }

    /**
     * Lists a folder's children into parent: folders the user may access come first, then files
     * whose extension is in exts, each group sorted by upper-cased name. A failed listing is
     * logged and treated as an empty folder.
     */
    private static void getChildrenTree(UserInfo user, String path, boolean recursive, int permission, int nodeType, Set<String> exts, ExResourceManager RM, JNodeImpl parent) {
        String user_id = user.getUserID();
        Vector<PathInfo> v = null;
        try {
            v = RM.getSubnodes(user_id, path);
        } catch (RptServerException e) {
            Logger.logW(new WRException(262164, e));
        }

        if (v == null || v.size() == 0) {
            return;
        }

        // A null list marks an excluded category. When folders are excluded, or one lacks
        // permission, the directory falls to the file branch, where getSuffix gives "" for it, so
        // it is kept only if exts contains the empty string. exts must be non-null whenever T_FILE
        // is requested.
        ArrayList<PathInfo> dlist = (nodeType & T_FOLDER) != 0 ? new ArrayList<PathInfo>() : null;
        ArrayList<PathInfo> flist = (nodeType & T_FILE) != 0 ? new ArrayList<PathInfo>() : null;
        Iterator<PathInfo> it = v.iterator();
        while (it.hasNext()) {
            PathInfo pinfo = it.next();
            String _path = pinfo.getPath();
            String _name = pinfo.getName();
            if (pinfo.isDir() && dlist != null && hasPermission(user, _path, permission, RM)) {
                // At the root, the personal-folder container and the component library are skipped
                // because the virtual roots already present them.
                if ("/".equals(path)) {
                    if (ResourceKit.USERFOLDERPATH.equals(_name) || "COMPONENT_LIB".equals(_name)) {
                        continue;
                    }
                }
                dlist.add(pinfo);
            } else if (flist != null) {
                String _ext = getSuffix(pinfo);
                if (exts.contains(_ext)) {
                    flist.add(pinfo);
                }
            }
        }

        // Sorting on upper-cased names makes "alpha" and "Beta" come out as alpha, Beta rather
        // than in raw code-point order.
        Comparator<PathInfo> CPor = new Comparator<PathInfo>() {

            @Override
            public int compare(PathInfo o1, PathInfo o2)  {
                String f1 = o1.getName().toUpperCase();
                String f2 = o2.getName().toUpperCase();
                return f1.compareTo(f2);
            }
        };

        if (dlist != null) {
            Tools.sort(dlist, Tools.SORT_ASCEND, CPor);
            it = dlist.iterator();
            while (it.hasNext()) {
                PathInfo pinfo = it.next();
                String _parent = pinfo.getParentPath();
                String _path = pinfo.getPath();
                String _name = pinfo.getName();
                JNodeImpl jn = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(), _path);
                jn.setAttribute("parent", _parent);
                jn.setDispName(_name);
                jn.setAttribute("permission", Integer.toString(getPermission(user, _path, RM)));
                parent.insertChild(jn);
                if (recursive) {
                    getChildrenTree(user, _path, recursive, permission, nodeType, exts, RM, jn);
                }
            }
        }

        if (flist != null) {
            Tools.sort(flist, Tools.SORT_ASCEND, CPor);
            it = flist.iterator();
            while (it.hasNext()) {
                PathInfo pinfo = it.next();
                String _path = pinfo.getPath();
                String _name = pinfo.getName();
                // The node type comes from getPathType; the switch uses those numeric type values
                // directly.
                JNodeImpl jn = JNodeImpl.createNode(ResourceKit.getPathType(pinfo), _path);
                jn.setDispName(_name);
                jn.setDescription(pinfo.getDescription());
                jn.setAttribute("last", Long.toString(pinfo.getLastModified()));
                // Types 20 and 27 get a plain permission attribute; type 50 also reads author,
                // email and description from its latest version record; any other type gets no
                // permission attribute.
                switch (jn.getType()) {
                    case 20:
                    case 27:
                        jn.setAttribute("permission", Integer.toString(getPermission(user, _path, RM)));
                        break;
                    case 50: {
                        try {
                            LCVersionRecord LCVR = RM.getLCVersion(user_id, _path, pinfo.getLatestVersionNumber());
                            String author = LCVR.getAuthor();
                            // A blank author or email falls back to fixed default strings and a
                            // blank description to ""; privilege or unknown-resource errors are
                            // only logged, so the node is still added.
                            author = (author == null || author.length() <= 0) ? "Example Vendor" : author;
                            String email = LCVR.getAuthorEmail();
                            email = (email == null || email.length() <= 0) ? "support@vendor.example" : email;
                            String desc = LCVR.getBuildinDescription();
                            desc = (desc == null || desc.length() <= 0) ? "" : desc;
                            jn.setAttribute("author", author);
                            jn.setAttribute("email", email);
                            jn.setAttribute("desc", desc);
                        } catch (NoPrivilegeException e) {
                            Logger.logW(new WRException(262150, e));
                        } catch (UnknownResource e) {
                            Logger.logW(new WRException(262151, e));
                        }
                        // The execute bit is added without checking, so for example a
                        // read-and-visible mask 3 is reported as 11.
                        jn.setAttribute("permission", Integer.toString(getPermission(user, _path, RM) | P_EXECUTE));
                        break;
                    }
                    default:
                        break;
                }
                // "bytes" is set only when the real file exists; failing to get the real path is
                // logged and the node is still inserted, without a size.
                File f = null;
                try {
                    String realPath = pinfo.getRealPath();
                    RM.getHistFile(realPath);
                    f = new File(realPath);
                    if (f.exists()) {
                        jn.setAttribute("bytes", Long.toString(f.length()));
                    }
                } catch (RptServerException e) {
                    Logger.logW(new WRException(262151, e));
                }
                parent.insertChild(jn);
            }
        }
    }

    /**
     * Checks user whether to have permission.
     *
     * @param user
     * @param path
     * @param p
     * @return boolean
     */
    public static boolean hasPermission(UserInfo user, String path, int p, ExResourceManager... RMs) {
        ExResourceManager RM = getResourceManager(RMs);
        boolean isDir = false;
        // A failed lookup is ignored and leaves isDir false, so execute then has to pass the real
        // permission check.
        try {
            PathInfo pInfo = RM.getPathInfo(user.getUserID(), path);
            isDir = pInfo.isDir();
        } catch (RptServerException e) {
        }
        // Each bit is tested only if requested. An exception ends the checks and is logged,
        // keeping the bits already granted, so a later bit counts as missing.
        int mask = 0;
        String user_id = user.getUserID();
        try {
            if ((p & P_VISIBLE) != 0 && RM.checkPermission(user_id, path, Permissions.P_VISIBLE)) {
                mask |= P_VISIBLE;
            }
            if ((p & P_READ) != 0 && RM.checkPermission(user_id, path, Permissions.P_READ)) {
                mask |= P_READ;
            }
            if ((p & P_WRITE) != 0 && RM.checkPermission(user_id, path, Permissions.P_WRITE)) {
                mask |= P_WRITE;
            }
            // Folders are granted execute without asking the manager; files need the explicit
            // execute permission.
            if ((p & P_EXECUTE) != 0 && (isDir || RM.checkPermission(user_id, path, Permissions.P_EXECUTE))) {
                mask |= P_EXECUTE;
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }

        // Only the low seven bits are compared with the mask in "all" mode, so the 0x80 flag
        // itself never has to be granted.
        int b = p & 0x80;
        return b == 0 ? ((p & 0x7f) == mask) : (mask != 0);
    }

    /**
     * Unlike hasPermission, all four rights are always queried and the full mask returned, e.g. 7
     * for visible, read and write. Checks run visible, read, execute, write; an exception stops
     * there and returns the bits set so far.
     */
    public static int getPermission(UserInfo user, String path, ExResourceManager... RMs) {
        ExResourceManager RM = getResourceManager(RMs);
        int p = 0;
        String user_id = user.getUserID();
        try {
            if (RM.checkPermission(user_id, path, Permissions.P_VISIBLE)) {
                p |= P_VISIBLE;
            }
            if (RM.checkPermission(user_id, path, Permissions.P_READ)) {
                p |= P_READ;
            }
            if (RM.checkPermission(user_id, path, Permissions.P_EXECUTE)) {
                p |= P_EXECUTE;
            }
            if (RM.checkPermission(user_id, path, Permissions.P_WRITE)) {
                p |= P_WRITE;
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }
        return p;
    }

    /**
     * Matches names ending in a dotted ".xml" extension: for "a.b.cls.xml" the greedy first group
     * takes "a.b" and the second group is "cls.xml". It is handed to FileUtil.getFileSuffix so
     * two-part keys such as cls.xml and cat.xml can be found.
     */
    static Pattern SUFFIX = Pattern.compile("(.*)\\.(.*\\.xml)");

    /**
     * Folders have no suffix. A node name without one falls back to the suffix of its real file
     * path, and if that lookup fails the failure is logged and "" is returned.
     */
    public static String getSuffix(PathInfo pinfo) {
        if (pinfo.isDir()) {
            return "";
        }
        String _ext = FileUtil.getFileSuffix(pinfo.getName(), SUFFIX);
        if (_ext.length() == 0) {
            try {
                _ext = FileUtil.getFileSuffix(pinfo.getRealPath(), SUFFIX);
            } catch (RptServerException e) {
                Logger.logW(new WRException(262164, e));
            }
        }
        return _ext;
    }

    /**
     * Maps a file extension to a resource type for files found outside the resource manager; four
     * report-set extensions all map to RPTSET.
     */
    private static HashMap<String, Types.Type> EXTTYPES = new HashMap<String, Types.Type>();
    static {
        EXTTYPES.put(CLS, ResourceTypes.RPTSET);
        EXTTYPES.put(CLX, ResourceTypes.RPTSET);
        EXTTYPES.put(CLSXML, ResourceTypes.RPTSET);
        EXTTYPES.put(RPT, ResourceTypes.RPTSET);
        EXTTYPES.put(WLS, ResourceTypes.WEBRPT);
        EXTTYPES.put(LC, ResourceTypes.COMPONENT);
        EXTTYPES.put("cat", ResourceTypes.CATALOG);
        EXTTYPES.put("cat.xml", ResourceTypes.CATALOG);
        EXTTYPES.put(DSH, ResourceTypes.DASHBOARD);
    }

    /**
     * The first matching flag wins, so the test order matters: a node that is both a studio report
     * and a report is WEBRPT because isStudioReport is tested before isReport. Nodes matching no
     * flag are typed by their real file's extension, or FILE if the real path cannot be had.
     */
    public static int getPathType(PathInfo info) {
        if (info.isDir()) {
            return ResourceTypes.FOLDER.intType();
        } else if (info.isCatalog()) {
            return ResourceTypes.CATALOG.intType();
        } else if (info.isJDashboard()) {
            return ResourceTypes.DASHBOARD.intType();
        } else if (info.isResult()) {
            return ResourceTypes.RESULT.intType();
        } else if (info.isLC()) {
            return ResourceTypes.COMPONENT.intType();
        } else if (info.isStudioReport()) {
            return ResourceTypes.WEBRPT.intType();
        } else if (info.isReport()) {
            return ResourceTypes.RPTSET.intType();
        }

        try {
            return getPathType(new File(info.getRealPath()));
        } catch (RptServerException e) {
            return ResourceTypes.FILE.intType();
        }
    }

    /**
     * A missing path is UNKNOWN and a directory is FOLDER; otherwise the extension decides, e.g.
     * "x.cat.xml" gives CATALOG and an unmapped extension gives UNKNOWN.
     */
    public static int getPathType(File info) {
        if (!info.exists()) {
            return ResourceTypes.UNKNOWN.intType();
        } else if (info.isDirectory()) {
            return ResourceTypes.FOLDER.intType();
        }
        String ext = FileUtil.getFileSuffix(info.getAbsolutePath(), SUFFIX);
        Types.Type t = EXTTYPES.get(ext);
        return (t != null) ? t.intType() : ResourceTypes.UNKNOWN.intType();
    }

    /**
     * get the DataContainer tree for specific resource.
     *
     * @param user
     * @param pinfo
     * @return the designate resource DataContainer tree.
     */
    public static JNodeImpl getReportDCsTree(UserInfo user, PathInfo pinfo, ExResourceManager... rms) throws WRException {
        // Without read permission the caller gets an empty node of the report's type instead of an
        // error.
        JNodeImpl root = JNodeImpl.createNode(getPathType(pinfo), pinfo.getPath());
        if (!hasPermission(user, pinfo.getPath(), P_READ, rms)) {
            return root;
        }
        JetRptReportSet rptset = null;
        JetUUniverse catalog = null;
        try {
            String rptPath = pinfo.getPath();
            // The path is looked up as a resource-manager path; the catalog must be loaded first
            // because the report set is bound to it.
            ResourceDef rptDef = new ResourceDef(rptPath, -1, false);
            ResourceDef catDef = getCatResourceOfReport(user, rptDef, rms);
            catalog = getJetUUniverse(user, catDef).catalog;
            rptset = getJetRptReportSet(user, rptDef, catalog).rptset;

            // One child per sheet that has containers convertible to components; sheets with none
            // are left out.
            String[] rptNames = rptset.getAllReportsName();
            LCObjectLogic logic = LCLogicFactory.getLCObjectLogic();
            for (String rptName : rptNames) {
                JetRptReport rpt = rptset.getReport(rptName);
                // The logic object decides which containers qualify; only charts, tables,
                // crosstabs and maps among them become nodes, and any other kind is skipped.
                List<JetRptDataContainer> dcs = logic.getCanConvertToLCCDataContainers(rptset, rptName);
                if (!dcs.isEmpty()) {
                    // Ids nest as "<report path>!/<sheet>" and then "<report
                    // path>!/<sheet>/<container>", e.g. "/a/b.cls!/Sheet1/Chart1"; convertDC2LC
                    // later reads the part after "!/" as sheet and container.
                    JNodeImpl rptNode = JNodeImpl.createNode(ResourceTypes.REPORT.intType(), root.getInstName() + "!/" + rptName);
                    rptNode.setDispName(TemplateKit.getDisplayName(rpt));
                    root.insertChild(rptNode);
                    for (JetRptDataContainer dc : dcs) {
                        int dcType = -1;
                        if (dc instanceof JetRptChartPlatform) {
                            dcType = ResourceTypes.CHART.intType();
                        } else if (dc instanceof JetRptNewTable) {
                            dcType = ResourceTypes.TABLE.intType();
                        } else if (dc instanceof JetRptCTCrossTab) {
                            dcType = ResourceTypes.CROSSTAB.intType();
                        } else if (dc instanceof JetRptGMap) {
                            dcType = ResourceTypes.GOOGLEMAP.intType();
                        }
                        if (dcType == -1) {
                            continue;
                        }
                        // Every container node gets the permission mask of the report file itself,
                        // since containers have no permissions of their own.
                        JNodeImpl dcNode = JNodeImpl.createNode(dcType, rptNode.getInstName() + "/" + dc.getInstName());
                        dcNode.setDispName(TemplateKit.getDisplayName(dc));
                        dcNode.setAttribute("permission", Integer.toString(getPermission(user, pinfo.getPath(), rms)));
                        rptNode.insertChild(dcNode);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is wrapped, and the finally block frees whichever of the report set and
            // catalog got loaded, on success or failure.
            throw new WRException(16711681, e);
        } finally {
            if (rptset != null) {
                rptset.free();
            }
            if (catalog != null) {
                catalog.free();
            }
        }

        // With exactly one sheet the sheet level is collapsed: its container nodes are added to
        // the root and the sheet node at index 0 is then removed.
        if (root.size() == 1) {
            JNodeImpl rptNode = (JNodeImpl) root.getChild(0);
            Collection<JNode> nodes = rptNode.getChildren();
            for (JNode node : nodes) {
                root.insertChild(node);
            }
            root.removeChild(0);
            return root;
        } else {
            return root;
        }
    }

    /**
     * Falls back to the instance name when the display name is null or empty.
     */
    public static String getDisplayName1(JetRptObject o) {
        String s = o.getDisplayName();
        if (s == null || s.length() == 0) {
            s = o.getInstName();
        }
        return s;
    }

    /**
     * Turns a data container embedded in a report into a component file in the temp directory and
     * returns a file-path def for it, typed RES_GADGET and carrying the report's catalog path as
     * its "catalog" dependent.
     */
    public static ResourceDef convertDC2LC(UserInfo user, ResourceDef resDef) {
        String resPath = resDef.getFullPath();
        String rptPath = resDef.getPath();
        // The embedded path must have at least two segments, sheet then container, e.g.
        // "Sheet1/Chart1"; fewer makes embedded[1] fail.
        String[] embedded = resDef.getEmbeddedPath().split("/");
        String rptName = embedded[0];
        String comName = embedded[1];
        ResourceDef rptDef = new ResourceDef(rptPath, -1, false);
        ResourceDef catDef = null;
        try {
            catDef = getCatResourceOfReport(user, rptDef);
            ResourceDef lcResDef = null;
            JetUUniverse catalog = null;
            JetRptReportSet rptset = null;
            try {
                PathInfo pinfo = getResourcePathInfo(user, rptPath);
                if (pinfo.isReport() || pinfo.isStudioReport()) {
                    // The file name is derived from the full resource path plus the report's
                    // last-modified time in hex, so repeat requests reuse the file until the
                    // report changes.
                    String unName = Tools.getUniqueID(resPath, Long.toHexString(pinfo.getLastModified())).toString();
                    String lcName = unName + "." + LC;
                    File lcFile = new File(ServiceContext.getInstance().getTempDir(), lcName);
                    // Checked once without the lock and again inside it, so concurrent requests
                    // for the same container convert it only once within this process.
                    if (!lcFile.exists()) {
                        synchronized (ServiceContext.getInstance()) {
                            if (!lcFile.exists()) {
                                catalog = getJetUUniverse(user, catDef).catalog;
                                rptset = getJetRptReportSet(user, rptDef, catalog).rptset;
                                LCObject lc = TemplateKit.convertRptSetToLC(rptset, rptName, comName);
                                // The generated component gets fixed default author strings and
                                // records the source resource path as its description.
                                lc.setAuthor("Example Vendor");
                                lc.setAuthorEMail("support@vendor.example");
                                lc.setDescription(resPath);
                                ReportLoader.save(lc, unName, lcFile.getAbsolutePath());
                            }
                        }
                    }
                    // Reached both when the file was just written and when an earlier request had
                    // already written it.
                    lcResDef = new ResourceDef(lcFile.getAbsolutePath(), -1, true, ResourceTypes.RES_GADGET.intType());
                    lcResDef.addDependent("catalog", catDef.getPath());
                } else {
                    throw (new WRException(524308, "Invalid resource"));
                }
            } catch (RptServerException e) {
                throw new WRException(262164, e);
            } catch (Exception e) {
                throw new WRException(16711681, e);
            } finally {
                if (catalog != null) {
                    catalog.free();
                }
                if (rptset != null) {
                    rptset.free();
                }
            }
            return lcResDef;
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        }
    }

    /**
     * Type 0 marks an unsaved report: its attached report set (or a newly created one) is used
     * once, under a fresh random id, without the ObjectManager. Otherwise the ObjectManager
     * returns a cached or newly loaded set keyed by the def's resource id.
     */
    public static ReportsWrapper getJetRptReportSet(UserInfo user, ResourceDef rptDef, JetUUniverse catalog) throws WRException {
        if (rptDef.getType() == 0) {
            JetRptReportSet rptset = (JetRptReportSet) rptDef.getAttachedObject();
            rptset = rptset == null ? TemplateKit.createJetRptReportSet(rptDef, catalog) : rptset;
            // The attachment is cleared so the set is consumed only once; a second call on the
            // same def creates a new set.
            rptDef.setAttachedObject(null);
            RptSetDirectInfo rptinfo1 = TemplateKit.getRptSetDirectInfo(rptset);
            rptinfo1.getReportSet().setUniverse(catalog);
            ID rkey = Tools.getUniqueID();
            return new ReportsWrapper(rkey, rptinfo1);
        }

        ObjectManager OM = WRPTServiceContext.getInstance().getObjectManager();
        ID rkey = rptDef.getResourceID();
        ResourceWrapper res = new ResourceObject(new ObjectKey(rkey), rptDef.getPath(), rptDef.getVersion(), rptDef.isRealPath());
        ((ResourceObject) res).setLoader(new ClsReportLoader());
        // These entries let the loader know the user and kind of object and give it the catalog to
        // bind the report set to.
        res.putDependentInfo("dep.user", user.getUserID());
        res.putDependentInfo("dep.type", "reportset");
        res.putDependentInfo("JetUUniverse", catalog);
        try {
            res = OM.get(res);
        } catch (Exception e) {
            throw new WRException(262153, e);
        }
        RptSetDirectInfo rptinfo1 = (RptSetDirectInfo) res.getObject();
        // The universe is set again on the returned set, cached or not, so it points at the
        // catalog passed in this call.
        rptinfo1.getReportSet().setUniverse(catalog);
        return new ReportsWrapper(rkey, rptinfo1);
    }

    /**
     * Loads straight from the file, bypassing the ObjectManager cache; only report and studio
     * report nodes are accepted.
     */
    public static JetRptReportSet loadReportSet(UserInfo user, String resPath) throws RptServerException, ReadFailureException {
        PathInfo pinfo = getResourcePathInfo(user, resPath);
        if (pinfo.isReport() || pinfo.isStudioReport()) {
            return loadReportSet0(pinfo.getRealPath());
        } else {
            throw new WRException(262160, "The " + resPath + " is not a report");
        }
    }

    /**
     * Reads the report set from a file path with no catalog given.
     */
    public static JetRptReportSet loadReportSet0(String realPath) throws ReadFailureException {
        return ReportTools.loadReportSet(realPath, null, false, null);
    }

    /**
     * Catalog counterpart of getJetUUniverse's report lookup: the key is built from the def, so
     * different versions or paths get separate cache entries.
     */
    public static CatalogWrapper getJetUUniverse(UserInfo user, ResourceDef catDef) throws WRException {
        WRPTServiceContext ctx = WRPTServiceContext.getInstance();
        ObjectManager OM = ctx.getObjectManager();
        CatalogKeyImpl rkey = new CatalogKeyImpl(catDef);
        ResourceWrapper res = new ResourceObject(rkey, catDef.getPath(), catDef.getVersion(), catDef.isRealPath());
        ((ResourceObject) res).setLoader(new CatalogLoader());
        res.putDependentInfo("dep.user", user.getUserID());
        res.putDependentInfo("dep.type", "catalog");
        try {
            res = OM.get(res);
        } catch (Exception e) {
            throw new WRException(262152, e);
        }
        JetUUniverse catalog = (JetUUniverse) res.getObject();
        return new CatalogWrapper(rkey, catalog);
    }

    /**
     * Cache-free load, accepted only for catalog nodes.
     */
    public static JetUUniverse loadCatalog(UserInfo user, String resPath) throws RptServerException, ReadFailureException, UniverseFileException {
        PathInfo pinfo = getResourcePathInfo(user, resPath);
        if (pinfo.isCatalog()) {
            return loadCatalog0(pinfo.getRealPath());
        } else {
            throw new WRException(262160, "The " + resPath + " is not a catalog");
        }
    }

    public static JetUUniverse loadCatalog0(String realPath) throws UniverseFileException, ReadFailureException {
        return ReportTools.loadUniverse(realPath);
    }

    /**
     * Create report information using a component resource path.
     *
     * @param user
     * @param lcDef
     * @param catDir
     * @param actions
     * @return report information
     */
    private static ReportInfoImpl createLCReportInfo(UserInfo user, ResourceDef lcDef, VFile catDir, KVMapDef actions) throws WRException {
        // Refreshes the component def, finds its catalog, loads the component under that catalog,
        // converts it to a one-report set, applies actions to the current report and fills the
        // report info.
        ReportInfoImpl rptInfo = new ReportInfoImpl();
        try {
            lcDef = updateResourceDef(user, lcDef);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        }
        ResourceDef catDef;
        try {
            catDef = getCatResourceOfReport(user, lcDef);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        }

        String lcPath = lcDef.getRealPath();
        CatalogKeyImpl catKey = new CatalogKeyImpl(catDef);
        String catRealPath = catDef.getRealPath();

        // Catalog reuse goes through catDir rather than the ObjectManager, and every call adds a
        // reference to the catalog.
        JetUUniverse catalog = getCatalog(catDir, catKey, catRealPath);
        // Caching is switched off, so the component file is parsed again on every call.
        ReportLoader lcLoader = new ReportLoader(lcPath, true);
        lcLoader.setIsCacheable(false);
        LCObject lcObj = null;
        try {
            lcObj = (LCObject) loadLCObject(lcLoader, catalog);
        } catch (ReadFailureException e) {
            throw new WRException(327693, e);
        }
        // The converted set must have its universe set before initReportInfo, which reads
        // parameters and data containers through it.
        JetRptReportSet rptSet = TemplateKit.convertLCToRptSet(lcObj);
        rptSet.setUniverse(catalog);
        if (actions != null) {
            ActionContainerKit.applyAction(actions, rptSet.getCurReport());
        }
        initReportInfo(rptInfo, rptSet, catDef, catalog, lcDef, user, lcPath);
        initReportInfoWithLCObject(rptInfo, lcObj);
        return rptInfo;
    }

    /**
     * The current universe is global state read and set through static calls, so loads are
     * serialized and the previous universe is restored even when loading fails.
     */
    private static synchronized JetObject loadLCObject(LoaderNoCache loader, JetUUniverse unv) throws ReadFailureException {
        JetUUniverse curUnv = JetUUniverse.GetCurrentUniverse();
        JetUUniverse.setUniverse(unv);
        try {
            return loader.load();
        } finally {
            JetUUniverse.setUniverse(curUnv);
        }
    }

    /**
     * catDir attributes keyed by the catalog id string serve as a cache. On a miss the catalog is
     * read from its file, stored, and a HostDir for the catalog's directory is created under
     * catDir with that id.
     */
    public static JetUUniverse getCatalog(VFile catDir, CatalogKeyImpl catKey, String catRealPath) throws WRException {
        String catID = catKey.getID().toString();
        JetUUniverse catalog = (JetUUniverse) catDir.getAttribute(catID);
        if (catalog == null) {
            try {
                catalog = ReportTools.loadUniverse(catRealPath);
            } catch (ReadFailureException e) {
                throw new WRException(262152, e);
            } catch (UniverseFileException e) {
                throw new WRException(262152, e);
            }
            catDir.setAttribute(catID, catalog);
            new HostDir(catDir, catID, new File(FileUtil.getFilePath(catRealPath)), false);
        }
        // The reference is taken on every call, hit or miss, so each caller holds one reference of
        // its own.
        catalog.refer(); // including catalog cache object
        return catalog;
    }

    /**
     * The visible permission is checked first; an embedded data container is first turned into a
     * temporary component file by convertDC2LC.
     */
    public static WebReport createWebReportFromLC(UserInfo user, ResourceDef lcDef, VFile catDir, KVMapDef actions) throws WRException {
        boolean has = checkPermission(user, lcDef);
        if (!has) {
            throw new WRException(262159);
        }
        ResourceDef resDef = lcDef;
        if (lcDef.isEmbeddedResource()) {
            resDef = convertDC2LC(user, lcDef);
        }
        ReportInfoImpl rptInfo = createLCReportInfo(user, resDef, catDir, actions);
        return new WebReport(rptInfo);
    }

    /**
     * Null gives null and "None" comes back unchanged. Names containing "Customize", "None*.css"
     * and "Inherit_Style" pass through as they are; any other name is reduced to a style key and
     * resolved.
     */
    public static String getStyleFilePath(String styleName) {
        String styleFileName = null;
        if (styleName != null) {
            if (styleName.equals("None")) {
                return styleName;
            }
            if (styleName.indexOf("Customize") < 0 && !styleName.equals("None*.css") && !styleName.equals("Inherit_Style")) {
                // Example: "Blue.css" is cut to "Blue", becomes "Blue<CSS>" and is resolved to a
                // full path. A ".css" at index 0 is not cut.
                if (styleName.indexOf(".css") > 0) {
                    styleName = styleName.substring(0, styleName.indexOf(".css"));
                }
                // Names already ending in "*" or "<CSS>" are resolved as given.
                if (!styleName.endsWith("*") && !styleName.endsWith("<CSS>")) {
                    styleName = styleName + "<CSS>";
                }
                styleFileName = CssStyleSheetManager.getSuportStyleFullPath(styleName);
            } else {
                styleFileName = styleName;
            }
        }
        return styleFileName;
    }

    /**
     * Builds report info for a linked report from its file, using the source report's catalog from
     * catDir, a deep copy with its own naming system, and the source report's owner.
     */
    public static ReportInfoImpl createLinkRptInfo(ResourceDef linkrptDef, ReportInfoImpl srcRptInfo, VFile catDir) {
        String linkRptPath = linkrptDef.getRealPath();
        UserInfo user = srcRptInfo.getOwner();
        ReportInfoImpl rptInfo = new ReportInfoImpl();
        ResourceDef catDef = srcRptInfo.getCatalogResourceDef();
        CatalogKeyImpl catKey = new CatalogKeyImpl(catDef);
        // Only the catDir cache is read here; nothing is loaded if the catalog is not stored
        // there.
        JetUUniverse catalog = (JetUUniverse) catDir.getAttribute(catKey.getID().toString());
        JetRptReportSet rptSet;
        try {
            JetRptReportSet oRpt = ReportTools.loadReportSet(linkRptPath, null, true, catalog);
            // The loaded set is duplicated with names, given a fresh naming system and tagged with
            // its file path before use.
            rptSet = (JetRptReportSet) oRpt.deepDupWithName();
            rptSet.createNamingSystem();
            rptSet.setFullFileName(linkRptPath);
        } catch (ReadFailureException e) {
            throw new WRException(1, e);
        }

        initReportInfo(rptInfo, rptSet, catDef, catalog, linkrptDef, user, linkRptPath);
        return rptInfo;
    }

    /**
     * Attaches the catalog and report-set wrappers under "catWrap" and "rptWrap", adds one
     * SheetInfo per report, then builds the resource tree from the current sheet's data
     * containers.
     */
    private static void initReportInfo(ReportInfoImpl rptInfo,
                                       JetRptReportSet rptSet,
                                       ResourceDef catDef,
                                       JetUUniverse catalog,
                                       ResourceDef rptDef,
                                       UserInfo user,
                                       String rptsetName) {
        CatalogKeyImpl catKey = new CatalogKeyImpl(catDef);
        CatalogWrapper catWrap = new CatalogWrapper(catKey, catalog);
        rptInfo.putAttachedObject("catWrap", catWrap);
        rptInfo.setCatalogResourceDef(catDef);
        RptSetDirectInfo rptinfo1 = TemplateKit.getRptSetDirectInfo(rptSet);
        rptinfo1.getReportSet().setUniverse(catalog);
        ID rkey = Tools.getUniqueID();
        ReportsWrapper rptWrap = new ReportsWrapper(rkey, rptinfo1);
        rptInfo.putAttachedObject("rptWrap", rptWrap);
        rptInfo.setReportsResourceDef(rptDef);
        // The current sheet is set inside this loop, so the data-container lookup below must come
        // after it.
        String[] sheetNames = rptSet.getAllReportsName();
        for (String sheetName : sheetNames) {
            SheetInfoImpl sheet = createSheetInfo(catWrap.catalog, rptWrap.rptinfo1, rptsetName, sheetName, user, null);
            rptInfo.addSheetInfo(sheet);
            // A sheet whose status reads 3 becomes current; if several do, the last one in report
            // order wins.
            if (sheet.getStatus() == 3) {
                rptInfo.setCurrentSheetName(sheetName);
            }
        }
        rptInfo.setStyles(getSupportedReportStyles());
        rptInfo.setOwner(user);
        String curSheet = rptInfo.getCurrentSheetName();
        Collection<String> dcNames = DataKit.getAllDataContainerNames(rptinfo1, curSheet);
        JNode resTree = new JNodeImpl(ResourceTypes.DATASOURCE.intType());
        JNode node = null;
        // One resource node per data container of the current sheet, all under a DATASOURCE-typed
        // root.
        for (String compName : dcNames) {
            node = DataKit.getComponentResource(catalog, rptinfo1, curSheet, compName, user);
            resTree.insertChild(node);
        }
        rptInfo.setAvailableResource(resTree);
    }

    private static void initReportInfoWithLCObject(ReportInfoImpl rptInfo, LCObject lcObj) {
        // Printing is offered only when the component carries a print page setting.
        rptInfo.setCanPrint(lcObj.getContent().getPrintPageSetting() != null);
        rptInfo.setAuthor(lcObj.getAuthor());
        rptInfo.setEmail(lcObj.getAuthorEMail());
        rptInfo.setBuildinDescription(lcObj.getDescription());
        rptInfo.setEnableAutoRefresh(lcObj.isEnableAutoRefresh());
        rptInfo.setAutoRefreshType(lcObj.getAutoRefreshType());
        rptInfo.setInterval(lcObj.getRefreshInterval());
    }

    
    /**
     * File-path resources always pass. Resource paths are checked against the first permission
     * given, or visible by default, and any error, unchecked ones included, counts as denied.
     */
    public static boolean checkPermission(UserInfo user, ResourceDef resDef, java.security.Permission... permissions) {
        boolean has = true;
        if (!resDef.isRealPath()) {
            ExResourceManager RM = ResourceKit.getResourceManager();
            try {
                java.security.Permission p = permissions.length > 0 ? permissions[0] : Permissions.P_VISIBLE;
                has = RM.checkPermission(user.getUserID(), resDef.getPath(), p);
            } catch (Throwable t) {
                has = false;
            }
        }
        return has;
    }

    /**
     * Collects a sheet's style, names, open or closed state, active flag, parameters and
     * data-container info; env may be null, as both callers here pass.
     */
    public static SheetInfoImpl createSheetInfo(JetUUniverse catalog,
                                                RptSetDirectInfo rptinfo1,
                                                String rptsetName,
                                                String sheetName,
                                                UserInfo user,
                                                Map<String, Map> env) throws WRException {
        JetRptReportSet rptset = rptinfo1.getReportSet();
        String cur_sheet = rptset.getCurReportId();
        JetRptReport report = (JetRptReport) rptset.getReport(sheetName);
        SheetInfoImpl sheet = new SheetInfoImpl(sheetName);
        // The style comes from the "style" entry of the report's template-name map.
        sheet.setStyle((String) TemplateKit.getReportTemplateName(report).get("style"));
        sheet.setDisplayName(report.getDisplayName());
        sheet.setDescription(report.getDescription());
        // Status 0 opens the sheet and 1 closes it; any other value leaves the SheetInfo's
        // default.
        int status = report.getStatus();
        switch (status) {
            case 0:
                sheet.setOpened();
                break;
            case 1:
                sheet.setClosed();
                break;
            default:
                break;
        }
        // The sheet the report set names as current is marked active.
        if (sheetName.equals(cur_sheet)) {
            sheet.setActive();
        }
        List<ParameterInfo> params = TemplateKit.getParameterInfos(catalog, rptset, sheetName);
        sheet.setParameterInfos(params);
        Collection<DContainerInfo> dcinfos = DataKit.getDataContainerInfos(catalog,
                                                                            rptinfo1,
                                                                            rptsetName,
                                                                            sheetName,
                                                                            user,
                                                                            env);
        sheet.setDataContainerInfos(dcinfos);
        return sheet;
    }
    /**
     * The key returned by the data service is the one unregisterCatalog expects.
     */
    public static CatalogKey registerCatalog(CatalogKeyImpl rkey, JetUUniverse catalog) {
        ServiceContext ctx = ServiceContext.getInstance();
        JDataService DS = ctx.getDataService();
        return DS.registCatalog(rkey, catalog);
    }

    /**
     * Reports success as a boolean; a DSException from the data service turns into false.
     */
    public static boolean unregisterCatalog(CatalogKeyImpl rkey, CatalogKey regID) {
        ServiceContext ctx = ServiceContext.getInstance();
        try {
            ctx.getDataService().unregistCatalog(regID);
            return true;
        } catch (DSException e) {
        }
        return false;
    }

    /**
     * Deploys a dashboard already written to a file. The file sits in tempPath, or straight in the
     * destination folder when that folder is dynamic; only non-dynamic destinations are then
     * copied over an existing node or added as a new one, with the dashboard's def updated.
     */
    public static void saveAsDashboard(String user,
                                 SaveAsDef saveDef,
                                 Dashboard D,
                                 String tempPath,
                                 String dshid) throws WRException {
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer server = sc.getJRRptServer();
        ExResourceManager RM = (ExResourceManager) server.getResourceManager();
        ResourceDef rDef = D.getResourceDef();
        // A dashboard with no def yet, or one typed NEWDASHBD, counts as new and is typed
        // DASHBOARD after deployment.
        boolean isNew = rDef == null || rDef.getType() == ResourceTypes.NEWDASHBD.intType();

        String desc = saveDef.getDescription();
        String desNode = saveDef.getName();
        String desPath = saveDef.getTargetFolder();
        // A name over 255 characters keeps its first 255 minus the extension length and gets the
        // extension back, so it is exactly 255; the dashboard is renamed to the cut name.
        int len = desNode.length();
        if (len > SYSTEMFILELENGTH) {
            desNode = desNode.substring(0, SYSTEMFILELENGTH - DashboardPreserver.fileExt.length());
            D.setName(desNode);
            desNode += DashboardPreserver.fileExt;
        }

        // Checked after cutting, so the stored name is what gets validated.
        boolean isValid = APIUtil.isValidNodeName(desNode);
        if (!isValid) {
            throw new WRException(262160, desNode + " is invalid.");
        }

        if (rDef == null) {
            rDef = new ResourceDef();
            D.setResourceDef(rDef);
        }
        PathInfo desPathInfo = null;
        boolean isDynamic = false;
        // The destination folder must exist; any lookup failure stops the save.
        try {
            desPathInfo = RM.getPathInfo(user, desPath);
            isDynamic = desPathInfo.isDynamic();
        } catch (RptServerException e) {
            throw new WRException(262154, e);
        }

        String srcRealPath;
        // The source file name uses the dashboard's name plus the extension, so it follows any
        // rename made above.
        if (isDynamic) {
            try {
                srcRealPath = desPathInfo.getRealPath() + File.separator + D.getName() + DashboardPreserver.fileExt;
            } catch (RptServerException e) {
                throw new WRException(262154, e);
            }
        } else {
            srcRealPath = tempPath + File.separator + D.getName() + DashboardPreserver.fileExt;
        }

        // For a dynamic folder nothing further runs here: the file already sits in the folder and
        // the def is not updated.
        if (!isDynamic) {
            String dirRealPath = null;
            // The folder and name are joined directly, so the target folder must end with "/",
            // e.g. "/Sales/" + "q1" + extension.
            String targetNode = desPath + desNode;
            boolean isNodeExisted = RM.isNodeExist(targetNode, user);
            // An existing node is overwritten by copying the file onto its current real path, then
            // the def takes that path, time and latest version.
            if (isNodeExisted) {
                try {
                    desPathInfo = RM.getPathInfo(user, targetNode);
                    dirRealPath = desPathInfo.getRealPath();
                } catch (RptServerException e) {
                    throw new WRException(262154, e);
                }
                try {
                    FileUtil.copyFile(srcRealPath, dirRealPath);
                } catch (IOException e) {
                    throw new WRException(65537, e);
                }

                rDef.setRealPath(dirRealPath);
                rDef.setLastModify(new File(dirRealPath).lastModified());
                rDef.setVersion(desPathInfo.getLatestVersionNumber());
            } else {
                // A new node is deployed from the temp file with type 0 and an empty description
                // when none is given.
                java.util.Properties props = new java.util.Properties();
                props.setProperty("jrs.node_type", String.valueOf(0));
                props.setProperty("jrs.node_name", desNode);
                props.setProperty("jrs.deploy_from_file", srcRealPath);
                props.setProperty("jrs.node_desc", desc == null ? "" : desc);
                try {
                    VersionRecord vr = RM.addResource(user, desPath, props, null);
                    // A missing version record is treated as a failed deploy.
                    if (vr == null) {
                        throw new WRException(262161);
                    }
                    rDef.setRealPath(vr.getRealPath());
                    rDef.setLastModify(vr.getCreatedTime().getTime());
                    rDef.setVersion(vr.getVersionNumber());
                    dirRealPath = vr.getRealPath();
                } catch (NoPrivilegeException e){
                    throw new WRException(262150, e);
                } catch (UnknownResource e) {
                    throw new WRException(262151, e);
                } catch (WRException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WRException(16711681, e);
                }
            }
            if (isNew) {
                rDef.setType(ResourceTypes.DASHBOARD.intType());
            }
            rDef.setPath(desPath + desNode);
            rDef.setDisplayName(desNode);

            // The temp file is removed once it has been copied or deployed.
            File tempFile = new File(srcRealPath);
            if (tempFile.exists()) tempFile.delete();

            // For an overwritten node the rest of the temp folder is copied into the node's
            // folder, and in cluster mode the history file is updated for that folder.
            if (isNodeExisted) {
                if (dirRealPath != null) {
                    dirRealPath = FileUtil.getFilePath(dirRealPath);
                    srcRealPath = FileUtil.getFilePath(srcRealPath);
                    try {
                        FileUtil.copyPath(srcRealPath, dirRealPath, null);
                    } catch (IOException e) {
                        throw new WRException(65537, e);
                    }
                }

                if (server.isClusterEnable()) {
                    try {
                        jet.server.schedule.jrtasks.JRTUtil.updateHistFile(dirRealPath);
                    } catch (IOException e) {
                        throw new WRException(65538, e);
                    }
                }
            }

        }
    }

    /**
     * Copies a named file into the folder holding the dashboard's current real file, refreshing
     * the def first so the latest path is used.
     */
    public static void copyResource2DashboardFolder(UserInfo user,
                                                    ResourceDef dshDef,
                                                    String fileName) throws WRException {
        // copy the file into the dashboard folder.
        JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
        // File-copy failures of any kind become one WRException with a single error code.
        AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(svr);
        String path = null;
        try {
            path = updateResourceDef(user, dshDef).getRealPath();
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        }
        path = FileUtil.getFilePath(path);
        try {
            AM.copyTo(user.getUserID(), "", fileName, path);
        } catch (Exception e) {
            throw new WRException(262155, e);
        }
    }

    /**
     * Builds "<temp dir>/<pid>/dashboard/<dsbId>" and creates it when missing; the path is
     * returned whether or not mkdirs succeeded.
     */
    public static String getDTempPath(String pid, String dsbId) {
        ServiceContext ctx = ServiceContext.getInstance();
        StringBuilder buf = new StringBuilder(ctx.getTempDir().getAbsolutePath());
        buf.append(File.separator).append(pid)
                .append(File.separator).append("dashboard")
                .append(File.separator).append(dsbId);
        String path = buf.toString();
        File temp = new File(path);
        if (!temp.exists()) temp.mkdirs();
        return path;
    }

    /**
     * Same copy as the four-argument overload, using the server's adhoc resource manager.
     */
    public static void copyResource2DashboardFolder(String user, String srcFile, String targetPath) throws WRException{
        JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
        AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(svr);
        copyResource2DashboardFolder(user, srcFile, targetPath, AM);
    }

    public static void copyResource2DashboardFolder(String user, String srcFile, String targetPath, AdhocResourceManager AM) throws WRException{
        try{
            AM.copyTo(user, "", srcFile, targetPath);
        }catch (Exception e){
            throw new WRException(262155, e);
        }
    }

    /**
     * Maps each global alias name to a list of field nodes; a lookup failure becomes a
     * WRException.
     */
    public static KVMapDef getGlobalAliasTable() {
        KVMapDef ret = new KVMapDef();
        JRRptServer svr = ServiceContext.getInstance().getJRRptServer();

        AliasMappingManager AMM = svr.getAliasMappingManager();
        try {
            Map<String, List<FieldInfo>> AMT = AMM.getAllAlisasMappings();
            Iterator<Map.Entry<String, List<FieldInfo>>> entries =  AMT.entrySet().iterator();
            while(entries.hasNext()){
                Map.Entry<String, List<FieldInfo>> entry = entries.next();
                ret.put(entry.getKey(), getAliasFieldInfos(entry.getValue()));
            }
            return ret;
        }catch (RptServerException e){
            throw new WRException(262151, e);
        }

    }
    

    /**
     * One GROUP node per field. Field details give the business name first and categories from the
     * middle entries; the last entry is not used. Example: ["Revenue","Sales","Finance","x"] gives
     * business name "Revenue" and categories ["Sales","Finance"].
     */
    private static List<JNode> getAliasFieldInfos(List<FieldInfo> fields){
        List<JNode> ret = new ArrayList<JNode>();
        for (FieldInfo field : fields) {
            JNodeImpl node = new JNodeImpl(ResourceTypes.GROUP.intType(), field.getFieldName());
            node.setDataSourceName(field.getDataSource());
            node.setQueryName(field.getQuery());
            node.setAttribute("catalog", field.getCatalog());

            String[] FDs = field.getFieldDetails();
            node.setBusinessName(FDs[0]);
            JSONArray jary = new JSONArray();
            // With only one or two details the loop runs zero times and no "categories" attribute
            // is set.
            for (int i = 0; i < FDs.length - 2; i++) {
                jary.put(FDs[i + 1]);
            }
            if (jary.length() > 0) node.setAttribute("categories", jary.toString());

            // The full path becomes the description, and the part before the catalog name is split
            // into folders, e.g. "/Public/Sales/Orders.cat" with catalog "Orders.cat" gives
            // ["Public","Sales"]. The catalog name must occur in the full path.
            String fpath = field.getFullPath();
            node.setDescription(fpath);
            fpath = fpath.substring(0, fpath.indexOf(field.getCatalog()));

            jary = new JSONArray();
            StringTokenizer st = new StringTokenizer(fpath, "/");
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                jary.put(str);
            }
            if (jary.length() > 0) node.setAttribute("folders", jary.toString());

            ret.add(node);
        }
        return ret;
    }

    /**
     * A null def is rejected; otherwise the stored real path is returned with no lookup in the
     * resource manager.
     */
    public static String getCatalogRealPath(ResourceDef catDef, String user) throws WRException {
        if (catDef == null) {
            throw new WRException(524308, "catlog resouce def");
        }
        return catDef.getRealPath();
    }

    /**
     * File paths come back unchanged; resource paths go through the manager's report-version
     * lookup.
     */
    public static String getReportsRealPath(String rptset, int version, boolean isRealPath, String user) throws WRException {
        if (rptset == null) {
            throw new WRException(524308, "report resource path");
        }
        if (isRealPath) {
            return rptset;
        }
        JRRptServer svr = WRPTServiceContext.getInstance().getJRRptServer();
        ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
        // Version 0 is treated as -1, the value this file uses when no version is pinned.
        version = version == 0 ? -1 : version;
        String path = null;
        try {
            path = SM.getReportVersion(user, rptset, version)
                .getRealPath();
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681);
        }
        return path;
    }

    /**
     * Lookup failures are logged, not thrown, so callers get defaults: version -1, lastModified 0
     * and a null realPath.
     */
    public static ResourcePathInfo getReportPathInfo(String resPath, int version, boolean isRealPath, String user_id) {
        ResourcePathInfo ret = new ResourcePathInfo();
        // For a file path only version and lastModified are filled, and only if the file exists;
        // realPath stays null.
        if (isRealPath) {
            File f = new File(resPath);
            if (f.exists()){
                ret.version = -1;
                ret.lastModified = f.lastModified();
            }
            return ret;
        }

        JRRptServer svr = WRPTServiceContext.getInstance().getJRRptServer();
        ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
        // For a resource path the version record provides version and real path; last-modified is
        // read from the file only if it exists.
        try {
            ReportVersionRecord rec = SM.getReportVersion(user_id, resPath, version);
            ret.version = rec.getVersionNumber();
            ret.realPath = rec.getRealPath();
            File f = new File(ret.realPath);
            if (f.exists()) ret.lastModified = f.lastModified();
        } catch (NoPrivilegeException e) {
            WRException we = new WRException(262150, e);
            Logger.logW(we);
        } catch (UnknownResource e) {
            WRException we = new WRException(262151, e);
            Logger.logW(we);
        } catch (Exception e) {
            WRException we = new WRException(16711681, e);
            Logger.logW(we);
        }
        return ret;
    }

    /**
     * Same contract as getReportPathInfo, using catalog version records.
     */
    public static ResourcePathInfo getCatalogPathInfo(String resPath, int version, boolean isRealPath, String user_id) {
        ResourcePathInfo ret = new ResourcePathInfo();
        if (isRealPath) {
            File f = new File(resPath);
            if (f.exists()){
                ret.version = -1;
                ret.lastModified = f.lastModified();
            }
            return ret;
        }

        JRRptServer svr = WRPTServiceContext.getInstance().getJRRptServer();
        ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
        try {
            CatalogVersionRecord rec = SM.getCatalogVersion(user_id, resPath, version);
            ret.version = rec.getVersionNumber();
            ret.realPath = rec.getRealPath();
            File f = new File(ret.realPath);
            if (f.exists()) ret.lastModified = f.lastModified();
        } catch (NoPrivilegeException e) {
            WRException we = new WRException(262150, e);
            Logger.logW(we);
        } catch (UnknownResource e) {
            WRException we = new WRException(262151, e);
            Logger.logW(we);
        } catch (Exception e) {
            WRException we = new WRException(16711681, e);
            Logger.logW(we);
        }
        return ret;
    }

    /**
     * Defaults stand for "not found": version -1, lastModified 0 and no real path.
     */
    public static class ResourcePathInfo {
        public int version = -1;
        public long lastModified = 0;
        public String realPath;
    }

    /**
     * Fills a ReportInfoImpl for an existing or unsaved report: refreshed defs, display name,
     * cached catalog and report set attached as "catWrap" and "rptWrap", one SheetInfo per sheet
     * and the resource tree of the current report.
     */
    public static ReportInfoImpl createReportInfo(UserInfo user, ResourceDef rptDef, ResourceDef catDef) throws WRException {
        ReportInfoImpl report = new ReportInfoImpl();
        report.setOwner(user);
        report.setReportsResourceDef(rptDef);
        report.setCatalogResourceDef(catDef);

        String user_id = user.getUserID();

        String rptPath = rptDef.getPath();
        ExResourceManager RM = ResourceKit.getResourceManager();
        try {
            // Permission lookup failures are ignored and leave the def's earlier permission in
            // place.
            rptDef.setPermission(ResourceKit.getPermission(user, rptPath, RM));
        } catch (Exception e) {
        }
        boolean realRpt = rptDef.isRealPath();
        int rptVersion = rptDef.getVersion();
        // Type 0 marks an unsaved report, which has no stored version to look up and so gets
        // default path info.
        boolean isNew = rptDef.getType() == 0;
        report.setIsNewReport(isNew);
        ResourcePathInfo rptPathInfo = isNew ? new ResourcePathInfo() : getReportPathInfo(rptPath, rptVersion, realRpt, user_id);
        // The defs set at the start are replaced by ones rebuilt from the path info, so later code
        // must read them back from the report info rather than from rptDef.
        report.setReportsResourceDef(rptPath, rptPathInfo.version, realRpt, rptPathInfo.lastModified);
        report.getReportsResourceDef().setRealPath(rptPathInfo.realPath);
        String catPath = catDef.getPath();
        boolean realCat = catDef.isRealPath();
        int catVersion = catDef.getVersion();
        ResourcePathInfo catPathInfo = getCatalogPathInfo(catPath, catVersion, realCat, user_id);
        report.setCatalogResourceDef(catPath, catPathInfo.version, realCat, catPathInfo.lastModified);
        report.getCatalogResourceDef().setRealPath(catPathInfo.realPath);
        // The display name is the file name without its last extension, e.g. "/Sales/q1.cls" gives
        // "q1"; p > 0 keeps a name like ".hidden" whole.
        String rptName = FileUtil.getFileName(rptPath);
        int p = rptName.lastIndexOf(".");
        if(p > 0) rptName = rptName.substring(0,p);
        report.setDisplayName(rptName);
        // The catalog is loaded first because the report-set loader is given it to bind to.
        CatalogWrapper catWrap = getJetUUniverse(user, report.getCatalogResourceDef());
        report.putAttachedObject("catWrap", catWrap);
        ReportsWrapper rptWrap = getJetRptReportSet(user, report.getReportsResourceDef(), catWrap.catalog);
        report.putAttachedObject("rptWrap", rptWrap);
        JetRptReportSet rptset = rptWrap.rptset;

        // As in initReportInfo, the last sheet with status 3 becomes the current sheet.
        String[] sheetNames = rptset.getAllReportsName();
        for (String sheetName : sheetNames) {
            SheetInfoImpl sheet = createSheetInfo(catWrap.catalog, rptWrap.rptinfo1, rptPath, sheetName, user, null);
            report.addSheetInfo(sheet);
            if (sheet.getStatus() == 3) {
                report.setCurrentSheetName(sheetName);
            }
        }
        JNode resTree = DataKit.getReportResource(catWrap.catalog, rptset.getCurReport(), 2, user);
        report.setAvailableResource(resTree);
        return report;
    }
    
    /**
     * Adds one catalog reference for the new WebReport; the report info must already carry
     * "catWrap".
     */
    public static WebReport createWebReport(ReportInfoImpl rptInfo) {
        CatalogWrapper catWrap = (CatalogWrapper) rptInfo.getAttachedObject("catWrap");
        catWrap.catalog.refer(); // including catalog cache object

        return new WebReport(rptInfo); // the webReport owns the rptset.
    }

    /**
     * Lists the user's .wsld document tags sorted by name, excluding Blank.wsld, then makes sure
     * the default tag exists and puts it first.
     */
    public static Collection<DocumentTag> getDocumentTags(String user_id) throws WRException {
        ArrayList<DocumentTag> list = new ArrayList<DocumentTag>();
        WRPTServiceContext ctx = WRPTServiceContext.getInstance();
        String path = ctx.getDocumentTagPath(user_id);
        File folder = new File(path);

        // Keeps files ending in .wsld other than the default one, which is added separately at
        // index 0.
        class MyFilter implements FileFilter {

            public boolean accept(File pathname) {
                String fileName = FileUtil.getFileName(pathname.getPath());
                if (fileName.endsWith(docsuffix) && !DEFAULTDOCATG.equals(fileName)) {
                    return true;
                }
                return false;
            }
        }

        List<File> docList = FileUtil.listFiles(folder, new MyFilter(), null);
        docList = FileUtil.sortFilesByName(docList);
        int len = docList.size();

        for (int i = 0; i < len; i++) {
            File docFile = docList.get(i);
            String docPath = docFile.getAbsolutePath();
            // Each id combines path and last-modified time in hex, so an edited file gets a new
            // cache key.
            ID doc_id = Tools.getUniqueID(docPath, Long.toHexString(docFile.lastModified()));
            DocumentTag doc = getDocumentTag(doc_id, docPath);
            list.add(doc);
        }


        //add the default document....
        checkDefaultDocTag(path);
        // The folder path is joined directly with the file name, so the path from
        // getDocumentTagPath must end with a separator.
        File defaultFile = new File(path + DEFAULTDOCATG);
        String defaultPath = defaultFile.getAbsolutePath();
        ID doc_id = Tools.getUniqueID(defaultPath, Long.toHexString(defaultFile.lastModified()));
        DocumentTag doc = getDocumentTag(doc_id, defaultPath);
        list.add(0, doc); //the first item is the default tag...

        return list;
    }

    /**
     * docsuffix marks document-tag files and DEFAULTDOCATG names the default tag that
     * checkDefaultDocTag recreates from bundled resources.
     */
    public static final String docsuffix = ".wsld";
    public static final String DEFAULTDOCATG = "Blank.wsld";
    /**
     * Writes the bundled default tag and its preview image into the folder, but only when the tag
     * file itself is missing; a missing image alone is not restored.
     */
    private static void checkDefaultDocTag(String path) throws WRException {
        StringBuilder buf = new StringBuilder();
        buf.append(path).append(DEFAULTDOCATG);
        File docf = new File(buf.toString());
        // The same builder is extended, so the image path is the tag path plus ".png".
        File docp = new File(buf.append(".png").toString());

        if (!docf.exists()) {
            InputStream ins = null;
            FileOutputStream ous = null;
            try {
                ins = Tools.getResourceAsStream("doctag.cls.xml");
                ous = new FileOutputStream(docf);
                FileUtil.copyFile(ins, ous);
            } catch (IOException e) {
                throw new WRException(65537, e);
            } finally {
                try {
                    ous.close();
                } catch (Exception e) {
                }
                try {
                    ins.close();
                } catch (Exception e) {
                }
            }

            // Runs only after the tag copy succeeded, since a failed copy throws before reaching
            // it.
            try {
                ins = Tools.getResourceAsStream("doctag.png");
                ous = new FileOutputStream(docp);
                FileUtil.copyFile(ins, ous);
            } catch (IOException e) {
                throw new WRException(65537, e);
            } finally {
                try {
                    ous.close();
                } catch (Exception e) {
                }
                try {
                    ins.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads a document tag through the ObjectManager with a loader and cache entry for documents,
     * keyed by doc_id, which is also put under "rkey".
     */
    public static DocumentTag getDocumentTag(ID doc_id, String docPath) throws WRException {
        ObjectManager OM = WRPTServiceContext.getInstance().getObjectManager();
        
        ResourceWrapper res = new ResourceObject(new ObjectKey(doc_id), docPath, -1, true);
        ((ResourceObject) res).setLoader(new DocumentTagLoader());
        ((ResourceObject) res).setCachable(new CachedDocument());
        res.putDependentInfo("rkey", doc_id);
        try {
            res = OM.get(res);
        } catch (Exception e) {
            throw new WRException(262153, e);
        }
        return (DocumentTag) res.getObject();
    }

    /**
     * Style names are taken only from entries containing "<CSS>", cut before it, e.g. "Blue<CSS>"
     * gives "Blue". They are sorted case-insensitively and "None" is put first. A null list gives
     * an empty result without "None".
     */
    public static List<ReportStyle> getSupportedReportStyles() {
        ArrayList<ReportStyle> styles = new ArrayList<ReportStyle>();
        List list = CssStyleSheetManager.getSupportStyleNameList();
        if (list == null) {
            return styles;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String styleName = (String) list.get(i);
            int p = styleName.indexOf("<CSS>");
            if (p != -1) {
                styleName = styleName.substring(0, p);
                ReportStyle style = new ReportStyleImpl(styleName);
                styles.add(style);
            }
        }
        // Sorting runs before "None" is inserted, so it stays at index 0 whatever its spelling.
        Tools.sort(styles, Tools.SORT_ASCEND, new Comparator() {

            public int compare(Object o1, Object o2) {
                return ((ReportStyle) o1).getName().compareToIgnoreCase(((ReportStyle) o2).getName());
            }
        });
        styles.add(0, new ReportStyleImpl("None"));

        return styles;
    }

    /**
     * Saves a web report under a new or existing node: picks where the file is written, copies
     * linked sub-reports beside it, handles the catalog link or copy, writes through the
     * ObjectManager, and finally copies the destination's node settings into the node properties.
     */
    public static void saveAsReport(String user, SaveAsDef saveDef, WebReport webrpt) throws WRException {
        ExResourceManager RM = getResourceManager();

        JSONObject att = saveDef.getAttachedObject();
        boolean overwrite = saveDef.isWriteOver();
        // The "link" attribute defaults to true when absent, so saves link to the current catalog
        // unless told otherwise.
        boolean linked = att.optBoolean("link", true);
        String desc = saveDef.getDescription();
        ReportInfo rptInfo = webrpt.getReportInfo();
        boolean isNewReport = rptInfo.isNewReport();
        String desNode = saveDef.getFullName();
        String desPath = FileUtil.getFilePath(desNode);
        int desVersion = rptInfo.getReportVersion();
        PathInfo desPathInfo = null;
        try {
            desPathInfo = RM.getPathInfo(user, desPath);
        } catch (RptServerException e1) {
            Logger.logW(new WRException(262154, e1));
        }

        String srcNode = null;
        // An unsaved report has no folder of its own, so its source folder is taken as the
        // catalog's folder.
        if (isNewReport) {
            srcNode = FileUtil.getFilePath(rptInfo.getCatalogName()) + FileUtil.getFileName(rptInfo.getReportName());
        } else {
            srcNode = rptInfo.getReportName();
        }
        String srcPath = FileUtil.getFilePath(srcNode);
        boolean sameFolder = desPath.equals(srcPath);
        boolean isNodeExisted = RM.isNodeExist(desNode, user);
        // A failed destination lookup leaves desPathInfo null and is treated as non-dynamic.
        boolean isDynamicPath = desPathInfo != null ? desPathInfo.isDynamic() : false;
        boolean isTemp = false;
        String srcRealPath = null;
        ObjectKey oldCacheKey = new ObjectKey(Tools.parseID("dumbKey"));
        // Overwriting an existing node writes over its current file and passes the version and
        // cache key of what is replaced.
        if (isNodeExisted && overwrite) {
            ResourcePathInfo pathInfo = getReportPathInfo(desNode, -1, false, user);
            srcRealPath = pathInfo.realPath;
            desVersion = pathInfo.version;
            // The key is built from node path, version and last-modified time of the version being
            // replaced.
            oldCacheKey = new ObjectKey( ResourceDef.makeID(desNode, pathInfo.version, pathInfo.lastModified));
        } else if (!isDynamicPath) {
            // Non-dynamic targets get a fresh "deploy_<id>" folder under the temporary path, which
            // is joined without a separator and so must end with one.
            String tempPath = WRPTServiceContext.getInstance().getTemporaryPath() + "deploy_" + Tools.getUniqueID();
            File f = new File(tempPath);
            if (!f.exists()) f.mkdirs();
            srcRealPath = tempPath + File.separator + saveDef.getName();
            isTemp = true;
        } else {
            // Dynamic targets write straight into the destination folder's real directory.
            try {
                srcRealPath = desPathInfo.getRealPath() + File.separator + saveDef.getName();
            } catch (RptServerException e) {
                Logger.logW(new WRException(262154, e));
            }
        }

        // Link targets from fields and pictures are copied next to the report file before it is
        // saved.
        copyLinkReportToMainReportFolder(srcRealPath, srcPath, webrpt, RM, user);


        String catalog = rptInfo.getCatalogName();
        int catVersion = rptInfo.getCatalogVersion();
        // The catalog's real path is fetched once and used for the catalog copy and cluster
        // history updates below.
        String catRealPath = getCatalogPathInfo(catalog, catVersion, false, user).realPath;

        java.util.Properties props = new java.util.Properties();
        props.setProperty("jrs.node_type", String.valueOf(0));
        props.setProperty("jrs.node_status", Integer.toString(saveDef.getStatus()));
        props.setProperty("jrs.node_name", saveDef.getName());
        props.setProperty("jrs.deploy_from_file", srcRealPath);
        if (desc != null) props.setProperty("jrs.node_desc", desc);

        // Without linking, the node uses an inherited catalog; linking flips both flags and names
        // the catalog.
        String enableLink = "false";
        String inherited = "true";

        props.setProperty("jrs.catalog", catalog);
        props.setProperty("jrs.cat_version", String.valueOf(rptInfo.getCatalogVersion()));
        if (linked) {
            enableLink = "true";
            inherited = "false";
            props.setProperty("jrs.linked.catalog", catalog);
        } else if (!sameFolder) {
            // Unlinked saves into another folder need the catalog there too: a copy is deployed as
            // a node for normal folders or copied as files for dynamic ones.
            if (!isDynamicPath) {
                String catName = FileUtil.getFileName(catalog);
                String catDes = desPath + catName;
                deployCatalog(user, catDes, "", catRealPath);
            } else {
                String catRPath = FileUtil.getFilePath(catRealPath);
                String desRPath = FileUtil.getFilePath(srcRealPath);
                try {
                    // Copies every non-directory file beside the catalog except .wls and .cls
                    // files, compared in lower case.
                    class MyFilter implements FileFilter {
                        Set<String> set = Tools.stringArrayToSet(new String[]{WLS, CLS});
                        public boolean accept(File file) {
                            String path = file.getPath();
                            String suffix = FileUtil.getFileSuffix(path).toLowerCase();
                            return !set.contains(suffix) && !file.isDirectory();
                        }
                    }
                    FileUtil.copyPath(catRPath, desRPath, new MyFilter());
                } catch (IOException e) {
                    Logger.logW(new WRException(65537, e));
                }
            }
        }
        props.setProperty("jrs.enable.linked.catalog", enableLink);
        props.setProperty("jrs.is.use.inherited", inherited);
        // Deployment properties are handed over only when the file was written to a temp folder;
        // otherwise it is already in place.
        preserverReport(webrpt, desNode, desVersion, isTemp ? props : null, srcRealPath, user, oldCacheKey);

        // After writing in place over an existing node, the history file of that file is updated.
        if (!isTemp && overwrite) {
            try {
                jet.server.schedule.jrtasks.JRTUtil.updateHistFile(srcRealPath);
            } catch (IOException e) {
                Logger.logW(new WRException(65538, e));
            }
        }

        // In cluster mode a same-folder save also updates the catalog's history file.
        if (sameFolder && ServiceContext.getInstance().getJRRptServer().isClusterEnable()) {
            try {
                jet.server.schedule.jrtasks.JRTUtil.updateHistFile(catRealPath);
            } catch (IOException e) {
                Logger.logW(new WRException(65538, e));
            }
        }

        // Reads the destination node's NLS, profile, archive policy and status and writes them
        // back together with the catalog settings.
        try{
            PathInfo destPathInfo = RM.getPathInfo(user, desNode);

            props.setProperty("jrs.enable_nls", String.valueOf(destPathInfo.isEnableNLS()));
            if (destPathInfo.getProfileName() != null)
                props.setProperty("jrs.profile", destPathInfo.getProfileName());

            if (destPathInfo.isEnableArchivePolicy()) {
                props.setProperty("jrs.enable_archive_policy", String.valueOf(destPathInfo.isEnableArchivePolicy()));
                props.setProperty("jrs.archive_new_version", String.valueOf(destPathInfo.isArchiveNewVersion()));
                props.setProperty("jrs.maxversion", String.valueOf(destPathInfo.getMaxVersionAmount()));
            }

            // The node's stored status replaces the status taken from saveDef earlier, which was
            // only used for the deploy step.
            props.setProperty("jrs.node_status", String.valueOf(destPathInfo.getStatus()));

            RM.setNodeProperties(user, desNode, props, null);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }
    }

    /**
     * Writes the report set through the ObjectManager with the class-report preserver, then gives
     * the report info the def stored under "dep.rptdef" after the save and a display name from the
     * target path.
     */
    private static void preserverReport(WebReport webrpt, String desPath, int desVersion, java.util.Properties props, String resPath, String user_id, ObjectKey oldCacheKey) throws WRException {
        ObjectManager OM = WRPTServiceContext.getInstance().getObjectManager();
        ResourceWrapper res = new ResourceObject(oldCacheKey, resPath, -1, true);

        // The wrapper registers itself as a dependent, along with the target path, version and,
        // for temp-folder saves, the deploy properties.
        res.putDependentInfo("dep.wrapper", res);
        res.putDependentInfo("dep.desPath",    desPath);
        res.putDependentInfo("dep.desVersion", desVersion);
        if(props != null) res.putDependentInfo("dep.deploy", props);
        
        JetRptReportSet rptset = webrpt.getJetRptSet();
        RptSetDirectInfo rptsetInfo1 = null;
        try {
            // The report set is wrapped in a fresh direct-info object for the preserver.
            rptsetInfo1 = RptSetInfoFactory.createRptSetDirectInfo(rptset);
        } catch (JRScheduleException e1) {
            throw new WRException(327682, e1);
        }
        res.setObject(rptsetInfo1);
        res.putDependentInfo("dep.user", user_id);
        ((ResourceObject) res).setPreserver(new ClsReportPreserver());
        try {
            // Checked JException failures and any other Throwable map to two different error
            // codes.
            OM.saveAs(res);
        } catch (JException e) {
            throw new WRException(262154, e);
        } catch (Throwable e) {
            throw new WRException(16711681, e);
        }
        ReportInfoImpl rptInfo = webrpt.getReportInfo();
        // This entry is not put anywhere in this class before the save; it is read back from the
        // wrapper only after saveAs.
        ResourceDef rptDef = (ResourceDef)res.getDependentInfo("dep.rptdef");
        rptInfo.setReportsResourceDef(rptDef);
        rptInfo.setDisplayName(FileUtil.getFileNameWithoutSuffix(desPath));
    }

    /**
     * Adds a catalog node (node type 2) from a file, splitting the target into folder and node
     * name.
     */
    private static void deployCatalog(String user_id, String catDesFile, String catDesc, String catSrcRealFile) throws WRException {
        JRRptServer svr = WRPTServiceContext.getInstance().getJRRptServer();
        ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
        java.util.Properties props = new java.util.Properties();

        // The target is split at its last separator, e.g. "/Sales/Orders.cat" gives folder
        // "/Sales/" and name "Orders.cat".
        String desPath = FileUtil.getFilePath(catDesFile);
        props.setProperty("jrs.node_type", String.valueOf(2));
        String nodeName = FileUtil.getFileName(catDesFile);
        props.setProperty("jrs.node_name", nodeName);
        props.setProperty("jrs.deploy_from_file", catSrcRealFile);
        props.setProperty("jrs.node_desc", catDesc);
        try {
            SM.addResource(user_id, desPath, props, null);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }
    }

    /**
     * Archives a result file as a new version: results of unsaved reports go to the user's
     * personal folder, others are attached to their report node.
     */
    public static void deployResult(String user_id, String rptName, boolean isNewReport, String result_type, String desResName,  String srcRealFile) throws WRException {
        JRRptServer svr = WRPTServiceContext.getInstance().getJRRptServer();
        ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
        java.util.Properties props = new java.util.Properties();
        // Archive policy is switched on with new-version archiving for every result deployed here.
        props.setProperty("jrs.enable_archive_policy","true");
        props.setProperty("jrs.archive_new_version","true");
        props.setProperty("jrs.node_type", String.valueOf(1));
        props.setProperty("jrs.node_name", desResName);
        props.setProperty("jrs.result", srcRealFile);
        props.setProperty("jrs.node_desc", "");
        props.setProperty("jrs.result_type", result_type);
        if (isNewReport) {
            String onlyname = desResName;
            // The node name is the base name without extension, e.g. "/a/b/out.pdf" gives "out";
            // the name must contain a "." after its last "/".
            onlyname = onlyname.substring(onlyname.lastIndexOf("/")+1, onlyname.length());
            onlyname = onlyname.substring(0, onlyname.lastIndexOf("."));
            props.put("jrs.node_name", onlyname);
            String UserFolderStr = "/" + ResourceKit.USERFOLDERPATH;
            String folderPath = UserFolderStr + "/" + user_id + "/";
            try {
                SM.addResource(user_id, folderPath, props, null);
            } catch (NoPrivilegeException e) {
                throw new WRException(262150, e);
            } catch (UnknownResource e) {
                throw new WRException(262151, e);
            } catch (Exception e) {
                throw new WRException(16711681, e);
            }
        } else {
            // Existing reports keep results under the report itself, which is named again in the
            // properties.
            try {
                props.setProperty("jrs.report", rptName);
                SM.addResultInReport(user_id, rptName, props);
            } catch (NoPrivilegeException e) {
                throw new WRException(262150, e);
            } catch (UnknownResource e) {
                throw new WRException(262151, e);
            } catch (Exception e) {
                throw new WRException(16711681, e);
            }
        }
    }

    /**
     * A null or empty value list clears a control's selection by passing null.
     */
    public static void saveOnscreenFilter(Map<JetRptFilterControl, List<String>> ctrls) {
        Iterator<JetRptFilterControl> its = ctrls.keySet().iterator();
        while (its.hasNext()) {
            JetRptFilterControl ctrl = its.next();
            List<String> curValues = ctrls.get(ctrl);
            // Values are copied into a new array, so later changes to the list do not reach the
            // control.
            String[] values = curValues != null && !curValues.isEmpty() ? curValues.toArray(new String[0]) : null;

            ctrl.setCurrentSelects(values);
        }
    }

    /**
     * Each container named in the map gets its expression converted and set as its browser filter
     * with flag 4098; a failure is logged and the remaining containers are still processed.
     */
    public static void saveFilterInfo(JetRptReport rpt,
                                      Map<String, IBooleanExpression> filters) throws WRException {
        Iterator<String> dcs = filters.keySet().iterator();
        while (dcs.hasNext()) {
            String dcName = dcs.next();
            JetRptDataContainer dc = (JetRptDataContainer) rpt.nameToObject(dcName);
            IExpression iexp = filters.get(dcName);
            CvIExpression cv = new CvIExpression();
            JetFilterExpression filterExp = null;
            try {
                filterExp = cv.cvIExpresstion(iexp);
                ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic())
                        .setBrowserJetFilterExpression(dc, filterExp, 4098);
            } catch (Exception e) {
                WRException we = new WRException(327684, e);
                Logger.logE(we);
            }
        }
    }

    public static void saveSortInfo(JetRptReport rpt,
                                    Map<String, JetRptSortContainer> sorts) {
        Iterator<String> dcs = sorts.keySet().iterator();
        while (dcs.hasNext()) {
            String dcName = dcs.next();
            JetRptDataContainer dc = (JetRptDataContainer) rpt.nameToObject(dcName);
            JetRptSortContainer sort = sorts.get(dcName);
            // Containers without a sort, or that do not support browse actions, are left
            // unchanged.
            if (sort != null && ReportTools.supportBrowseAction(dc)) {
                Vector children = dc.getChildren();
                for (int i = 0; children != null && i < children.size(); i++) {
                    Object el = children.elementAt(i);
                    if (el instanceof JetRptSortContainer) {
                        // Existing sort containers are removed before the new one is added, so
                        // each container keeps at most the one sort given here.
                        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) el);
                    }
                }
                ObjectLogicFactory.getBasicComponentLogic().add(dc, sort);
            }
        }
    }

    /**
     * Copies a named file into the catalog's folder via the adhoc resource manager; copy failures
     * share one error code.
     */
    public static void copyResource2CatalogFolder(WRPTServiceContext context,
                                                  ResourceDef catDef,
                                                  String user,
                                                  String fileName) throws WRException {
        AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(context.getJRRptServer());
        String path = getCatalogRealPath(catDef, user);
        path = FileUtil.getFilePath(path);
        try {
            AM.copyTo(user, "", fileName, path);
        } catch (Exception e) {
            throw new WRException(262155, e);
        }
    }

    /**
     * True when the string contains "/" or the platform separator, e.g. "a/b" is true and "a.png"
     * false; null gives false.
     */
    public static boolean isURL(final String fileName) {
        boolean ret = false;
        if (fileName != null) {
            ret = fileName.indexOf("/") != -1 || fileName.indexOf(File.separator) != -1;
        }
        return ret;
    }
    /**
     * Finds report links in the current report's fields and pictures and copies each linked report
     * file next to the main report file when it is not already there, taking the source from the
     * main report's resource folder.
     */
    private static void copyLinkReportToMainReportFolder(String mainRptRealPath,
                                                         String mainRptRsPath,
                                                         WebReport webrpt,
                                                         ExResourceManager RM,
                                                         String user) {
        JetRptReport rpt = webrpt.getJetRptSet().getCurReport();
        List<Class> clz = new ArrayList<Class>(){};
        clz.add(JetRptField.class);
        clz.add(JetRptPicture.class);
        clz.add(JetRptChartPlatform.class);
        Map<Class, List<JetRptObject>> objs = new HashMap<Class, List<JetRptObject>>();
        // Results are grouped by class into objs; only the classes listed in clz are collected.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, clz, objs);
        ArrayList<String> linkRptNames = new ArrayList<String>();
        Iterator<Class> it = clz.iterator();
        while(it.hasNext()){
            List<JetRptObject> jetobjs = objs.get(it.next());
            if(jetobjs == null || jetobjs.size() == 0) continue;
            for(JetRptObject o: jetobjs){
                JetLink jLink = null;
                if(o instanceof JetRptField){
                    jLink = ((JetRptField)o).getLinkProperty();
                }else if(o instanceof JetRptPicture){
                    jLink = ((JetRptPicture)o).getLinkProperty();                    
                }
                // Only non-empty links of type 0 count; the first part of the parsed report name
                // is taken as the file name.
                if(jLink != null && !jLink.isEmpty() && jLink.getLinkType()==0){
                    String[] names = JetRptField.parseRptName(jLink.getReportName());
                    linkRptNames.add(names[0]);
                }
            }
        }
        // The file name is joined directly to the directory part, so that part must end with a
        // separator.
        mainRptRealPath = FileUtil.getFilePath(mainRptRealPath);
        for(String fileName : linkRptNames){
            String linkRpt = mainRptRealPath + fileName;
            File file = new File(linkRpt);
            // Files already present are kept; lookup or copy failures are logged and the next link
            // is tried.
            if(!file.exists()){
                try {
                    PathInfo pathInfo = RM.getPathInfo(user, mainRptRsPath + fileName);
                    String linksrc = pathInfo.getRealPath();
                    FileUtil.copyFile(linksrc, linkRpt);
                } catch (RptServerException e) {
                    Logger.logW(new WRException(262154, e));
                } catch (IOException e) {
                    Logger.logW(new WRException(65537, e));
                }
            }
        }
    }

    /**
     * Returns the catalog's directory joined directly with resName.
     */
    public static String getCatalogRelatedResource(ResourceDef catDef, String user, String resName) throws WRException {
        String path = getCatalogRealPath(catDef, user);
        path = FileUtil.getFilePath(path);
        return path + resName;
    }


    /**
     * Copies the bundled DetailTable.wls into targetDir, adding the source URL to the message of
     * any copy failure.
     */
    public static void copyDetailTableTemplate(File targetDir) throws FileNotFoundException, IOException {
        URL url = Tools.getResource(DETAILTABLE);
        File dest = new File(targetDir, DETAILTABLE);
        try {
            FileUtil.copyFile(url.openStream(), new FileOutputStream(dest));
        } catch (IOException e) {
            throw new IOException("Can not copy the file:" + url.toString(), e);
        }
    }

    public static final String DETAILTABLE = "DetailTable.wls";

    /**
     * Preserver instances keyed by the names in preserver.properties, filled by the static
     * initializer below.
     */
    private static HashMap<String, Preserver> preservers = new HashMap<String, Preserver>();
    /**
     * Maps a file extension to a key in preservers; extensions with no entry, such as wls, have no
     * preserver.
     */
    private static HashMap<String, String> PreserverMap;

    static {
        //Load the Preservers...
        Properties props = Tools.getProperties("preserver.properties");
        // A class that cannot be found or created is only printed and skipped, leaving its key
        // absent so saveAs later reports no preserver.
        Iterator<Object> it = props.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            String className = props.getProperty(key);
            Class clazz = null;
            try {
                clazz = Class.forName(className);
                Preserver saver = (Preserver) clazz.newInstance();
                preservers.put(key, saver);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }finally{
                clazz = null;
            }
        }

        // All four report-set extensions share one preserver key; components and dashboards each
        // have their own.
        PreserverMap = new HashMap<String,String>();
        PreserverMap.put(CLS, "pagereport.preserver");
        PreserverMap.put(CLX, "pagereport.preserver");
        PreserverMap.put(RPT, "pagereport.preserver");
        PreserverMap.put(CLSXML, "pagereport.preserver");
        PreserverMap.put(LC, "component.preserver");
        PreserverMap.put(DSH, "dashboard.preserver");
    }

    /**
     * Builds a path in the user's personal folder, e.g. user "u1", name "sales", ext "cls" gives
     * "/USERFOLDERPATH/u1/sales.cls".
     */
    public static String getMyReportName(String user, String name, String ext){
        StringBuilder buf = new StringBuilder();
        buf.append("/").append(USERFOLDERPATH)
           .append("/").append(user)
           .append("/").append(name)
           .append(".").append(ext);
         return buf.toString();
    }

    /**
     * Display names for the top folders shown under the virtual roots.
     */
    public static final String PUBLICREPORTS = "Public Reports";
    public static final String MYREPORTS = "My Reports";
    public static final String COMPONENTLIB = "Componnet Library";
    public static final String PUBLICCOMPS = "Public Components";
    public static final String MYCOMPS = "My Components";
    /**
     * Container for personal component folders, which getResourceTree extends with "/" and the
     * user id.
     */
    public static final String USERCOMPSPATH = "/COMPONENT_LIB/"+USERFOLDERPATH;
    
    /**
     * Picks a preserver by the name's extension and delegates the save to it, after cutting an
     * over-long name and checking it is a valid node name.
     */
    public static ResourceDef saveAs(SaveAsDef def, UserInfo user, Object obj) throws WRException{
        String fileName = def.getName();
        String ext = FileUtil.getFileSuffix(fileName, SUFFIX);
        // The cut keeps the extension: a 300-character name ending in "cls.xml" keeps its first
        // 247 characters, then "." and "cls.xml", 255 in all.
        if (fileName.length() > SYSTEMFILELENGTH) {
            fileName = fileName.substring(0, SYSTEMFILELENGTH - ext.length() - 1) + "." + ext;
            def.setName(fileName);
        }

        if (!APIUtil.isValidNodeName(fileName)){
            throw new WRException(262160, fileName);
        }

        // The extension maps to a preserver key, and the key to an instance; a miss at either step
        // ends in the error below.
        String preserverName = PreserverMap.get(ext);
        
        Preserver saver = null;

        if(preserverName != null) saver = preservers.get(preserverName);
        
        if(saver != null){
            return saver.saveAs(def, user, obj);
        }else{
            throw new WRException(524293, "Can not find the preserver for " + def.getName());
        }
    }
}
