/*
 * Applies a document tag template to the report under edit. doAction loads the template by id and
 * path, writes the client's values into the template's own report set with updateDocTag, and takes
 * the page panels of the template's first report. Those panels are grouped by mask into front,
 * content and back, then applied to the current report through UpdatePagePanelActionBuilder, and
 * the web objects are resynced. The updateImage override either rewrites an unchanged local
 * picture file or points the picture at a new URL or file name, copying the file into the catalog
 * folder. Embedded images are stripped from the copied panels, so pictures are referenced only by
 * name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.DocumentTag;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.util.ImageEncoder;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

public class WApplyDocumentTagAction extends ApplyLabelDefProps {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties props = param.getAllParameters();
		DoctagDef docDef = null;

		// The definition arrives either as a JSON string, which is parsed here, or as a DoctagDef
		// that has already been parsed.
		Object dDef = props.get("jrd_objdef");
		if (dDef instanceof String) {
			try {
				docDef = DoctagDef.parse((String)dDef);
			} catch (JSONException e) {
				WRException we = new WRException(
						196610, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		} else {
			docDef = (DoctagDef) dDef;
		}
		
		try {
			// 通用DocTag模板实例化
			DocumentTag dtag = ResourceKit.getDocumentTag(docDef.getId(),
					docDef.getRealPath());
			// 获取DocTag模板的ReportSet
			JetRptReportSet rptSet = dtag.getJetRptReportSet();
			// 将客户端传递的参数更新到DocTag模版中
			updateDocTag(docDef, rptSet);

			// 获取DocTag模版中的PP，将其应用到设计器中的报表
			List<JetRptPagePanel[]> pList = getPagePanels(rptSet,
					docDef.getMask());

			// rptSet now refers to the designer's report set instead of the template's. The panels
			// collected above from the template are therefore applied to the report currently
			// being edited.
			rptSet = E.getWebReport().getJetRptSet();
			UpdatePagePanelActionBuilder builder = new UpdatePagePanelActionBuilder(
					rptSet.getCurReport(), pList);

			builder.build().doAction();
			// the pages were replaced: the web objects of the sheet are made again
			ReportSynTool.synReportMode(E.getWebReport());

		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		return new ActionResultImpl();
	}

	// 设置Image属性
	@Override
	void updateImage(LabelDef lDef, JRObjectTemplate o)
			throws WRException {
		// The client's value is compared with the picture name currently stored in the template's
		// PictureName property.
		String url = (String) lDef.getSingleRealValue();
		JetImgProperty picPro = (JetImgProperty) o
				.getProperty("PictureName");
		String picName = picPro.get();
		// When the names match and the picture is a URL, nothing is changed.
		if (isSame(url, picName)) {
			if (!ResourceKit.isURL(picName)) {
				// 模板图片没有更改，无需更改Doctag模板
				Object imgobj = picPro.getObject();
				File imgFile = hasUnderCatalog(picName);
				// Writing needs both an existing file in the catalog folder and an image held by
				// the property; if either is missing, nothing is written. Missing-file and other
				// I/O errors map to two different error codes.
				if (imgFile != null && imgobj != null) {
					try {
						// 虽然是同一个资源文件名，但是内容有可能变化了，所以要重新输出到向服务器上
						writeImage(imgFile, (Image) imgobj,
								picPro.getImageType());
					} catch (FileNotFoundException e) {
						throw new WRException(
								65538, e);
					} catch (IOException e) {
						throw new WRException(
								65537, e);
					}
				}
			}
		} else {
			if (ResourceKit.isURL(url)) {
				/* 客户端替换的是一个URL，用该URL值作属性设置即可 */
				o.getProperty("PictureName").set(url);
			} else {
				/* 客户端替换的是一个本地资源，需要在web服务器上建立一个文件 */
				String URLseparator = "/";

				// 去掉URL url可能是一个URL或者一个没有经过解析的IE路径或者一个没有经过解析的FireFox路径
				int temp = url.lastIndexOf(URLseparator); // 找出最后一个"/"的位置
				// Keeps only the text after the last "/"; for example "a/b/logo.png" gives
				// "logo.png". If there is no "/", lastIndexOf returns -1 and the whole string is
				// kept.
				picName = url.substring(temp + 1);
				
				o.getProperty("PictureName").set(picName);
				
				// 把客户端替换的那个图片copy到Template目录下面去
				String user = channel.getUserInfo().getUserID();
				// The file named picName is copied into the current user's folder for the report's
				// catalog resource.
				WRPTServiceContext context = WRPTServiceContext.getInstance();
				ResourceDef catDef = E.getWebReport().getReportInfo()
						.getCatalogResourceDef();
				ResourceKit.copyResource2CatalogFolder(context, catDef,
						user, picName);
			}
		}
	}

	/**
	 * Returns three arrays in the order front, content, back, any of which may be empty. If the
	 * set has no reports, the returned list is empty instead. Only the first name returned by
	 * getAllReportsName is used.
	 */
	private List<JetRptPagePanel[]> getPagePanels(JetRptReportSet rptSet, int mark) {
		List<JetRptPagePanel[]> pList = new ArrayList<JetRptPagePanel[]>();
		
		String[] names = rptSet.getAllReportsName();
		if (names == null || names.length == 0)
			return pList;
		
		JetRptReport rpt = rptSet.getReport(names[0]);
		
		Vector<JetRptPagePanel> panels = ObjectLogicFactory.getPageLogic()
				.getPagePanels(rpt);
		Vector<JetRptPagePanel> frontP = new Vector<JetRptPagePanel>();
		Vector<JetRptPagePanel> contentP = new Vector<JetRptPagePanel>();
		Vector<JetRptPagePanel> backP = new Vector<JetRptPagePanel>();

		JetRptPagePanel panel;
		for (int i = 0; i < panels.size(); i++) {
			// removeImageObj works on the duplicate returned by deepDup, not on the panel held in
			// the template.
			panel = (JetRptPagePanel) ((panels.get(i)).deepDup());
			removeImageObj(panel);

			// pageUsage holds an Integer. Values other than 0, 1 and 2 match no case, so those
			// panels are dropped.
			int pType = ((Integer) (panel.pageUsage.getValue())).intValue();
			// 0: 封面, 1: 内容, 2: 封底
			switch (pType) {
			case 0:
				// Front pages are kept for mask 2 or 3, back pages for mask 1 or 3, and content
				// pages always. For example, mask 1 gives content and back, and mask 0 gives only
				// content.
				if (mark == 2 || mark == 3)
					frontP.add(panel);
				break;
			case 1:
				contentP.add(panel);
				break;
			case 2:
				if (mark == 1 || mark == 3)
					backP.add(panel);
				break;
			}

		}
		
		// Each group is copied into an array of exactly its size, so an empty group yields an
		// empty array, never null.
		JetRptPagePanel[] panelArray = new JetRptPagePanel[frontP.size()];
		frontP.toArray(panelArray);
		pList.add(panelArray);
		
		panelArray = new JetRptPagePanel[contentP.size()];
		contentP.toArray(panelArray);
		pList.add(panelArray);
		
		panelArray = new JetRptPagePanel[backP.size()];
		backP.toArray(panelArray);
		pList.add(panelArray);
		
		return pList;
	}

	private void writeImage(File f, Image img, int type)
			throws FileNotFoundException, IOException {
		// The finally block closes the stream even if encoding or writing throws.
		FileOutputStream out = new FileOutputStream(f);
		try {
			byte[] b = encodeImg(img, type);
			out.write(b);
		} finally {
			out.close();
		}
	}

	private byte[] encodeImg(Image img, int type) throws IOException {
		ImageEncoder encoder = new ImageEncoder();
		byte[] bateArray = null;
		// Type 3 selects PNG and type 4 selects GIF.
		switch (type) {
		case 3:
			bateArray = encoder.renderImageToPNG(img);
			break;
		case 4:
			bateArray = encoder.renderImageToGif(img);
			break;
		default:
			// other types are encoded as jpeg
			bateArray = encoder.renderImageToJpeg(img);
			break;
		}
		return bateArray;
	}

	/**
	 * Builds the path of picName inside the user's catalog folder. It returns that File only when
	 * the file is there, and null otherwise.
	 */
	private File hasUnderCatalog(String picName) throws WRException {
		ReportInfoImpl rinfo = E.getWebReport().getReportInfo();
		String catrealpath = ResourceKit.getCatalogRealPath(rinfo
				.getCatalogResourceDef(), channel.getUserInfo().getUserID());
		// The picture name is appended directly to the folder path returned by getFilePath.
		String imagePath = FileUtil.getFilePath(catrealpath) + picName;
		File imgFile = new File(imagePath);
		if (!imgFile.exists())
			return null;
		return imgFile;
	}

	boolean isSame(String clientPicName, String objPicName) {
		// A case-sensitive String.equals; clientPicName must not be null.
		return clientPicName.equals(objPicName);
	}

	void removeImageObj(JetRptPagePanel panel) {
		// Walks every object under the panel. For each picture, every image property keeps its
		// name but loses its embedded image, and the picture's own embedded bytes are emptied with
		// embedding switched off.
		TreeIterater it = new TreeIterater(panel, false);
		for (Object obj = it.next(); obj != null; obj = it.next()) {
			if (obj instanceof JetRptPicture) {
				Iterator it2 = ((JetObject) obj).getProperties().values()
						.iterator();
				while (it2.hasNext()) {
					JetProperty p = (JetProperty) it2.next();
					if (p instanceof JetImgProperty) {
						JetImgProperty prop = (JetImgProperty) p;
						String name = (String) prop.get();

						// The name is set back on the property before the embedded image is
						// cleared, so the property keeps only the plain name.
						prop.set(name);
						prop.setEmbedImage(null);

						((JetRptPicture) obj)
								.setEmbedImage(new byte[0]);
						((JetRptPicture) obj).bEmbed.set(false);
					}
				}
			}
		}
	}
}
