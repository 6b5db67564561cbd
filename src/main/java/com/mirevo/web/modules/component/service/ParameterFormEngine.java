package com.mirevo.web.modules.component.service;

/**
 * The parameter engine of a parameter form that targets other reports.
 */
public interface ParameterFormEngine extends ParameterEngine {
}
