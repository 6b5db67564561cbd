/*
 * Builds the model for the fill-effects dialog, which has labels for gradient, texture and image
 * settings and three option lists for the view. The constructor passes the class name to the base
 * model and then calls init(env). Each refresh runs initUI, binds the UI elements, and then fills
 * the "textureType", "imgLayout" and "gradientStyle" view logics. buildOptionList turns an array
 * of enumeration names into indexed Option objects, using the user's locale taken from env.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.naming.EnumerationConstant;

public class FillEffects extends BaseUIModel {

    /**
     * Prefix shared by the element IDs built in initUI and by every option ID built in
     * buildOptionList.
     */
    private String ID_PREFIX = "filleffect_";

    /**
     * Guard that keeps buildUIElements to the first refresh; later refreshes only rebind the
     * existing elements.
     */
    private boolean init = false;

    public Label labGradient;

    public Label labTexture;

    public Label labImage;

    public Label labFillType;

    public Label labStartColor;

    public Label labEndColor;

    public Label labStartX;

    public Label labStartY;

    public Label labEndX;

    public Label labEndY;

    public Label labTextureType;

    public Label labForeground;

    public Label labBackground;

    public Label labChooseImg;

    public Label labImgLayout;

    public Label labImgX;

    public Label labImgY;

    public Label labWidth;

    public Label labHeight;

    public Label labBrowse;

    /**
     * Creates a new <code>FillEffects</code> instance.
     *
     * @param env
     * @throws WRException
     */
    public FillEffects(WRPTCActionEnv env) throws WRException {
        super(FillEffects.class.getName());
        init(env);
    }

    private void initUI() {
        if (init) {
            return;
        }
        buildUIElements(ID_PREFIX, (List<ViewLogic>)null, true);

        init = true;
    }

    public JSONObject getJSONData() throws WRException {
        return null;
    }

    @Override
    public void refresh() throws WRException {
        initUI();

        // Binding runs on every refresh, not only the first, so the elements are rebound each
        // time.
        bindsUIElements(true);

        // Rendering the instances of ViewLogic
        ViewLogic v = null;
        v = V.getViewLogic("textureType");
        List<Option> textureTypes = this.buildOptionList(EnumerationConstant.TEXTURESTYLE_STR_NAMES);
        // The option list is built even when the view logic is missing. Nothing is put in the
        // context if the view logic is absent or the list is empty, so that template block gets no
        // iterations.
        if (v != null && textureTypes.size() > 0) {
            v.setIterations(textureTypes.size());
            v.putContextValue("textureTypes", textureTypes);
        }

        v = V.getViewLogic("imgLayout");
        List<Option> imgLayout = this.buildOptionList(EnumerationConstant.IMAGELAYOUT_STR_NAMES);
        if (v != null && imgLayout.size() > 0) {
            v.setIterations(imgLayout.size());
            // The context key is case-sensitive and differs in style from "textureTypes", so the
            // template must use exactly "ImageLayout".
            v.putContextValue("ImageLayout", imgLayout);
        }

        v = V.getViewLogic("gradientStyle");
        List<Option> gradientStyle = this.buildOptionList(EnumerationConstant.GRADIENTSTYLE_STR_NAMES);
        if (v != null && gradientStyle.size() > 0) {
            v.setIterations(gradientStyle.size());
            v.putContextValue("GradientStyle", gradientStyle);
        }
    }

    private List<Option> buildOptionList(String[] valuse) {
        List<Option> list = new ArrayList<>();
        int index = 0;
        // The locale is read from env, so init(env) must have run before any refresh; the
        // constructor keeps that order.
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        for (String v : valuse) {
            // Whitespace in a name becomes an underscore in the ID only; for example "Top Left"
            // gives the ID "filleffect_Top_Left", while the raw name is passed unchanged as the
            // second argument.
            Option o = new Option((ID_PREFIX + v.replaceAll("\\s", "_")), v, locale);
            // Indexes are zero-based and follow the order of the source array.
            o.setIndex(index++);
            list.add(o);
        }
        return list;
    }
}
