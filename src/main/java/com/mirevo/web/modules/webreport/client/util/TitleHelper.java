/*
 * Composes page titles from a template read once from title-pattern.properties. The "title"
 * property, defaulting to "${prefix}${page}${suffix}", is parsed into a template, and every other
 * property fills the slot of the same name. getComposedTitle then sets the "page" slot and renders
 * the template. If setup fails before V is assigned, the stack trace is printed and titles are
 * returned unchanged.
 */
package com.mirevo.web.modules.webreport.client.util;

import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;
import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

public class TitleHelper {
    private static Properties titlePattern;
    private static final String TITLE = "title";
    private static final String PAGE = "page";
    private static Templates T = null;
    private static ViewLogic V;

    static {
        V = null;
        titlePattern = Tools.getProperties("title-pattern.properties");
        try {
            String pattern = titlePattern.getProperty(TITLE, "${prefix}${page}${suffix}");
            StringReader reader = new StringReader(pattern);
            T = Parser.parse(new BufferedReader(reader));
            V = TemplateAssembler.createViewLogic(T);
            // Removes the pattern itself so the loop does not also write it into a "title" slot.
            titlePattern.remove(TITLE);
            for (Iterator it = titlePattern.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                ViewLogic v = V.getViewLogic(key);
                if (v != null)
                    v.setValue(titlePattern.getProperty(key, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because the static V is shared and its "page" slot is overwritten on each call.
     * With prefix "X: " and suffix " |", "Report" becomes "X: Report |".
     */
    public static synchronized String getComposedTitle(String title) {
        if (V != null) {
            ViewLogic v = V.getViewLogic(PAGE);
            if (v != null)
                v.setValue(title);
            StringWriter O = new StringWriter();
            try {
                TemplateAssembler.write(O, T, V);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return O.toString();
        }
        // Reached when no template could be built; the plain title is returned.
        return title;
    }
}
