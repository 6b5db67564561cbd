package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;

/**
 * Cell for the "Total" caption of a header total.
 */
public class TotalField extends AbstractField {

	public TotalField(WebRptObject templete) {
		super(templete);
	}
}
