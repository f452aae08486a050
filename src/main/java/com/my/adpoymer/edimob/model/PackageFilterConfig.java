/*
 * Holds a network type and a list of package names, read from JSON through the JsonKey names "nt"
 * and "pks".
 */
package com.my.adpoymer.edimob.model;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class PackageFilterConfig {
    /**
     * Filled from the JSON key "nt"; this class has no setter for it.
     */
    @JsonKey(key = "nt")
    private int networkType;
    @JsonKey(key = "pks")
    private List<String> packageNames;

    public int getNetworkType() {
        return networkType;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
