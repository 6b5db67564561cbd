package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * A handle of an open file, known by its id.
 */
public final class FileHandle implements FileService.Handle {
	private static final long serialVersionUID = 1L;

	private ID id;

	public FileHandle(ID id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return (o instanceof FileHandle) && id.equals(((FileHandle)o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id.toString();
	}
}
