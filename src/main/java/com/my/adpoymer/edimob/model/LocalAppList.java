/*
 * Wrapper that lets the launcher package-name list be serialized as a JSON object.
 */
package com.my.adpoymer.edimob.model;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class LocalAppList {
    /**
     * Serialized under the JSON key "localappname".
     */
    @JsonKey(key = "localappname")
    private List<String> localAppNames;

    public List<String> getLocalAppNames() {
        return localAppNames;
    }

    public void setLocalAppNames(List<String> localAppNames) {
        this.localAppNames = localAppNames;
    }
}
