/*
 * Wraps FilterItem children under a title as a multi-check expandable group from the thoughtbot
 * library.
 */
package ir.eldetro.models;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class FilterGroup extends MultiCheckExpandableGroup {

    public FilterGroup (String title, List<FilterItem> items) {
        super(title, items);
    }
}
