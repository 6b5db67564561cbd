/*
 * Saves a dashboard gadget's report set as a component resource in the repository. saveAs finds
 * the gadget in the VFS process tree from ids in the attached JSON and takes the web report from
 * its engine. It converts the report set to an LC object and writes that to a uniquely named
 * temporary .lc file. It then either overwrites an existing node, setting its properties and
 * copying the file over the node's real path, or adds a new resource deployed from the temporary
 * file. The temporary file is deleted in a finally block.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.reportset.JetRptReportSet;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.jrtasks.JRTUtil;

public class CompPreserver implements Preserver {
	
	
	@Override
	public ResourceDef saveAs(SaveAsDef def, UserInfo user, Object obj) throws WRException {
        String pid = null;
        String lcid = null;
        String dsbid = null;
        JSONObject attached = def.getAttachedObject();
        // These three ids together locate the gadget in the VFS, as getGadgetFile shows.
        pid = attached.optString("j$vm_pid");
        dsbid = attached.optString("jrd_dsbid");
        lcid = attached.optString("jrd_lcid");
        String userid = user.getUserID();
        
		VFile gadgetFile = getGadgetFile(pid,dsbid,lcid);
		// The gadget file's "lce" attribute must hold an LCEngineImpl, or the cast fails.
		LCEngineImpl LE = (LCEngineImpl)gadgetFile.getAttribute("lce");
        WebReport wrpt = LE.getWebReport();

        // The report's catalog becomes the linked catalog of the saved component in both branches
        // below.
        ResourceDef crd = wrpt.getReportInfo().getCatalogResourceDef();
        JetRptReportSet rptset = wrpt.getJetRptSet();
        
        LCObject lc = TemplateKit.convertRptSetToLC(rptset,null,null);
        
		ServiceContext ctx = ServiceContext.getInstance();
		File tempDir = ctx.getTempDir();
        // A unique ID is used as the name, so concurrent saves do not collide in the shared temp
        // directory.
        String compName = Tools.getUniqueID().toString();
        
        File lcTempFile = new File(tempDir,compName+".lc");
        
        try {
        try {
			// A write failure becomes WRException 327692. It is inside the outer try, so the
			// finally block still removes any partial file.
			ReportLoader.save((JetObject) lc, compName, lcTempFile.getAbsolutePath());
		} catch (WriteFailureException e) {
			throw new WRException(327692, e);
		}
		ExResourceManager RM = ResourceKit.getResourceManager();
        String desNode = def.getFullName();
        String desPath = FileUtil.getFilePath(desNode);
        // This existence check chooses between overwriting the node in place and adding a new
        // resource.
        boolean isNodeExisted = RM.isNodeExist(desNode,userid);
        Properties props = new Properties();
        if(isNodeExisted) {//回写覆盖
            String dirRealPath = null;
            try {
            	PathInfo desPathInfo = RM.getPathInfo(userid, desNode);
            	dirRealPath = desPathInfo.getRealPath();
                // On overwrite, the catalog link is reapplied and inheritance is turned off. The
                // node's NLS, profile and archive settings are read from its PathInfo and written
                // back, so they are kept. The archive settings are written only when the archive
                // policy is enabled.
                props.setProperty( "jrs.linked.catalog", crd.getPath() );
                props.setProperty( "jrs.enable.linked.catalog", "true" );
                props.setProperty( "jrs.is.use.inherited", "false" );
                props.setProperty( "jrs.enable_nls", String.valueOf(desPathInfo.isEnableNLS()));
                if (desPathInfo.getProfileName() != null) {
                    props.setProperty( "jrs.profile", desPathInfo.getProfileName());
                }
                if (desPathInfo.isEnableArchivePolicy()) {
                    props.setProperty( "jrs.enable_archive_policy", String.valueOf(desPathInfo.isEnableArchivePolicy()));
                    props.setProperty( "jrs.archive_new_version", String.valueOf(desPathInfo.isArchiveNewVersion()));
                    props.setProperty( "jrs.maxversion", String.valueOf(desPathInfo.getMaxVersionAmount()));
                }
                // dirRealPath is read in this same try before the properties are set. The copy
                // below needs it, and each checked exception maps to its own error code.
                RM.setNodeProperties(userid, desNode, props, null);
            } catch (RptServerException e) {
                    throw new WRException(262154, e);
            } catch (NoPrivilegeException e) {
                    throw new WRException(262150, e);
            } catch (NodeExistsException e) {
                    throw new WRException(262162, e);
            } catch (UnknownResource e) {
                    throw new WRException(262151, e);
            }
            try {
                    // The content is replaced by copying straight over the node's real file path,
                    // not through the resource manager.
                    FileUtil.copyFile(lcTempFile.getAbsolutePath(), dirRealPath);
            } catch (IOException e) {
                    throw new WRException(65537, e);
            }
            // The history file for that path is updated only when clustering is enabled on the
            // report server. Its failure is reported as 65538.
            if(ctx.getJRRptServer().isClusterEnable()){
                    try {
                            JRTUtil.updateHistFile(dirRealPath);
                    } catch (IOException e) {
                            throw new WRException(65538, e);
                    }
            }
        } else {
            // A new node is created under the parent path of the full name, named by
            // def.getName(), and deployed from the temporary file path.
            props.setProperty( "jrs.node_type", String.valueOf( 4 ) );
            props.setProperty( "jrs.node_name", def.getName() );
            props.setProperty( "jrs.deploy_from_file", lcTempFile.getAbsolutePath() );
            props.setProperty( "jrs.linked.catalog", crd.getPath() );
            props.setProperty( "jrs.enable.linked.catalog", "true" );
            props.setProperty( "jrs.is.use.inherited", "false" );
            try {
                    RM.addResource( userid, desPath, props, null );
            } catch (NoPrivilegeException e) {
                    throw new WRException(262150, e);
            } catch (NodeExistsException e) {
                    throw new WRException(262162, e);
            } catch (UnknownResource e) {
                    throw new WRException(262151, e);
            }
        }
        } finally {
        // The temp file is removed once the save has finished, whether it succeeded or failed.
        if (lcTempFile.exists()) {
        	lcTempFile.delete();
        }
        }
		// The ResourceDef returned is newly built and carries nothing from the saved node.
		return new ResourceDef();
	}
	
    private VFile getGadgetFile(String pid,String dsbid,String lcid) {
    	VFileSystem VFS = ServiceContext.getInstance().getVFS();
		// The path is built as pid/dashboard/dsbid/gadget/lcid, for example
		// "p1/dashboard/d2/gadget/g3".
		return VFS.getProc().getFile(pid+"/dashboard/"+dsbid+"/gadget/"+lcid);
    }
	
}
