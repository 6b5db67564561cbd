/*
 * Loads the list of report type names once, when the class is initialized, from the resource
 * reporttypes.inf, and returns that same shared list to every caller.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class ReportTypes {
    static private List<String> ptypes;

    static {
        loadReportTypes();
    }

    /**
     * Get all available report types.
     * <p/>
     * The allowable report types.
     *
     * @return All report type names.
     */
    static public List<String> getAllReportTypes() {
        return ptypes;
    }

    static private void loadReportTypes() {
        ptypes = new ArrayList<String>();

        InputStream ins = null;
        BufferedReader rd = null;
        try {
            ins = Tools.getResourceAsStream("reporttypes.inf");
            rd = new BufferedReader(new InputStreamReader(ins));
            String item;
            while ((item = rd.readLine()) != null) {
                // Skips lines that begin with an asterisk or hold only whitespace. Other lines are
                // kept untrimmed, so a line with an indented asterisk is kept as a type.
                if (item.startsWith("*") || item.trim().length() == 0) {
                    continue;
                }
                ptypes.add(item);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            try {
                // The reader is closed only when the stream was opened.
                if (ins != null) {
                    ins.close();
                    if (rd != null) {
                        rd.close();
                    }
                }
            } catch (IOException e) {
            }
        }
    }
}
