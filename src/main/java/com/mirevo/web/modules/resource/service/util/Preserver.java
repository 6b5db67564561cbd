package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;

/**
 * Saves a resource of one kind (component, dashboard, ...) to the repository as the save-as
 * definition says; ResourceKit picks it by the file's extension.
 */
public interface Preserver {
    ResourceDef saveAs(SaveAsDef def, UserInfo user, Object obj) throws WRException;
}
