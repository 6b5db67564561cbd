package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A button field that submits its form: a Button whose input type is "submit".
 */
public class SubmitButton extends Button {

    public SubmitButton(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        // Button reads the type once and clears it.
        ctx.put("type", "submit");
        super.render(buf);
    }
}
