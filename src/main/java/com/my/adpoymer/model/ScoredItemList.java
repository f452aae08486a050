/*
 * Holds a ScoredItem list by reference; getItems returns null until setItems is called.
 */
package com.my.adpoymer.model;

import java.util.List;

public class ScoredItemList {
    private List<ScoredItem> items;

    public List<ScoredItem> getItems() {
        return items;
    }

    public void setItems(List<ScoredItem> items) {
        this.items = items;
    }
}
