/*
 * Streams a file to the HTTP response from one of four sources: a VFS host file, a VFS stream
 * file, a file read through the WebOSService, or a help resource under the servlet context. The
 * content type comes from jrd_mime or from the path's extension via the context's MIME table.
 * jrd_save_in_local adds an attachment header. Copy failures are mapped to WRException codes by
 * exception type.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.FileService;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.vfs.HostFile;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class DnLoadFileAction extends AbstractAction {
	/**
	 * Fallback copy buffer size when the response reports no buffer size.
	 */
	static final int BUF_SIZE = 2048;

	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ActionParameter Aparam = this.E.getActionParameter();
		String path = (String) Aparam.getParameter("jrd_path");
		String mime = (String) Aparam.getParameter("jrd_mime");
		if (mime == null) {
			// With no jrd_mime, the text after the last dot is used: "/docs/report.PDF" gives
			// "PDF", which is looked up as "pdf". A dot at index 0 is ignored.
			int p = path.lastIndexOf(".");
			if (p > 0) {
				mime = path.substring(p + 1);
			}
		}
		String mime_mapping = null;
		if (mime != null) {
			mime_mapping = this.ctx.getMIMEType(mime.toLowerCase());
		}
		// Unknown or missing types fall back to a generic binary type.
		if (mime_mapping == null)
			mime_mapping = "application/octet-stream";
		Object o = Aparam.getParameter("jrd_save_in_local");
		// Accepts a Boolean, or any value whose string form parses as true; a missing value means
		// false.
		boolean save_in_local = (o instanceof Boolean) ? ((Boolean) o)
				.booleanValue() : Boolean
				.parseBoolean(o != null ? o.toString() : "false");

		if (!path.startsWith("/help/")) {
			VFile file = this.VFS.getRoot().getFile(path);
			if (file != null) {
				// Host files are read from their real location on disk and stream files from their
				// own input stream. Any other VFS file gets a 404 and a thrown WRException.
				if ((file instanceof HostFile)) {
					String realPath = ((HostFile) file).getRealFile()
							.getAbsolutePath();
					getLocalResource(res, realPath, mime_mapping,
							save_in_local);
				} else {
					if (!(file instanceof StreamFile)) {
						try {
							res.sendError(404);
						} catch (IOException e) {
						}
						throw new WRException(65538,
								"Can not found the resource "
										+ file.getPath());
					}
					String fileName = ((StreamFile) file).getName();
					InputStream ins = ((StreamFile) file).in();
					getLocalResource(res, ins, fileName, mime_mapping,
							save_in_local);
				}
			} else {
				// A path the VFS does not know is resolved by the service and read through its
				// handle-based API.
				String realPath = this.webos.getRealPath(path);
				getRemotResource(res, realPath, mime_mapping, save_in_local);
			}

		} else {
			String temp = path.substring(WebOSService.HELPL);
			// A help path with no further slash after the prefix is redirected to a URL built from
			// the request URI's directory and the service's real path. Deeper help paths are
			// served from the servlet context.
			if (temp.indexOf("/") == -1) {
				String helpPath = this.webos.getRealPath(path);
				helpPath = helpPath.substring(WebOSService.HELPL);
				String rootPath = req.getRequestURI();
				helpPath = FileUtil.getFilePath(rootPath) + helpPath;
				try {
					res.sendRedirect(helpPath);
				} catch (IOException e) {
					throw new WRException(65537, e);
				}
			} else {
				String helpPath = this.ctx.getServletContext().getRealPath(
						path.substring(1));
				if (new File(helpPath).exists()) {
					// The file must lie inside the canonical /help directory; otherwise the
					// response is a 404 and a WRException is thrown.
					if (!isInHelpDir(helpPath)) {
						try {
							res.sendError(404);
						} catch (IOException e) {
						}
						throw new WRException(65538,
								"Can not found the resource " + path);
					}
					getLocalResource(res, helpPath, mime_mapping,
							save_in_local);
				} else {
					// When the file is not on disk under the servlet context, it is read through
					// the service.
					helpPath = this.webos.getRealPath(path);
					getRemotResource(res, helpPath, mime_mapping,
							save_in_local);
				}
			}
		}

		return 0;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the prefix check.
	 * The added separator keeps "/srv/helpx/a" from matching the root "/srv/help". Returns false
	 * if either path is null or canonicalisation fails.
	 */
	private boolean isInHelpDir(String helpPath) {
		String helpRoot = this.ctx.getServletContext().getRealPath("/help");
		if (helpRoot == null || helpPath == null)
			return false;
		try {
			String root = new File(helpRoot).getCanonicalPath()
					+ File.separator;
			return new File(helpPath).getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	private void getLocalResource(HttpServletResponse res, String filePath,
			String mime_mapping, boolean save_in_local) throws WRException {
		URL url = FileUtil.getResource(filePath);
		InputStream ins = null;
		try {
			ins = url.openStream();
		} catch (IOException e) {
			throw new WRException(65537, e);
		}
		getLocalResource(res, ins, filePath, mime_mapping, save_in_local);
	}

	private void getLocalResource(HttpServletResponse res, InputStream ins,
			String filePath, String mime_mapping, boolean save_in_local)
			throws WRException {
		OutputStream os = null;
		// Copies in chunks of the response buffer size, or 2048 bytes when that size is zero or
		// negative.
		int size = res.getBufferSize();
		size = (size <= 0) ? BUF_SIZE : size;
		try {
			os = getOutputStream(res, filePath, mime_mapping, save_in_local);
			byte[] data = new byte[size];
			int len = ins.read(data);
			// The loop ends when read returns -1 at end of stream, or 0.
			while (len > 0) {
				os.write(data, 0, len);
				len = ins.read(data);
			}
		} catch (Exception e) {
			// Socket errors are checked first, including ones wrapped as a cause.
			// FileNotFoundException must be tested before IOException because it is a subclass of
			// it.
			if ((e instanceof SocketException)
					|| ((e.getCause() instanceof SocketException))) {
				throw new WRException(131073, e);
			}
			if ((e instanceof FileNotFoundException))
				throw new WRException(65538, e);
			if ((e instanceof IOException)) {
				throw new WRException(65537, e);
			}
			throw new WRException(16711681, e);
		} finally {
			// The output stream is flushed but left open for the container; the input stream is
			// closed here.
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
				}
			}
			if (ins != null)
				try {
					ins.close();
				} catch (IOException e) {
				}
		}
	}

	private void getRemotResource(HttpServletResponse res, String filePath,
			String mime_mapping, boolean save_in_local) throws WRException {
		OutputStream os = null;
		FileService.Handle handle = null;
		int size = res.getBufferSize();
		size = (size <= 0) ? BUF_SIZE : size;
		try {
			os = getOutputStream(res, filePath, mime_mapping, save_in_local);
			handle = this.webos.open(filePath, "r");
			while (true) {
				// The service returns an empty array at end of file, which ends the loop.
				byte[] data = this.webos.read(handle, size);
				int len = data.length;
				if (len == 0) {
					break;
				}
				os.write(data, 0, len);
			}
		} catch (Exception e) {
			if ((e instanceof SocketException)
					|| ((e.getCause() instanceof SocketException)))
				throw new WRException(131073, e);
			if ((e instanceof FileNotFoundException))
				throw new WRException(65538, e);
			if ((e instanceof IOException)) {
				throw new WRException(65537, e);
			}
			throw new WRException(16711681, e);
		} finally {
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
				}
			}
			if (handle != null)
				try {
					// The handle is closed even when the copy fails.
					this.webos.close(handle);
				} catch (IOException e) {
				}
		}
	}

	private OutputStream getOutputStream(HttpServletResponse res,
			String filePath, String mime_mapping, boolean save_in_local)
			throws IOException {
		// Headers are set before getOutputStream so they are in place before any bytes are
		// written.
		if (save_in_local) {
			res.setHeader("Content-Disposition", "attachment;filename=\""
					+ FileUtil.getFileName(filePath) + "\"");
		}
		res.setContentType(mime_mapping);
		return res.getOutputStream();
	}
}
