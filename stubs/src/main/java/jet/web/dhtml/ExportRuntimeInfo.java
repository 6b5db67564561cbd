// Stand-in for the report server's DHTML export runtime info: plain replacement, see README.
package jet.web.dhtml;

import java.awt.Image;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.controls.JetObject;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEncoder;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.webreport.beans.Parameter;

/**
 * The DHTML service's side of one page render. The stand-in has no links, actions, drill or
 * conversions to offer, so those answers are empty; images go inline as data URLs; parameters,
 * filter values and report properties are what the service was handed ("parameters": name to
 * Parameter, "filterValues": instance name to list, "reportProperties": name to value).
 */
public class ExportRuntimeInfo extends RuntimeInfo {
	private final int pageNo, pageCount;
	private Object savedRes;

	public ExportRuntimeInfo(int pageNo, int pageCount) {
		this.pageNo = pageNo;
		this.pageCount = pageCount;
	}

	/** back goes to an earlier page, forward to a later one */
	public boolean canBack(DSNavigateButton b) {
		return pageNo > 1;
	}

	public boolean canForward(DSNavigateButton b) {
		return pageNo < pageCount;
	}

	public Parameter getParameter(String name) {
		Object m = get("parameters");
		return m instanceof Map ? (Parameter) ((Map) m).get(name) : null;
	}

	/** ISO patterns for date, time and timestamp; null for other types */
	public String getDefaultPattern(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return null;
		}
	}

	@Override
	public String[][] buildActionList(RptRenderer r, String dsid) {
		return new String[0][];
	}

	@Override
	public boolean buildRenderHeaderTag(StringBuffer buf, DSField field) {
		buf.append("<div>");
		return false;
	}

	@Override
	public boolean buildPictureHeaderTag(StringBuffer buf, DSPicture picture) {
		buf.append("<div>");
		return false;
	}

	@Override
	public void buildAreaHeaderTag(RenderBuffer buf, DSArea area) {
	}

	@Override
	public String buildDynamicSrc(Image img) {
		return buildDynamicSrc(img, 3);
	}

	/** the image as a data URL: PNG for type 3, else JPEG */
	@Override
	public String buildDynamicSrc(Image img, int imgType) {
		try {
			ImageEncoder enc = new ImageEncoder();
			boolean png = imgType == 3;
			byte[] b = png ? enc.renderImageToPNG(img) : enc.renderImageToJpeg(img);
			return "data:image/" + (png ? "png" : "jpeg") + ";base64," + Base64.getEncoder().encodeToString(b);
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public String buildConvertInfo(JRObjectResult o, String instName) {
		return null;
	}

	@Override
	public String buildFilterableImg(DSField field, String column, int x, int y, int w, int h) {
		return "";
	}

	@Override
	public String buildSortableImg(DSField field, String column, int w, int h, boolean filterable) {
		return "";
	}

	/** the business view of the result's data set (data set property BusinessViewName); "" when none */
	@Override
	public String getDCBLNames(JRObjectResult o, String instName) {
		if (o.getTemplate() instanceof JetRptDataContainer) {
			Object ds = ((JetRptDataContainer) o.getTemplate()).getDataSet();
			if (ds instanceof JetObject) {
				String v = ((JetObject) ds).getPropertyText("BusinessViewName");
				return v == null ? "" : v;
			}
		}
		return "";
	}

	@Override
	public HashMap<String, ParamDesc> getParamDesc(String formName) {
		return new HashMap<String, ParamDesc>();
	}

	@Override
	public List<String> getFilterCtrlCurValues(DSFilterControl filter, String instName) {
		Object m = get("filterValues");
		Object l = m instanceof Map ? ((Map) m).get(instName) : null;
		return l instanceof List ? (List<String>) l : new ArrayList<String>();
	}

	@Override
	public boolean isValueReady(DSFilterControl filter) {
		return !filter.isNoData();
	}

	@Override
	public boolean isCanDrillUp(JetRptObject obj) {
		return false;
	}

	@Override
	public int enableToDetail(DSChartPlatform chart) {
		return 0;
	}

	@Override
	public String parsePortletLinkURL(String url) {
		return url;
	}

	@Override
	public String getReportPropertyInfo(String name) {
		Object m = get("reportProperties");
		Object v = m instanceof Map ? ((Map) m).get(name) : null;
		return v == null ? null : v.toString();
	}

	/** charts are painted at the screen resolution, without zoom */
	@Override
	public void setupResolution() {
		savedRes = get("resolution");
		put("resolution", getDefaultRes());
	}

	@Override
	public void restoreResolution() {
		if (savedRes == null)
			remove("resolution");
		else
			put("resolution", savedRes);
	}
}
