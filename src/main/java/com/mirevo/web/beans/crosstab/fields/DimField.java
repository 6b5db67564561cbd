package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;

/**
 * Cell for a header value: the text shown and the value it stands for.
 */
public class DimField extends AbstractField {

	public DimField(WebRptObject templete) {
		super(templete);
	}
}
