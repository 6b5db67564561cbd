/*
 * Renders the dropdown list component by loading the "jdddlist.html" template, building its view
 * logic and writing the assembled template into an in-memory stream. The stream's text is then
 * appended to the render buffer, and any failure while loading or writing is wrapped in a
 * WRException with a fixed code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class DropdownList extends DList {
    public DropdownList(JRObjectResult jtObj, RuntimeInfo ctx) {
        super(jtObj, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter osw = null;
        try {
            osw = new OutputStreamWriter(out);
            Templates temp = TemplateAssembler.load(Tools.getResource("jdddlist.html"));
            ViewLogic view = TemplateAssembler.createViewLogic(temp);
            DSField ddlist = (DSField) dsObj;
            TemplateAssembler.write(osw, temp, view);
        } catch (Exception e) {
            throw new WRException(589860, e);
        }
        // The append sits outside the try block, so it runs only after the template was written
        // without an exception.
        buf.append(out.toString());
    }
}
