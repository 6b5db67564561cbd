package com.mirevo.web.modules.resource.service.util;

import jet.universe.JetUUniverse;

/**
 * A catalog as the resource cache handed it out, with the key it is cached under.
 */
public class CatalogWrapper {
    public CatalogKeyImpl rkey;
    public JetUUniverse catalog;

    public CatalogWrapper(CatalogKeyImpl rkey, JetUUniverse catalog) {
        this.rkey = rkey;
        this.catalog = catalog;
    }
}
