/*
 * Writes a dashboard to disk as indented JSON and publishes it as a server resource. saveAs first
 * writes the dashboard into the temp folder of its working area in the virtual file system. It
 * then takes one of three routes: it copies that folder to a real or dynamic destination, copies
 * into the folder of an existing node, or registers a new node deployed from the temp file.
 * Finally it updates and refreshes the dashboard's ResourceDef. resolveInFolder keeps the
 * requested name from resolving outside the temp or destination folder.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DshResFileFilter;
import com.mirevo.web.modules.resource.service.util.Preserver;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.jrtasks.JRTUtil;

public class DashboardPreserver implements Preserver {

	/**
	 * DashboardLoader reads encoding too, so saving and loading use the same charset. Both fields
	 * are public and non-final, so changing them affects every later save and load.
	 */
	public static String encoding = "UTF8";
	public static String fileExt = ".dsh";
	public static final String TEST_FILE_PATH = "d:/temp/demo.dsh";

	public void saveTo(Dashboard dsb, final String fileName) throws WRException {
		// The extension is appended only when it is missing: "sales" is written as "sales.dsh",
		// while "sales.dsh" stays as it is.
		File outputFile = new File(fileName.endsWith(fileExt) ? fileName : (fileName + fileExt));
		Writer output = null;
		try {
			output = new OutputStreamWriter(new FileOutputStream(outputFile), encoding);
			// The FileOutputStream has already created the file, so a null JSON result leaves it
			// empty. toString(4) indents each nesting level by four spaces.
			JSONObject jsobj = (JSONObject) dsb.toJSONObject();
			if(jsobj != null){
				output.write(jsobj.toString(4));
			}
		} catch (UnsupportedEncodingException e) {
			throw new WRException(1, e);
		} catch (FileNotFoundException e) {
			throw new WRException(65538, e);
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e) {
			throw new WRException(196609, e);
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (Exception e) {
				}
		}
	}

	@Override
	public ResourceDef saveAs(SaveAsDef def, UserInfo user, Object obj) throws WRException {
		// The attached object holds the process id and dashboard id that locate the working
		// folder. It must also hold a "tagRes" ResourceDef for the destination, because isRealPath
		// is called on it.
		JSONObject attached = def.getAttachedObject();
		String pid = attached.optString("j$vm_pid");
		String dsbid = attached.optString("jrd_dsbid");
		VFile dsbFile = getDsbFile(pid, dsbid);
		File tmpDir = ((HostDir) dsbFile.getFile("temp")).getRealFile();
		File tmpDsb = resolveInFolder(tmpDir, def.getName());
		Dashboard D = (Dashboard) obj;
		boolean isNew;
		ResourceDef dsbRes = D.getResourceDef();
		// isNew is decided before a missing ResourceDef is created. A dashboard with no
		// ResourceDef and one typed NEWDASHBD are therefore both retyped as DASHBOARD at the end.
		isNew = (dsbRes == null || dsbRes.getType() == ResourceTypes.NEWDASHBD.intType());
		if (dsbRes == null) {
			dsbRes = new ResourceDef();
			D.setResourceDef(dsbRes);
		}
		saveTo((Dashboard) obj, tmpDsb.getAbsolutePath());
		String desNode = def.getFullName();
		String desPath = FileUtil.getFilePath(desNode);
		ResourceDef tagRes = (ResourceDef) attached.opt("tagRes");
		// Real-path destinations get a plain folder copy. Otherwise the resource manager's path
		// info decides between a dynamic copy, overwriting an existing node, or creating a new
		// one.
		if (tagRes.isRealPath()) {
			copyDashboard(tmpDir.getAbsolutePath(), tagRes.getFullPath(), def.getName());
			dsbRes.setIsRealPath(true);
		} else {
			ServiceContext ctx = ServiceContext.getInstance();
			ExResourceManager RM = ResourceKit.getResourceManager();
			PathInfo desPathInfo = null;
			String desRealPath = null;
			boolean isDynamic = false;
			try {
				desPathInfo = RM.getPathInfo(user.getUserID(), tagRes.getFullPath());
				isDynamic = desPathInfo.isDynamic();
				desRealPath = desPathInfo.getRealPath();
			} catch (RptServerException e) {
				throw new WRException(262164, e);
			}
			if (isDynamic) {
				copyDashboard(tmpDir.getAbsolutePath(), desRealPath, def.getName());
			} else {
				// An existing node is overwritten by copying into the folder of its real file, and
				// in a cluster its history file is updated afterwards. A missing node is created
				// by addResource, which deploys it from the temp file.
				boolean isNodeExisted = RM.isNodeExist(desNode, user.getUserID());
				if (isNodeExisted) {
					try {
						desPathInfo = RM.getPathInfo(user.getUserID(), desNode);
						desRealPath = FileUtil.getFilePath(desPathInfo.getRealPath());
					} catch (RptServerException e) {
						throw new WRException(262164, e);
					}
					copyDashboard(tmpDir.getAbsolutePath(), desRealPath, def.getName());
					if (ctx.getJRRptServer().isClusterEnable()) {
						try {
							JRTUtil.updateHistFile(desRealPath);
						} catch (IOException e) {
							throw new WRException(65538, e);
						}
					}
				} else {
					Properties props = new Properties();
					props.setProperty("jrs.node_type", String.valueOf(0));
					props.setProperty("jrs.node_name", def.getName());
					props.setProperty("jrs.deploy_from_file", tmpDsb.getAbsolutePath());
					try {
						VersionRecord vr = RM.addResource(user.getUserID(), desPath, props, null);
						// A null VersionRecord is treated as failure even though no exception was
						// raised.
						if (vr == null) {
							throw new WRException(262161);
						}
					} catch (NoPrivilegeException e) {
						throw new WRException(262150, e);
					} catch (NodeExistsException e) {
						throw new WRException(262162, e);
					} catch (UnknownResource e) {
						throw new WRException(262151, e);
					}
				}
			}
		}
		// The definition is pointed at the destination node, and the node's file name becomes the
		// display name. The caller receives the ResourceDef returned by updateResourceDef.
		dsbRes.setPath(desNode);
		dsbRes.setDisplayName(FileUtil.getFileName(desNode));
		if (isNew)
			dsbRes.setType(ResourceTypes.DASHBOARD.intType());
		try {
			dsbRes = ResourceKit.updateResourceDef(user, dsbRes);
		} catch (RptServerException e) {
			throw new WRException(262164, e);
		}
		return dsbRes;
	}

	/**
	 * Copies the dashboard file into desFolder under the checked name, then copies whatever else
	 * in srcFolder the DshResFileFilter accepts.
	 */
	private void copyDashboard(String srcFolder, String desFolder, String dashFile) throws WRException {
		try {
			FileUtil.copyFile(new File(srcFolder, dashFile), resolveInFolder(new File(desFolder), dashFile));
			FileUtil.copyPath(srcFolder, desFolder, new DshResFileFilter());
		} catch (IOException e) {
			throw new WRException(65537, e);
		}
	}

	/**
	 * Accepts the name only if its canonical path starts with the folder's canonical path plus a
	 * separator. For folder /tmp/a, "x.dsh" passes, while "../b.dsh" resolves to /tmp/b.dsh and is
	 * rejected. The trailing separator also rejects sibling folders such as /tmp/ab/x.
	 */
	private static File resolveInFolder(File folder, String name) throws WRException {
		File target = new File(folder, name);
		try {
			String basePath = new File(folder, ".").getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!target.getCanonicalPath().startsWith(prefix)) {
				throw new WRException(65537, new IOException("Invalid file name: " + name));
			}
		} catch (IOException e) {
			throw new WRException(65537, e);
		}
		return target;
	}

	private VFile getDsbFile(String pid, String dsbid) {
		VFileSystem VFS = ServiceContext.getInstance().getVFS();
		// The working folder is "<pid>/dashboard/<dsbid>" under the VFS process root; for example,
		// pid "p1" with dsbid "d2" gives "p1/dashboard/d2".
		return VFS.getProc().getFile(pid + "/dashboard/" + dsbid);
	}

}
