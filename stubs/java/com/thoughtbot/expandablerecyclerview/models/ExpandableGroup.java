// Stand-in for com.thoughtbot.expandablerecyclerview.models.ExpandableGroup (library not served by any
// registry): a titled group of child items shown under one header of an expandable list.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
