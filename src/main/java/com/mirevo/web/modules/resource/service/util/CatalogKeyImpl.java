/*
 * Wraps a catalog's ResourceDef as a CatalogKey. Equality and hash come from the catalog's path,
 * version and last-modified time, so the same catalog at a new version or modify time gives a
 * different key. The ID is stored at construction, while the other getters read through catDef on
 * every call.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

public class CatalogKeyImpl implements CatalogKey {
    private static final long serialVersionUID = -1731461197277045748L;
    ResourceDef catDef;
    private ID id;

    public CatalogKeyImpl(ResourceDef catDef) {
        this.catDef = catDef;
        // The ID is stored once, but path, version and time are read from catDef on each call, so
        // later changes to catDef show in those values and not in getID.
        this.id = catDef.getResourceID();
    }

    public ID getID() {
        return id;
    }

    @Override
    public String getPath() {
        return catDef.getPath();
    }

    public int getVersionNumber() {
        return catDef.getVersion();
    }

    public long getLastModified() {
        return catDef.getLastModify();
    }

    @Override
    public int hashCode() {
        return getIDString().hashCode();
    }

    private String getIDString() {
        StringBuffer sb = new StringBuffer();
        // For example, path "/sales.cat", version 3 and last modify 1700 give "/sales.cat-3-1700".
        // The ID takes no part in this string, so hashCode and equals ignore it.
        sb.append(catDef.getPath()).append("-").append(catDef.getVersion()).append("-").append(catDef.getLastModify());
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two keys over different ResourceDef objects are equal when their strings match.
        // Otherwise the check falls to Object's identity test, because the class extends nothing
        // else.
        if (obj instanceof CatalogKeyImpl && getIDString().equals(((CatalogKeyImpl) obj).getIDString())) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return catDef.toString();
    }

}
