/*
 * Keeps the open coordinators in the inherited hash manager, keyed by ID.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;

/**
 * The coordinators of the open reports by ID.
 */
public final class CoordinatorManager extends HashManager {

	public static CoordinatorManager getInstance() {
		// The single manager lives in the service context, so every caller shares it.
		return WRPTServiceContext.getInstance().getCoordinatorManager();
	}

	public Coordinator createCoordinator(UserInfo user) {
		// Constructing a Coordinator also creates its temporary folder.
		Coordinator G = new Coordinator(user);
		put(G);
		return G;
	}

	public void closeCoordinator(ID id) {
		remove(id);
	}
}
