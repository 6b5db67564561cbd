/*
 * Base for dialog panels that wraps one UI element whose id is "dlg_" plus the panel name, and
 * delegates id, name, value, description and key/value access to it. init stores the action
 * environment and gives the wrapped element the report window's NLS provider. destroy releases the
 * element, after which the delegating accessors must not be used. putValue loads the configured
 * properties of one or more components from the web report service, publishes enumerated
 * properties as option lists and returns one definition per component.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.NLSProvider;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.AnalyseDialogProperties;
import com.mirevo.web.modules.webreport.client.ui.BaseUIElement;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class AbstractDialogPanel extends BaseUIModel {

    private BaseUIElement base;

    public AbstractDialogPanel(String name, String className) throws WRException {
        super(className);
        // For a panel named "font", the wrapped element gets id "dlg_font" and name "font".
        this.base = new BaseUIElement(AbstractDialog.DIALOG_ID_PREFIX + name, name);
    }

    public final String getId() {
        return base.getId();
    }

    public final String getName() {
        return base.getName();
    }

    public final String getValue() {
        return base.getValue();
    }

    public final String getDescs() {
        return base.getDescs();
    }

    public final String get(String key) {
        return base.get(key);
    }

    public final void put(String key, String value) {
        base.put(key, value);
    }

    @Override
    public void init(WRPTCActionEnv env) {
        this.env = env;
        this.base.setNLSProvider(env.getReportWindow().getNLSProvider());
    }

    public NLSProvider getNLSProvider() {
        return base.getNLSProvider();
    }

    public void setNLSProvider(NLSProvider nlsProvider) {
        base.setNLSProvider(nlsProvider);
    }

    public int getPanelType() {
        return -1;
    }

    @Override
    public void destroy() {
        super.destroy();
        base.destroy();
        base = null;
    }

    /**
     * Each key of typeNameJSON is a component type and its value is the component name. For the
     * pair "chart" → "Chart1", the property names configured for this dialog, panel and type are
     * requested for Chart1, and one PropertiesDef named Chart1 is added to the returned list.
     */
    public List<PropertiesDef> putValue(String dialogName, String panelName, JSONObject typeNameJSON, ID terminalId, ID channelId, Locale locale) throws WRException, JSONException {
        List<PropertiesDef> propsDefList = new ArrayList<>();
        @SuppressWarnings({"rawtypes", "unchecked"})
        Iterator<String> keys = typeNameJSON.keys();
        while (keys.hasNext()) {
            String type = keys.next();
            String componentName = typeNameJSON.getString(type);
            JSONArray panelTypeProperties = AnalyseDialogProperties.getPanelProperties(dialogName, panelName, type);
            // An empty configured list still makes a service call, with a zero-length property
            // array.
            int panelTypeProSize = panelTypeProperties.length();
            Property propertiesArray[] = new PropertyImpl[panelTypeProSize];
            for (int j = 0; j < panelTypeProSize; j++) {
                String property = panelTypeProperties.getString(j);
                propertiesArray[j] = new PropertyImpl(property);
            }
            PropertiesDef propsDef = new PropertiesDef(componentName);
            WebReportService wrService = WRPTClientContext.getWebReportService();
            // No subreport is passed. A failed result aborts the whole call with its exception and
            // discards the definitions already built.
            Result result = wrService.getComponentProperties(terminalId, channelId, null, componentName, propertiesArray);
            if (!result.isOK()) {
                throw result.getException();
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            Collection<Property> compProps = (Collection) result.getResultObject();
            Iterator<Property> iterator = compProps.iterator();
            while (iterator.hasNext()) {
                Property property = iterator.next();
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<String> enumOfProp = property.getEnumerationSet();
                // Only properties with an enumeration set get an option list, named after the
                // property; all properties, enumerated or not, go into the definition.
                if (enumOfProp != null) {
                    List<Option> select = Option.makeOptions(enumOfProp, getName(), property.getName(), locale);
                    ViewLogic v = V.getViewLogic(property.getName());
                    // Empty option lists are not published, so no iteration count is set for them.
                    if (v != null && !select.isEmpty()) {
                        v.setIterations(select.size());
                        v.putContextValue(property.getName(), select);
                    }
                }
                propsDef.addProperty(property);
            }
            // Every component writes to the same context key, the panel name, so after the loop
            // the context holds only the last definition while the returned list holds them all.
            V.putContextValue(getName(), propsDef);
            propsDefList.add(propsDef);
        }
        return propsDefList;
    }
}
