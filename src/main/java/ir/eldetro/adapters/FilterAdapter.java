/*
 * Shows filter options as expandable groups with checkable children, built on the thoughtbot
 * expandable-check RecyclerView library. The library flattens the FilterGroup list into group rows
 * and child rows and calls the create and bind methods below for each kind. It tracks which
 * children are checked through the Checkable that each FilterItemViewHolder exposes. Group rows
 * show the group title, child rows the FilterItem title.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import ir.eldetro.R;
import ir.eldetro.models.FilterGroup;
import ir.eldetro.models.FilterItem;

import java.util.List;

public class FilterAdapter extends CheckableChildRecyclerViewAdapter<FilterGroupViewHolder, FilterItemViewHolder> {

    private Context context;

    public FilterAdapter(List<FilterGroup> groups, Context context) {
        super(groups);
        this.context = context;
    }

    @Override
    public FilterItemViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_recycler_filter_item, parent, false);
        return new FilterItemViewHolder(v);
    }


    @Override
    public void onBindCheckChildViewHolder(FilterItemViewHolder holder, final int groupPosition,
                                           CheckedExpandableGroup group, int childIndex) {
        // The cast expects every child in a group to be a FilterItem; any other item type throws
        // ClassCastException here.
        final FilterItem item = (FilterItem) group.getItems().get(childIndex);
        holder.setItemTitle(item.getTitle());

    }

    @Override
    public FilterGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_recycler_filter_group, parent, false);
        return new FilterGroupViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(FilterGroupViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        // Only the title is bound; the arrow turns in FilterGroupViewHolder's expand and collapse.
        holder.setGroupTitle(group);
    }

}
