package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * The page size and margins of a report sheet, written to the client as JSON.
 */
public interface PageSizeInfo extends ResultObject {
}
