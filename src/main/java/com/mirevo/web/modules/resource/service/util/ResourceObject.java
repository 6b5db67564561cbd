package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A ResourceObject holds the actual resource in the Resource Cache.<br>
 * 
 * Suppose there are resource A, B and C in the repository. <br>
 * The dependency relations is A -> B->C. It means resource A is dependent on
 * resource B, and resource B is dependent on resource C.<br>
 * ResourceObject for resource A in cache <br> A --> B --> C <br>ResourceObject
 * for resource B in cache B --> C <br>ResourceObject for resource C in cache C
 * 
 */
public final class ResourceObject implements ResourceWrapper {
    private ResourceKey key;
    private Loader loader;
    private com.mirevo.api.objectmanager.Preserver preserver;
    private String resPath;
    private int resVersion;
    private boolean isRealPath;
    // resource object
    private Object obj;
    // dependency references
    private Map<Object,Object> map;
    // resource flag
    private Cachable cachable;

    /**
     * Loader, preserver, object and cachable stay null until their setters are called.
     */
    public ResourceObject(ResourceKey key, String resPath, int resVersion,
            boolean isRealPath) {
        this.key = key;
        this.resPath = resPath;
        this.resVersion = resVersion;
        this.isRealPath = isRealPath;
        // The dependency map is created once and never replaced. getDependents returns this same
        // mutable map, not a copy.
        this.map = new HashMap<Object,Object>();
    }

    public ResourceKey getKey() {
        return key;
    }

    /**
     * The key can be replaced after creation, so getKey reflects the latest setKey.
     */
    public void setKey(ResourceKey key) {
        this.key = key;
    }

    public Loader getLoader() {
        return loader;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public com.mirevo.api.objectmanager.Preserver getPreserver() {
        return preserver;
    }

    public void setPreserver(
            com.mirevo.api.objectmanager.Preserver preserver) {
        this.preserver = preserver;
    }

    public String getResourcePath() {
        return resPath;
    }

    public boolean isRealPath() {
        return isRealPath;
    }

    public int getResourceVersion() {
        return resVersion;
    }

    @Override
    public Object getObject() {
        return obj;
    }

    @Override
    public void setObject(Object obj) {
        this.obj = obj;
    }

    public Map<Object,Object> getDependents() {
        return map;
    }

    @Override
    public Object getDependentInfo(String key) {
        // Returns null when no dependency was stored under the key.
        return map.get(key);
    }

    @Override
    public void putDependentInfo(String key, Object value) {
        map.put(key, value);
    }

    public Cachable getCachable() {
        return cachable;
    }

    public void setCachable(Cachable cachable) {
        this.cachable = cachable;
    }
}
