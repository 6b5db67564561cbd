package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu;

public class ShowHideMenu {

    /**
     * The script of a show or hide item: hidenComponent("engineKey","instName","hidden"), where
     * hidden is the component's current state, so "true" shows it and "false" hides it. The
     * names are written as JavaScript strings.
     */
    public static String BuildActionString(String engineKey, boolean hidden, String instName) {
        return "hidenComponent(\"" + js(engineKey) + "\",\"" + js(instName) + "\",\"" + hidden + "\");";
    }

    private static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
