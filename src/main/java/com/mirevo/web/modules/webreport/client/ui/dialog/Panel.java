/*
 * Declares a panel as both a UI container and a named UI model.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.modules.webreport.client.ui.UIModel;

public interface Panel extends UIContainer, UIModel {
    @Override
    String getName();
}
