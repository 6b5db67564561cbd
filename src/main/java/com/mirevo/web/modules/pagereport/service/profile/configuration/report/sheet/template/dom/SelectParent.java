/*
 * Returns the nearest object that is an instance of cls, starting with target itself and walking
 * up the parents. The failed cast serves as the type test. It returns null when no ancestor
 * matches or when target is null.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.report.JetRptObject;

public class SelectParent {
    @SuppressWarnings("unchecked")
    public static <T> T Get(JetRptObject target, Class<T> cls) {
        JetRptObject obj = target;
        while (obj != null) {
            try {
                return cls.cast(obj);
            } catch (ClassCastException ex) {
                obj = (JetRptObject) obj.getParent();
            }
        }
        return null;
    }
}
