package com.mirevo.web.vfs;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

import java.io.OutputStream;

/**
 * Supplies the stream a StreamFile writes to. destroy closes what it opened.
 */
public interface OutputStreamProvider extends Discardable
{
	OutputStream getOutputStream() throws WRException;
}
