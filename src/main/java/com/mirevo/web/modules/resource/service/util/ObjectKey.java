package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.web.util.ID;

/**
 * Cache key of a resource other than a catalog: the resource's ID. Keys with equal IDs are equal.
 */
public class ObjectKey implements ResourceKey {
    private ID id;

    public ObjectKey(ID id) {
        this.id = id;
    }

    public ID getID() {
        return id;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectKey)) {
            return false;
        }
        ID o = ((ObjectKey) obj).id;
        return id == null ? o == null : id.equals(o);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
