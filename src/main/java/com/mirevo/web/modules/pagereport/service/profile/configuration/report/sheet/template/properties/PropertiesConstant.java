package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties;

import java.util.Map;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

public class PropertiesConstant {
    /**
     * The property as the template's own property list holds it, or null when the list has no
     * such entry (nothing is made for a missing name).
     */
    public static Propertiable Get(DSTemplatible obj, String name) {
        Map h = obj.getProperties();
        Object p = (h == null) ? null : h.get(name);
        return (p instanceof Propertiable) ? (Propertiable) p : null;
    }
}
