package com.mirevo.web.vfs;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

import java.io.InputStream;

/**
 * Supplies the content a StreamFile reads. destroy closes what it opened.
 */
public interface InputStreamProvider extends Discardable
{
	InputStream getInputStream() throws WRException;
}
