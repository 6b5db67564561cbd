/*
 * Base for panels that edit component properties. It asks the web report service for a component's
 * properties, turns every enumerated property into a named option list and collects all properties
 * into a PropertiesDef. It then places the definition in the view context under the panel name and
 * serialises it into the panel's JSON object with four empty "jrd_" fields. processProps covers
 * one component and all its properties; processMultiProps covers several components given as a
 * JSON string and requests only the properties the loader lists for each type.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class AbstractPropertiesDialogPanel extends AbstractPanel {

    /**
     * Passed to every property request as the subreport, along with the terminal and channel ids.
     */
    protected String subReport;
    protected String componentName;

    public AbstractPropertiesDialogPanel(String panelName, String templatePath, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(panelName, templatePath, locale, terminalId, channelId);
        this.subReport = subReport;
        this.componentName = componentName;
    }

    /**
     * The first element is a placeholder with empty selected name and value, followed by one
     * object per option, so three options give an array of four.
     */
    protected JSONArray select2JsonArray(List<Option> HorizontalAlignmentSelect) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonSelectedOpt = new JSONObject();
        jsonSelectedOpt.put("selectedOptionName", "");
        jsonSelectedOpt.put("selectedOptionValue", "");
        jsonArray.put(jsonSelectedOpt);
        for (Option option : HorizontalAlignmentSelect) {
            JSONObject jsonOpt = new JSONObject();
            jsonOpt.put("optionName", option.getName());
            jsonOpt.put("optionId", option.getId());
            jsonOpt.put("optionValue", option.getValue());
            jsonOpt.put("optionIndex", option.getIndex());
            jsonArray.put(jsonOpt);
        }
        return jsonArray;
    }

    /**
     * addProperties must run before the definition is put in the context and serialised, or both
     * would lack the component's properties.
     */
    protected void processProps(PropertiesDef propsDef) throws WRException {
        addProperties(propsDef);
        V.putContextValue(this.getName(), propsDef);
        try {
            this.jsonObj = propsDef.toJSONObject();
            // The four jrd_ keys are added empty after serialisation, so they appear in the JSON
            // but not in the definition itself.
            this.jsonObj.put("jrd_action", "");
            this.jsonObj.put("jrd_window", "");
            this.jsonObj.put("jrd_channel", "");
            this.jsonObj.put("jrd_subreport", "");
        } catch (JSONException ex) {
            // Serialisation failures surface as a WRException with code 196608, the same code
            // processMultiProps uses.
            WRException we = new WRException(196608, ex);
            throw we;
        }
    }

    private void addProperties(PropertiesDef propsDef) throws WRException {
        WebReportService wrService = WRPTClientContext.getWebReportService();
        // An empty property array is passed, unlike addMultiProperties, which names the properties
        // it wants.
        Result result = wrService.getComponentProperties(this.terminalId, this.channelId, this.subReport, componentName, new Property[0]);
        if (!result.isOK()) {
            throw result.getException();
        }
        @SuppressWarnings("unchecked")
        Collection<Property> compProps = (Collection<Property>) result.getResultObject();
        for (Property property : compProps) {
            @SuppressWarnings("unchecked")
            Collection<String> enumOfProp = property.getEnumerationSet();
            if (enumOfProp != null) {
                final String name = property.getName();
                // Values are removed from the enumeration before options are built, so "Texture"
                // and "Image" never appear as fill pattern choices and "relative" never appears as
                // a position choice.
                if (name.equals("PaperBackgroundFillPatternType")) {
                    enumOfProp.remove("Texture");
                    enumOfProp.remove("Image");
                } else if (name.equals("position")) {
                    enumOfProp.remove("relative");
                }
                List<Option> select = Option.makeOptions(enumOfProp, this.panelName, property.getName(), this.locale);
                this.addSelect(property.getName(), select);
            }
            propsDef.addProperty(property);
        }
    }

    protected void processMultiProps(String propsDefs) throws WRException {
        try {
            // propsDefs must be a JSON object mapping component type to component name, such as
            // {"table":"Table1","chart":"Chart1"}; malformed text ends up as a WRException.
            JSONObject jsonObject = new JSONObject(propsDefs);
            @SuppressWarnings({"rawtypes", "unchecked"})
            Iterator<String> key = jsonObject.keys();
            // One definition named after the panel gathers the properties of every listed
            // component.
            PropertiesDef propsDef = new PropertiesDef(this.getName());
            while (key.hasNext()) {
                String type = key.next();
                String componentName = jsonObject.getString(type);
                addMultiProperties(type, componentName, propsDef);
            }
            V.putContextValue(this.getName(), propsDef);
            this.jsonObj = propsDef.toJSONObject();
            this.jsonObj.put("jrd_action", "");
            this.jsonObj.put("jrd_window", "");
            this.jsonObj.put("jrd_channel", "");
            this.jsonObj.put("jrd_subreport", "");
        } catch (JSONException ex) {
            WRException we = new WRException(196608, ex);
            throw we;
        }
    }

    private void addMultiProperties(String type, String componentName, PropertiesDef propsDef) throws WRException {
        WebReportService wrService = WRPTClientContext.getWebReportService();
        PropertyImpl[] properties = PropertiesLoader.getPropertyList(type, componentName);
        Result result;
        if (properties.length > 0) {
            result = wrService.getComponentProperties(this.terminalId, this.channelId, this.subReport, componentName, properties);
        } else {
            result = null;
        }
        // no properties configured for this component type: nothing to add
        if (result == null) {
            return;
        }
        // A failed request aborts processMultiProps, so components handled earlier are not
        // published.
        if (!result.isOK()) {
            throw result.getException();
        }
        @SuppressWarnings("unchecked")
        Collection<Property> compProps = (Collection<Property>) result.getResultObject();
        for (Property property : compProps) {
            @SuppressWarnings("unchecked")
            Collection<String> enumOfProp = property.getEnumerationSet();
            if (enumOfProp != null) {
                List<Option> select = Option.makeOptions(enumOfProp, this.panelName, property.getName(), this.locale);
                this.addSelect(property.getName(), select);
            }
            propsDef.addProperty(property);
        }
    }
}
