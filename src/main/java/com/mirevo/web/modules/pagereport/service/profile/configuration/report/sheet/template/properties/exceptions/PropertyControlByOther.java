package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions;

/**
 * Thrown when a property that is asked for is not in the object's own property list, so its
 * value is decided elsewhere.
 */
public class PropertyControlByOther extends Exception {
    private static final long serialVersionUID = 4021368447315239261L;
}
