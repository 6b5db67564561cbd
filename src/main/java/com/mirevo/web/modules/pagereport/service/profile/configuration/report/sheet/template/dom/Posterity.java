/*
 * Tests whether forefather is reached by walking up from child at most maxUpLevel parent steps.
 * The comparison is by identity, and child itself never counts. A maxUpLevel of zero or less
 * always gives false.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.controls.JetObject;

public class Posterity {
    public static boolean Is(JetObject child, JetObject forefather, int maxUpLevel) {
        JetObject obj = child;
        while (obj != null && maxUpLevel > 0) {
            obj = (JetObject) obj.getParent();
            if (obj == forefather) {
                return true;
            }
            maxUpLevel--;
        }
        return false;
    }
}
