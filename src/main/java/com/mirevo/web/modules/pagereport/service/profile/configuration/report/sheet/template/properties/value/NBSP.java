/*
 * Rewrites the string values of a Hashtable in place so that every character with code 160 becomes
 * an ordinary space. Keys and non-string values are left untouched.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value;

import java.util.Enumeration;
import java.util.Hashtable;

public class NBSP {
    //replace non-break space character (decimal:160) to normal space in string values
    public static void ConvertValueSpace(Hashtable h) {
        for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            Object value = h.get(key);
            if (value instanceof String) {
                String v = (String) value;
                char[] vs = v.toCharArray();
                boolean hasNBSP = false;
                for (int i = 0; i < vs.length; i++) {
                    char c = vs[i];
                    if ((int) c == 160) // non-break space
                    {
                        vs[i] = ' ';
                        hasNBSP = true;
                    }
                }
                // Only values that actually contained the character are written back. put replaces
                // the value under a key that already exists, so the table's key set stays the same
                // while it is being enumerated.
                if (hasNBSP) {
                    v = new String(vs);
                    h.put(key, v);
                }
            }
        }
    }
}
