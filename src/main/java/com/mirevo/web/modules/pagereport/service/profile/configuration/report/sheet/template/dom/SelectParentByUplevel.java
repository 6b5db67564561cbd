/*
 * Like SelectParent, but it starts at target's parent and checks at most upLevel plus one
 * ancestors. When the walk reaches an object with no parent, the cast of null succeeds, so null is
 * returned at once.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.report.JetRptObject;

/**
 * 从内层到外层寻祖先
 */
public class SelectParentByUplevel {

    @SuppressWarnings("unchecked")
    public static <T> T Get(JetRptObject target, Class<T> cls, int upLevel) {
        JetRptObject obj = target;
        // The test upLevel >= 0 allows upLevel + 1 checks: upLevel 0 checks only the parent, and
        // upLevel 1 checks the parent and the grandparent.
        while (obj != null && upLevel >= 0) {
            obj = (JetRptObject) obj.getParent();
            try {
                return cls.cast(obj);
            } catch (ClassCastException ex) {
                upLevel--;
            }
        }
        return null;
    }
}
