/*
 * Represents one dashboard gadget: a component carrying a Module that says what it shows, plus
 * config, user-data and action-state maps that round-trip through JSON. For URL modules, the
 * "jrd_lcres" and "jrd_lcdef" parameters may hold either parsed objects or raw JSONObjects. The
 * getters convert raw JSON on first access and store the result back into the module parameters,
 * so later calls return the same instance without parsing again.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class Gadget extends Component {

    private Module module = null;
    private KVMapDef config = null;
    private KVMapDef userdata = null;
    private KVMapDef actions = null;

    private static final long serialVersionUID = -4784235810128140007L;
    
    
    public Module getModule() {
        return module;
    }
    public void setModule(Module module) {
        this.module = module;
    }
    public KVMapDef getConfig() {
        return config;
    }
    public KVMapDef getUserData() {
        return userdata;
    }
    public KVMapDef getActionState() {
        return actions;
    }
    /**
     * The action map is created on the first write, so getActionState returns null for every
     * action until one is stored.
     */
    public void putActionState(String action, Object v) {
        if (actions==null)
            actions = new KVMapDef();
        actions.put(action, v);
    }
    public Object getActionState(String action) {
        if (actions!=null)
            return actions.get(action);
        else
            return null;
    }
    /**
     * Needs a module to be set; returns true only for a URL-type module that carries a "jrd_lcres"
     * parameter.
     */
    public boolean isResGadget() {
        if (module.isUrl() && module.hasParameter("jrd_lcres"))
            return true;
        return false;
    }
    /**
     * Returns null when the parameter is absent or of any other type.
     */
    public ResourceDef getLCRes() {
        Object o = module.getParameter("jrd_lcres");
        if (o instanceof ResourceDef)
            return (ResourceDef)o;
        if (o instanceof JSONObject) {
            ResourceDef ret = ResourceDef.parse((JSONObject)o);
            module.addParameter("jrd_lcres", ret);
            return ret;
        }
        return null;
    }
    public boolean isDefGadget() {
        if (module.isUrl() && module.hasParameter("jrd_lcdef"))
            return true;
        return false;
    }
    /**
     * The "objType" field chooses the parser by class name, ignoring case: filter controls and
     * sliders get their own types, and anything else becomes a plain LCDef. A JSONException is
     * printed and leaves the parameter as raw JSON, so null is returned and the next call tries
     * again.
     */
    public LCDef getLCDef() {
        Object o = module.getParameter("jrd_lcdef");
        LCDef def = null;
        if (o instanceof LCDef)
            def = (LCDef)o;
        else if (o instanceof JSONObject) {
            JSONObject jo = (JSONObject)o;
            try {
                String objType = jo.optString("objType");
                if (objType.equalsIgnoreCase(FilterControlDef.class.getName()))
                    def = FilterControlDef.parse(jo);
                else if (objType.equalsIgnoreCase(SliderDef.class.getName()))
                	def = SliderDef.parse(jo);
                // TODO support other LC defs
                else
                    def = LCDef.parse(new LCDef(), jo);
                module.addParameter("jrd_lcdef", def);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return def;
    }


    @Override
    public Object toJSONObject() throws JSONException {
        // Members that are null are left out, so absent keys mean null fields.
        JSONObject o = (JSONObject)super.toJSONObject();
        if (module!=null)
            o.put("module", module.toJSONObject());
        if (config!=null)
            o.put("config", config.toJSONObject());
        if (actions!=null)
            o.put("actions", actions.toJSONObject());
        if (userdata!=null)
            o.put("userdata", userdata.toJSONObject());
        return o;
    }


    /**
     * Returns null when the input is null. Missing config, userdata or actions become empty maps,
     * so a parsed gadget never has null maps, unlike a newly constructed one. module stays null
     * when "module" is absent, because Module.parse returns null for null input.
     */
    public static Gadget parse(JSONObject o) throws JSONException {
        Gadget def = null;
        if (o instanceof JSONObject) {
            def = new Gadget();
            Component.parse(def, o);
            JSONObject jm = o.optJSONObject("module");
            def.module = Module.parse(jm);
            JSONObject jc = o.optJSONObject("config");
            if (jc!=null)
                def.config = KVMapDef.parse(jc);
            else
                def.config = new KVMapDef();
            jc = o.optJSONObject("userdata");
            if (jc!=null)
                def.userdata = KVMapDef.parse(jc);
            else
                def.userdata = new KVMapDef();
            jc = o.optJSONObject("actions");
            if (jc!=null)
                def.actions = KVMapDef.parse(jc);
            else
                def.actions = new KVMapDef();
        }
        return def;
    }


    @Override
    public String getObjectClass() {
        return Gadget.class.getName();
    }


}
