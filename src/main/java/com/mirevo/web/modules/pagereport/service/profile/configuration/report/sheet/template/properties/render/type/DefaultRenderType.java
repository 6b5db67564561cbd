/*
 * Maps a java.sql.Types code to a default render type: LONGVARBINARY (-4) and BLOB (2004) map to
 * 3, and every other code maps to 0.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.render.type;

public class DefaultRenderType {
    /**
     * 根据SQL类型获取默认渲染类型
     */
    public static int Get(int sqlType) {
        switch (sqlType) {
            case -4:
            case 2004:
                return 3;

            default:
                return 0;
        }
    }
}
