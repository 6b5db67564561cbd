package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.modules.webreport.client.ui.UIModel;

/**
 * Root of the model classes (BaseUIModel extends it), so that a dialog panel can be handed on as
 * a UI model.
 */
public abstract class AbstractUIModel implements UIModel {
}
