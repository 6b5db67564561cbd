package com.mirevo.web.vfs;

/**
 * Chooses the files VFile.listFiles returns.
 */
public interface VFileFilter
{
	boolean accept(VFile file);
}
