/*
 * Serves a JPEG of the requested width and height that is white with one black pixel at (x, y).
 * The file name is a unique ID over all request parameters, so requests with equal parameters
 * reuse one cached file in the context's temp directory. The file is drawn only when absent, under
 * a class-wide lock, then streamed to the response. Success returns 0; I/O failures are logged and
 * their wrapped error code is returned.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: ImageAction</p>
 */
public class ImageAction extends com.mirevo.web.client.action.AbstractAction implements Action {
    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
        ActionParameter Aparam = E.getActionParameter();

        // Each of the four parameters must be present as an Integer; a missing or differently
        // typed one fails with NullPointerException or ClassCastException.
        int x = ((Integer) Aparam.getParameter("x")).intValue();
        int y = ((Integer) Aparam.getParameter("y")).intValue();
        int width = ((Integer) Aparam.getParameter("width")).intValue();
        int height = ((Integer) Aparam.getParameter("height")).intValue();
        // The name depends only on the string form of the full parameter set, so changing any
        // parameter yields a different file.
        String imageName =
                Tools.getUniqueID(new String[]{Aparam.getAllParameters().toString()}) + ".jpg";
        File imageFile = new File(ctx.getTempDir(), imageName);
        OutputStream os = null;
        InputStream ins = null;

        // The lock makes the exists-then-create step atomic across requests in this JVM, so two
        // threads never write the same file at once.
        synchronized (ImageAction.class) {
            if (!imageFile.exists())
                try {
                    createDotImage(width, height, x, y, imageFile);
                } catch (IOException e) {
                    WRException we = new WRException(65537, e);
                    Logger.logE(we);
                    return we.getErrorCode();
                }
        }
        try {
            ins = new FileInputStream(imageFile);

            res.setContentType("image/jpg");
            os = res.getOutputStream();
            FileUtil.copyFile(ins, os);
        } catch (IOException e) {
            WRException we = new WRException(65537, e);
            Logger.logE(we);
            return we.getErrorCode();
        } finally {
            // The output is closed before the input. Each close failure is swallowed so the other
            // stream still closes and the return value is unchanged.
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    //ignore
                }

            if (ins != null)
                try {
                    ins.close();
                } catch (IOException e) {
                    //ignore
                }
        }
        return 0;
    }

    private void createDotImage(int width, int height, int x, int y,
                                File file) throws IOException {
        BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = bi.createGraphics();
        g.setBackground(Color.WHITE);
        g.setColor(Color.BLACK);
        // clearRect fills with the background colour, giving a white canvas. A line whose two
        // endpoints are equal paints the single pixel at (x, y).
        g.clearRect(0, 0, width, height);
        g.drawLine(x, y, x, y);
        g.dispose();
        bi.flush();

        OutputStream os = null;

        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
            // Quality 1 is the top of the encoder's 0 to 1 scale, and false leaves baseline-only
            // encoding off.
            param.setQuality(1, false);
            encoder.setJPEGEncodeParam(param);
            encoder.encode(bi);
        } catch (IOException e) {
            throw e;
        } finally {
            // Errors from flush or close here propagate to the caller like an encoding failure.
            if (os != null) {
                os.flush();
                os.close();
            }
        }
    }
}
