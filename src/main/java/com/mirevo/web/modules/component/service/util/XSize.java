package com.mirevo.web.modules.component.service.util;

/**
 * A page's size and margins in report units: height, width and the top, right, bottom and left
 * margins.
 */
public class XSize {
	public int H;
	public int W;
	public int tM;
	public int rM;
	public int bM;
	public int lM;
}
