/*
 * Receives a multipart/form-data upload, parses the body itself in 1024-byte reads, and replies
 * with a JSON array describing each uploaded file. MultiPartParser gathers bytes in a buffer and
 * finds the boundary from the first line. For each part it either records a plain field value or
 * streams the body into a FormData temp file under a random subdirectory of java.io.tmpdir. A
 * jrd_window field seen while parsing sets tid and win. Afterwards the window is looked up by
 * getWindowID(), and each file is copied into its temporary path and reported as a FileDef.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class UpLoadFileAction extends WRPTCAbstractAction {

  private static final String MULTIPART = "multipart/form-data";

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    int err = 0;
    String contentType = req.getContentType();
    // Requests that are not multipart return 0 without writing any reply.
    if (contentType == null || contentType.indexOf(MULTIPART) == -1) {
      return err;
    }

    // The request locale, or the JVM default, is used for every reply this method writes.
    Locale locale = req.getLocale();
    if (locale == null) {
      locale = Locale.getDefault();
    }

    ArrayList<FormData> formdatas = new ArrayList<FormData>();

    MultiPartParser parser = new MultiPartParser(formdatas);
    // The first read's buffer length also sizes the parser's line buffer to 16 times it, 16384
    // bytes.
    byte[] buf = new byte[BUF_SIZE];
    InputStream ins = null;
    long totalBytes = 0;
    int readBytes = 0;
    try {
      ins = req.getInputStream();
      // Feeds each chunk to the parser until end of stream. The following loop then calls parse
      // with no new bytes until it returns 0, because each call handles at most one boundary, so
      // parts still buffered, including the last one, get processed.
      while ((readBytes = ins.read(buf)) != -1) {
        totalBytes += readBytes;
        parser.parse(buf, readBytes);
      }

      // for end boundary
      while (parser.parse(buf, 0) > 0) {
      }
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(res, e, locale);
    } catch (IOException e) {
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return super.writeErrorMessage(res, we, locale);
    } finally {
      // Closes a file stream left open by a part that was still being written when parsing
      // stopped.
      if (parser.item != null) {
        parser.item.close();
      }
    }

    // the files go to the temporary folder of the window named by jrd_window
    win = getWindowManager().getWindow(getWindowID());
    // Without a window there is no temporary path, so the reply is an error carrying the window
    // ID.
    if (win == null) {
      return super.writeErrorMessage(res, new WRException(524291, getWindowID().toString()), locale);
    }

    JSONArray ja = new JSONArray();
    Iterator<FormData> it = formdatas.iterator();
    while (it.hasNext()) {
      FormData fd = it.next();
      // Plain fields and file inputs left empty have no temp file and are left out of the reply.
      if (fd.tempFile == null) {
        continue;
      }

      String file = FileUtil.getFileName(fd.tempFile);
      // The file keeps its uploaded name inside the window's temporary path.
      String tempPath = getTemporayPath() + file;

      if (tempPath != null) {
        try {
          FileUtil.copyFile(fd.tempFile, tempPath);
          FileUtil.deletePath(FileUtil.getFilePath(fd.tempFile)); // delete temporary file
        } catch (IOException e) {
          WRException we = new WRException(65537, e);
          Logger.logE(we);
          return super.writeErrorMessage(res, we, locale);
        }
      }

      // Backslashes become forward slashes, so C:\tmp\a.png is reported as C:/tmp/a.png.
      String path = tempPath.replaceAll("\\\\", "/");
      FileDef fs = new FileDef(fd.name, file, path);
      try {
        ja.put(fs.toJSONObject());
      } catch (JSONException e) {
        WRException we = new WRException(196609, e);
        Logger.logE(we);
        return super.writeErrorMessage(res, we, locale);
      }
    }

    // The array of FileDef objects is returned under the key uploads.
    return super.writeMessage(res, new Message(new ResultObjectImpl("uploads", ja), locale));
  }

  /**
   * Incremental parser whose state lives across calls: the boundary, the buffer lbuf with its fill
   * level wp, and the part being written. Each parse call appends len bytes and then handles at
   * most one boundary found in lbuf. It also sets tid, WM and win of the enclosing action when a
   * jrd_window field appears.
   */
  private class MultiPartParser {

    private ArrayList<FormData> formdatas;
    private byte[] boundary;
    private byte[] lbuf;  // line buffer
    private int wp;       // write position
    private FormData item;

    public MultiPartParser(ArrayList<FormData> formdatas) {
      this.formdatas = formdatas;
    }

    public int parse(byte[] buf, int len) throws WRException {
      int p, lineEnd, off;
      // On the first call the boundary is the first line without its CRLF, for example --abc. The
      // same bytes are then parsed again with the boundary known.
      if (boundary == null) {
        boundary = findBoundary(buf, len);   // the beginning of buf must not be null
        lbuf = new byte[buf.length << 4];
        wp = 0;
        return parse(buf, len);   // to parse again
      }

      if (len > 0) {
        System.arraycopy(buf, 0, lbuf, wp, len);
        wp += len;
      }

      // A boundary at index 0 starts a new part's headers; a boundary further in ends the current
      // part's body at p.
      if ((p = indexOfToken(lbuf, 0, wp, boundary)) != -1) {  // if it is boundary
        if (p == 0) {     // boundary at the start of the buffer
          off = boundary.length + 2;

          // Returns 0 while the header line is incomplete, and for the closing boundary. In
          // --abc--, off skips the two trailing dashes and lineEnd equals off, so the final loop
          // stops.
          if ((lineEnd = indexOfToken(lbuf, off, wp, CRLF)) == -1
                  || lineEnd - off == 0) {  // to check Boundary end
            return 0;
          }

          // Content-Disposition:
          String pti = null;
        try {
          pti = new String(lbuf, off, lineEnd - off, "UTF-8");   // persistent form info
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
          // Splitting the Content-Disposition line on ; gives entries such as form-data, name="f"
          // and filename="a.png". Entry 1 is the field name, and a third entry marks a file part.
          String[] names = pti.split(";");
          off = lineEnd + 2;

          item = new FormData();

          // For example, getValue turns the entry name="f" into f.
          item.name = getValue(names[1]);

          if (names.length > 2) {
            item.setFileName(FileUtil.getFileName(getValue(names[2])));

            // Content-Type:
            p = indexOfToken(lbuf, off, wp, CRLF);
            if (p == -1) {
              return 0;
            }
            // The whole Content-Type header line is kept, header name included, for example
            // Content-Type: image/png.
            item.contentType = new String(lbuf, off, p - off);
            off = p + 2;
          }

          // clear up empty line
          off += 2;

          // A plain field's value is the next line, decoded as UTF-8. The part is complete at
          // once, so it is added and closed here.
          if (names.length < 3) {
            p = indexOfToken(lbuf, off, wp, CRLF);
            if (p == -1) {
              return 0;
            }
            try {
              item.value = new String(lbuf, off, p - off, "UTF-8");
              off = p + 2;
              // The window field sets the enclosing action's tid, WM and win as soon as it is
              // parsed.
              if (item.name.equals("jrd_window")) {
                tid = Tools.parseID(item.value);
                WM = getWindowManager();
                win = WM.getWindow(tid);
              }

              formdatas.add(item);

              item.close();
              item = null;
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }

          // Consumed header bytes are dropped by shifting the rest to the front, so a file body
          // starts at index 0 on the next pass.
          len = wp - off;//rest length
          System.arraycopy(lbuf, off, lbuf, 0, len);
          wp = len;//removed
        } else {
          if (item != null) {
            // p - 2 drops the CRLF before the boundary: for buffered bytes xyz, CRLF, --abc, p is
            // 5 and 3 bytes are written.
            item.write(lbuf, 0, p - 2);   // 2 means remove CRLF before boundary
            formdatas.add(item);

            item.close();
            item = null;
          }

          // Shifts the boundary to index 0, so the next call reads it as the start of a part.
          wp -= p;
          System.arraycopy(lbuf, p, lbuf, 0, wp);
        }
      } else {
        // With no boundary in the buffer, everything but the last boundary.length + 2 bytes is
        // flushed to the file, since those could begin a boundary split across reads. With a
        // 40-byte boundary and wp 1000, 958 bytes are written and 42 kept.
        len = wp - boundary.length - 2;    // keep the CRLF and boundary length
        if (len > 0) {
          item.write(lbuf, 0, len);
          wp = boundary.length + 2;
          System.arraycopy(lbuf, len, lbuf, 0, wp);
        }
      }

      // Returns how many bytes remain buffered; the end-of-input loop repeats while this is
      // positive.
      return wp;
    }
  }

  /**
   * Takes the quoted value after =, assuming one quote on each side: for the entry name="f" with a
   * leading space, eq is 5 and substring(7, 8) gives f.
   */
  private static String getValue(String s) {
    int eq = s.indexOf("=");
    return s.substring(eq + 2, s.length() - 1);
  }

  /**
   * The boundary is the first line of the body without its CRLF, or null when the first len bytes
   * hold no CRLF.
   */
  private static byte[] findBoundary(byte[] buf, int len) {
    byte[] boundary = null;
    int crlfPos = indexOfToken(buf, 0, len, CRLF);
    if (crlfPos != -1) {
      boundary = copyOfRange(buf, 0, crlfPos);
    }
    return boundary;
  }

  /**
   * Linear search for win in buf from off up to the end index len, which is a position and not a
   * count. Returns the start of the first full match or -1. After a partial match fails, k is
   * reset to start and the loop's k++ resumes one byte later.
   */
  private static int indexOfToken(byte[] buf, int off, int len, byte[] win) {
    int start = -1;
    int end = -1;
    int bstart = 0;
    int wlen = win.length;
    int k = 0;
    if (len < wlen) {
      return -1;
    }
    for (k = off; k < len; k++) {
      if (buf[k] == win[bstart]) {
        if (start == -1) {
          start = k;
        }
        bstart++;
        if (bstart == wlen) {
          end = k;
          break;
        }
      } else {
        if (start != -1) {
          k = start;
        }
        bstart = 0;
        start = -1;
      }
    }
    if (end == -1) {
      return -1;
    }
    return start;
  }

  /**
   * Copies original[from, to); bytes past the array's end stay zero in the copy.
   */
  private static byte[] copyOfRange(byte[] original, int from, int to) {
    int newLength = to - from;
    if (newLength < 0) {
      throw new IllegalArgumentException(from + " > " + to);
    }
    byte[] copy = new byte[newLength];
    System.arraycopy(original, from, copy, 0,
            Math.min(original.length - from, newLength));
    return copy;
  }

  /**
   * Carriage return and line feed, the line ending that multipart headers and boundaries use.
   */
  private static final byte[] CRLF = new byte[]{13, 10};
  private static final int BUF_SIZE = 1024;

  /**
   * One form part: its name, plus either a plain value or a file name, Content-Type line and temp
   * path. The output stream fs is opened only on the first write.
   */
  private class FormData {

    String name;
    String fileName;
    String contentType;
    String tempFile;
    String value;
    FileOutputStream fs;

    public FormData() {
    }

    /**
     * An empty file name leaves tempFile null, so write does nothing and the reply skips the part.
     * Otherwise the file goes to tmpdir/<random long>/<name>, such as /tmp/-4821/a.png, keeping
     * same-named uploads apart.
     */
    public void setFileName(String fileName) {
      this.fileName = FileUtil.getFileName(fileName);
      if (this.fileName == null || this.fileName.length() == 0) {
        return;
      }

      String path = System.getProperty("java.io.tmpdir");
      if (!path.endsWith(File.separator)) {
        path += File.separator;
      }
      path = path + new Random().nextLong() + File.separator;

      File f = new File(path);
      if (!f.exists()) {
        f.mkdirs();
      }
      this.tempFile = path + this.fileName;
    }

    /**
     * Opens the temp file lazily on the first write; open and write failures become WRExceptions
     * with distinct codes.
     */
    public void write(byte[] b, int off, int len) throws WRException {
      if (tempFile == null) {
        return;
      }
      if (fs == null) {
        try {
          fs = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
          throw new WRException(65538, e);
        }
      }

      try {
        fs.write(b, off, len);
      } catch (IOException e) {
        throw new WRException(65537, e);
      }
    }

    public void close() {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException ex) {
        }
      }
    }
  }
}
