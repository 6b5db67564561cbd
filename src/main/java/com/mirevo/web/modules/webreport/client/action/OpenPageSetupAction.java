/*
 * Renders the page setup dialog for a page definition. The request's jrd_objdef JSON is parsed
 * into a PageDef, or a new PageDef is made when it is absent. jrd_page_media is parsed as an
 * integer, or -1 when absent, and the definition is converted for that media before anything is
 * rendered. initTypeList then stores the web page types from the server display mode and all print
 * page types in two fields, which doAction reads to fill list slots and JSON slots. Input parse
 * errors end the action with code 196610 before the dialog exists; rendering errors use 131073,
 * 196608, or the WRException as thrown.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.PageSetting;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenPageSetupAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorPage(res, we);
        }
        PageDef pageDef = null;
        String pageDefStr = (String) Aparam.getParameter("jrd_objdef");
        // A parse failure stops the action instead of falling back to a default definition.
        if (pageDefStr != null) {
            try {
                pageDef = PageDef.parse(pageDefStr);
            } catch (JSONException e) {
                WRException we = new WRException(196610, e);
                Logger.logE(we);
                return writeErrorPage(res, we);
            }
        }
        // This covers both an absent jrd_objdef and a null result from parse.
        if (pageDef == null) {
            pageDef = new PageDef();
        }

        // -1 is the media value used when jrd_page_media is absent, and convert is still called
        // with it.
        int media = -1;
        String mediaStr = (String) Aparam.getParameter("jrd_page_media");
        if (mediaStr != null) {
            try {
                media = Integer.parseInt(mediaStr);
            } catch (NumberFormatException e) {
                WRException we = new WRException(196610, e);
                Logger.logE(we);
                return writeErrorPage(res, we);
            }
        }
        pageDef = pageDef.convert(media);

        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

        res.setContentType("text/html; charset=utf-8");
        try {
            PageSetting dialog = new PageSetting(env);
            dialog.refresh();
            // This must run before the slots below, which read the two lists it assigns. If the
            // server call is not OK, its WRException goes to the WRException catch.
            initTypeList(pageDef.getMediaType());

            Templates template = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic v = viewLogic.getViewLogic("title");
            if (v != null)
                v.setValue(WRPTClientContext.getPageTitle(dialog.getClass().getName(), win.getNLSProvider()));

            v = viewLogic.getViewLogic("terminal");
            if (v != null)
                v.setValue(tid);

            v = viewLogic.getViewLogic("channel");
            if (v != null)
                v.setValue(channel_id);

            v = viewLogic.getViewLogic("webTypeList");
            // Each list drives a repeated section: the iteration count is the list size, so three
            // types repeat the section three times. The list itself is stored under the item name.
            if (v != null && webPageTypes != null) {
                v.setIterations(webPageTypes.size());
                v.putContextValue("webTypeItem", webPageTypes);
            }

            v = viewLogic.getViewLogic("prtTypeList");
            if (v != null && prtPageTypes != null) {
                v.setIterations(prtPageTypes.size());
                v.putContextValue("prtTypeItem", prtPageTypes);
            }

            v = viewLogic.getViewLogic("pagedef");
            if (v != null) {
                v.setValue(pageDef.toString());
            }

            v = viewLogic.getViewLogic("webPageTypes");
            if (v != null && webPageTypes != null) {
                // The same lists are also sent as JSON array strings. A JSONException here maps to
                // code 196608.
                v.setValue(JSONArray.listToJSONArray(webPageTypes).toString());
            }
            v = viewLogic.getViewLogic("prtPageTypes");
            if (v != null && prtPageTypes != null) {
                v.setValue(JSONArray.listToJSONArray(prtPageTypes).toString());
            }

            TemplateAssembler.write(res.getWriter(), template, viewLogic);
            return 0;
        } catch (java.io.IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }

    /**
     * Fetches the web page types through WRS and the print page types from PageTypes, then stores
     * both in fields for doAction. When the server result is not OK, it throws that result's
     * exception before either field is assigned.
     */
    private void initTypeList(final int media) throws WRException {
        Result res = WRS.getServerSideDisplayMode();
        if (!res.isOK())
            throw res.getException();
        Collection<PageTypes.Type> types = (Collection) res.getResultObject();

        webPageTypes = (ArrayList) types;
        prtPageTypes = PageTypes.getAllPrintPageTypes();
    }

    /**
     * Both fields stay null until initTypeList runs, and the slot code skips a list slot while its
     * list is null.
     */
    private List<PageTypes.Type> webPageTypes;
    private List<PageTypes.Type> prtPageTypes;
}
