// Stand-in for com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup (library not
// served by any registry): an expandable group that keeps which of its children are checked.
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class CheckedExpandableGroup<T> extends ExpandableGroup<T> {

    private final boolean[] checked;

    public CheckedExpandableGroup(String title, List<T> items) {
        super(title, items);
        checked = new boolean[items.size()];
    }

    public boolean isChildChecked(int childIndex) {
        return checked[childIndex];
    }

    protected void checkChild(int childIndex) {
        checked[childIndex] = true;
    }

    protected void unCheckChild(int childIndex) {
        checked[childIndex] = false;
    }

    /**
     * Applies a click on a child that leaves it checked or unchecked.
     */
    public abstract void onChildClicked(int childIndex, boolean checked);
}
