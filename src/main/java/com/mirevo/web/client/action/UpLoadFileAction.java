/*
 * Takes a multipart/form-data upload by streaming the request body through an incremental parser
 * that splits it into form parts. File parts are written to the temp directory, and plain fields
 * are kept in memory. _doAction reads 1024-byte chunks into MultiPartParser, which buffers them,
 * finds boundaries and adds each completed FormData to a shared list. Afterwards each part with a
 * temp file path is registered as a HostFile and returned as a JSON array under "uploads". Parser
 * and stream failures become error responses carrying the WRException code.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.HostFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class UpLoadFileAction extends AbstractAction {
	private static final String MULTIPART = "multipart/form-data";
	private static final byte[] CRLF = new byte[] { '\r', '\n' };
	private static final int BUF_SIZE = 1024;

	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		int err = 0;
		String contentType = req.getContentType();
		// A request that is not multipart returns 0 and writes no response.
		if (contentType == null || contentType.indexOf(MULTIPART) == -1)
			return err;
		ArrayList<FormData> formdatas = new ArrayList<FormData>();
		MultiPartParser parser = new MultiPartParser(formdatas);
		byte[] buf = new byte[BUF_SIZE];
		InputStream ins = null;
		long totalBytes = 0L;
		int readBytes = 0;
		try {
			ins = req.getInputStream();
			while ((readBytes = ins.read(buf)) != -1) {
				totalBytes += readBytes;
				// Each chunk is copied into the parser's own buffer, so buf can be reused by the
				// next read.
				parser.parse(buf, readBytes);
			}
			// drain whatever is still buffered in the parser
			while (parser.parse(buf, 0) > 0)
				;
		} catch (WRException we) {
			Logger.logE(we);
			super.writeErrorMessage(res, we, locale);
			return we.getErrorCode();
		} catch (IOException e) {
			// An I/O failure while reading gets the same code, 131073, that malformed uses for bad
			// multipart input.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			super.writeErrorMessage(res, we, locale);
			return we.getErrorCode();
		} finally {
			// Closes the stream of a file part that was still open when reading stopped, such as
			// after an exception mid-part; finished parts were already closed by the parser.
			if (parser.item != null)
				parser.item.close();
		}
		JSONArray ja = new JSONArray();
		for (Iterator<FormData> it = formdatas.iterator(); it.hasNext();) {
			FormData data = (FormData) it.next();
			// Only parts whose filename produced a temp path are reported, so plain fields and
			// file parts with an empty filename are left out.
			if (data.tempFile != null) {
				// The name is taken again from the temp path, so it matches the on-disk name built
				// in setFileName.
				String fileName = FileUtil.getFileName(data.tempFile);
				HostFile hfile = new HostFile(proc, fileName,
						new File(data.tempFile));
				FileDef fd = new FileDef(data.name, fileName, hfile.getPath());
				try {
					ja.put(fd.toJSONObject());
				} catch (JSONException e) {
					WRException we = new WRException(196609, e);
					Logger.logE(we);
					super.writeErrorMessage(res, we, locale);
					return we.getErrorCode();
				}
			}
		}
		Message.writeMessage(req, res, new Message(new ResultObjectImpl(
				"uploads", ja), locale));
		return err;
	}

	/**
	 * One form part: its name from the disposition header, plus either an in-memory value for a
	 * plain field or a temp file for a file part.
	 */
	private class FormData {
		String name;
		String fileName;
		/**
		 * Holds the whole raw header line that follows the disposition line, not just the type
		 * value.
		 */
		String contentType;
		String tempFile;
		String value;
		FileOutputStream fs;

		public FormData() {
		}

		/**
		 * The client filename is cut to its last path component and placed directly in the temp
		 * directory; when that gives null or empty, tempFile stays null and write discards every
		 * byte of the part.
		 */
		public void setFileName(String fileName) {
			this.fileName = FileUtil.getFileName(fileName);
			if (this.fileName == null || this.fileName.length() == 0)
				return;
			File tmp = new File(E.getTempDir(), this.fileName);
			tempFile = tmp.getAbsolutePath();
		}

		/**
		 * The stream is opened on the first call, even for a zero-length write, replacing any file
		 * already at that path; a failed open maps to 65538 and a failed write to 65537.
		 */
		public void write(byte[] b, int off, int len) throws WRException {
			if (this.tempFile == null)
				return;
			if (this.fs == null)
				try {
					this.fs = new FileOutputStream(this.tempFile);
				} catch (FileNotFoundException e) {
					throw new WRException(65538, e);
				}
			try {
				this.fs.write(b, off, len);
			} catch (IOException e) {
				throw new WRException(65537, e);
			}
		}

		public void close() {
			if (this.fs != null)
				try {
					this.fs.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Incremental parser for a multipart/form-data body; the boundary is taken
	 * from the first line of the stream.
	 */
	private class MultiPartParser {
		private ArrayList<FormData> formdatas;
		private byte[] boundary;
		/**
		 * Working buffer, 16 times the read buffer (16384 bytes for 1024-byte reads); wp counts
		 * the valid bytes from its start.
		 */
		private byte[] lbuf;
		private int wp;
		/**
		 * Part receiving body bytes; it is non-null only while a file part sits between its
		 * headers and its closing boundary.
		 */
		private FormData item;

		public MultiPartParser(ArrayList<FormData> formdatas) {
			this.formdatas = formdatas;
		}

		/**
		 * Appends len bytes to lbuf, consumes what it can and returns how many bytes stay
		 * buffered; 0 means it is waiting for input or has reached the closing boundary. With len
		 * 0 it works only on buffered data, and it throws if no boundary is left there.
		 */
		public int parse(byte[] buf, int len) throws WRException {
			if (this.boundary == null) {
				// The first line of the first chunk, up to CRLF, is the boundary with its leading
				// dashes; the chunk is then parsed again, so that line becomes the first boundary
				// at position 0.
				this.boundary = UpLoadFileAction.findBoundary(buf, len);
				if (this.boundary == null || this.boundary.length == 0)
					throw UpLoadFileAction.malformed("Missing multipart boundary");
				this.lbuf = new byte[buf.length << 4];
				this.wp = 0;
				return parse(buf, len);
			}
			if (len > 0) {
				// A header or value that never reaches its boundary or CRLF fills lbuf and ends in
				// this error.
				if (len > this.lbuf.length - this.wp)
					throw UpLoadFileAction.malformed("Multipart header too long");
				System.arraycopy(buf, 0, this.lbuf, this.wp, len);
				this.wp += len;
			}
			int boundaryPos = UpLoadFileAction.indexOfToken(this.lbuf, 0,
					this.wp, this.boundary);
			if (boundaryPos != -1) {
				if (boundaryPos == 0) {
					// Skips the boundary and the two bytes after it, which are CRLF for a normal
					// part.
					int off = this.boundary.length + 2;
					int headerEnd = UpLoadFileAction.indexOfToken(this.lbuf,
							off, this.wp, UpLoadFileAction.CRLF);
					if (headerEnd == -1)
						return 0;
					// After the final boundary the two skipped bytes are "--" and the next line is
					// empty, so this returns 0 and ends the drain loop in _doAction; an unfinished
					// line also returns 0 to wait for more data.
					if (headerEnd - off == 0)
						return 0;
					String disposition = null;
					try {
						disposition = new String(this.lbuf, off, headerEnd
								- off, "UTF-8");
						off = headerEnd + 2;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (disposition == null)
						throw UpLoadFileAction.malformed("Invalid multipart header");
					// Example: Content-Disposition: form-data; name="doc"; filename="a.txt" gives
					// names[1] name="doc" and names[2] filename="a.txt", which getValue turns into
					// doc and a.txt; a third piece marks a file part.
					String[] names = disposition.split(";");
					if (names.length < 2)
						throw UpLoadFileAction.malformed("Invalid multipart header");
					this.item = new FormData();
					this.item.name = UpLoadFileAction.getValue(names[1]);
					if (names.length > 2) {
						this.item.setFileName(FileUtil
								.getFileName(UpLoadFileAction.getValue(names[2])));
						// A file part carries one more header line, which is kept whole as
						// contentType.
						int typeEnd = UpLoadFileAction.indexOfToken(this.lbuf,
								off, this.wp, UpLoadFileAction.CRLF);
						if (typeEnd == -1)
							return 0;
						this.item.contentType = new String(this.lbuf, off,
								typeEnd - off);
						off = typeEnd + 2;
					}
					// Skips the empty line that ends the headers.
					off += 2;
					// A plain field is read up to the next CRLF and completed here, while a file
					// part stays in item for later calls.
					if (names.length < 3) {
						int valueEnd = UpLoadFileAction.indexOfToken(this.lbuf,
								off, this.wp, UpLoadFileAction.CRLF);
						if (valueEnd == -1)
							return 0;
						try {
							this.item.value = new String(this.lbuf, off,
									valueEnd - off, "UTF-8");
							off = valueEnd + 2;
							this.formdatas.add(this.item);
							this.item.close();
							this.item = null;

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// Drops the consumed header bytes so the part body starts at lbuf[0].
					this.wp -= off;
					System.arraycopy(this.lbuf, off, this.lbuf, 0, this.wp);
				} else {
					if (this.item != null) {
						// The two bytes before the boundary are the CRLF ending the body, so they
						// are not written to the file.
						this.item.write(this.lbuf, 0, boundaryPos - 2);
						this.formdatas.add(this.item);
						this.item.close();
						this.item = null;
					}
					// Shifts the buffer so the boundary is at index 0 for the next pass.
					this.wp -= boundaryPos;
					System.arraycopy(this.lbuf, boundaryPos, this.lbuf, 0,
							this.wp);
				}
				// Recurses while another boundary is buffered, so several small parts in one chunk
				// are all handled.
				if (UpLoadFileAction.indexOfToken(this.lbuf, 0, this.wp,
						this.boundary) != -1)
					return parse(buf, 0);
			} else {
				if (len == 0)
					throw UpLoadFileAction.malformed("Incomplete multipart body");
				// keep a boundary-sized tail in case the boundary spans two reads
				int blen = this.wp - this.boundary.length - 2;
				if (blen > 0) {
					if (this.item != null)
						this.item.write(this.lbuf, 0, blen);
					this.wp = this.boundary.length + 2;
					System.arraycopy(this.lbuf, blen, this.lbuf, 0, this.wp);
				}
			}
			return this.wp;
		}
	}

	private static WRException malformed(String msg) {
		return new WRException(131073, new IOException(msg));
	}

	/**
	 * Takes the quoted value after '=' by dropping the equals sign, the opening quote and the last
	 * character, so name="doc" gives doc.
	 */
	private static String getValue(String s) {
		int p = s.indexOf("=");
		return s.substring(p + 2, s.length() - 1);
	}

	/**
	 * Returns the bytes before the first CRLF, or null when the chunk has none.
	 */
	private static byte[] findBoundary(byte[] buf, int len) {
		int pCRLF = indexOfToken(buf, 0, len, CRLF);
		return pCRLF != -1 ? copyOfRange(buf, 0, pCRLF) : null;
	}

	/**
	 * Returns the start index of the first match of win in buf from off up to the end index len,
	 * or -1. After a partial match fails, the scan restarts one byte past that match's start.
	 * Example: searching ab in aab fails at index 1, restarts there and returns 1.
	 */
	private static int indexOfToken(byte[] buf, int off, int len, byte[] win) {
		int wlen = win.length;
		if (len < wlen)
			return -1;
		int p = -1;
		int e = -1;
		int j = 0;
		for (int i = off; i < len; i++)
			if (buf[i] != win[j]) {
				if (p != -1)
					i = p;
				p = -1;
				j = 0;
			} else {
				p = p == -1 ? i : p;
				if (j++ == wlen - 1) {
					e = i;
					break;
				}
			}
		return e != -1 ? p : -1;
	}

	/**
	 * Copies original from index from up to index to into a new array that is zero-filled past the
	 * end of original; to below from throws IllegalArgumentException.
	 */
	private static byte[] copyOfRange(byte[] original, int from, int to) {
		int newLength = to - from;
		if (newLength < 0)
			throw new IllegalArgumentException(from + " > " + to);
		byte[] copy = new byte[newLength];
		System.arraycopy(original, from, copy, 0,
				Math.min(original.length - from, newLength));
		return copy;
	}
}
