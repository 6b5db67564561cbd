/*
 * Reports whether a template object is hidden, meaning its Invisible or Suppressed property is
 * true. Both properties are read through PropertiesConstant. When either property is absent, it
 * throws PropertyControlByOther instead of answering; BandedObjectFieldsShowHideMenu catches this
 * and skips the section.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed;

import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

public class TemplateHidden {
    /**
     * 判断控件是否被隐藏掉
     *
     * @param child
     * @return 如果被控件隐藏掉true,其它返回false
     * @throws PropertyControlByOther
     */
    public static boolean Is(DSTemplatible child) throws PropertyControlByOther {
        Propertiable InvisibleProp = PropertiesConstant.Get(child, "Invisible");
        Propertiable suppressedProp = PropertiesConstant.Get(child, "Suppressed");
        if (InvisibleProp == null || suppressedProp == null) {
            throw new PropertyControlByOther(); //属性列表中没有设置为隐藏或者压缩属性
        }
        // Both flags start as true, so any non-Boolean property value, including null, makes the
        // object count as hidden.
        boolean invisible = true,
                suppressed = true;
        if (InvisibleProp.getObject() instanceof Boolean) {
            invisible = ((Boolean) InvisibleProp.getObject()).booleanValue();
        }
        if (suppressedProp.getObject() instanceof Boolean) {
            suppressed = ((Boolean) suppressedProp.getObject()).booleanValue();
        }
        // Either flag is enough: invisible false with suppressed true still returns true, and only
        // false for both returns false.
        if (invisible || suppressed) {
            return true;
        } else {
            return false;
        }
    }
}
