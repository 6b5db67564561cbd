/*
 * Creates studio and wizard engines and registers each under its own ID in the inherited hash
 * manager, and looks them up by ID. It also answers whether two engines hold one web report.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;

/**
 * The engines of the open reports by ID.
 */
public final class EngineManager extends HashManager {

	public static EngineManager getInstance() {
		return WRPTServiceContext.getInstance().getEngineManager();
	}

	public StudioEngine createStudioEngine(Coordinator G, WebReport wrpt) {
		StudioEngine E = new StudioEngine(G, wrpt);
		put(E);
		return E;
	}

	public WizardEngine createWizardEngine(Coordinator G, WebReport wrpt) {
		WizardEngine E = new WizardEngine(G, wrpt);
		put(E);
		return E;
	}

	public AbstractEngine getEngine(ID id) {
		return (AbstractEngine) get(id);
	}

	/** whether another engine holds the same web report as E */
	boolean isShared(AbstractEngine E) {
		// Holding the container's lock keeps the scan consistent while other threads put or remove
		// engines.
		synchronized (container) {
			for (Manageable o : container.values()) {
				// Compares by reference, so only the very same WebReport object counts as shared.
				// AbstractEngine.closeEngine relies on this to keep a catalog that another engine
				// still uses.
				if (o != E && ((AbstractEngine) o).getWebReport() == E.getWebReport())
					return true;
			}
		}
		return false;
	}

	public void closeEngine(ID id) {
		remove(id);
	}
}
