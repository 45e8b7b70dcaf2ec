// Stand-in for com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter (library not
// served by any registry): a RecyclerView adapter over expandable groups whose children can be checked.
// A click on a header expands or collapses its group; a click on a child toggles its check.
package com.thoughtbot.expandablecheckrecyclerview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Lays out groups and their children as one flat list of rows: each group takes a header row,
 * followed by one row per child while its entry in expanded is true. For example, with groups of 2
 * and 3 children and only the first expanded, positions 0 to 2 belong to group 0 and position 3 is
 * group 1's header. groupIndex, flatPosition and childIndex work this mapping out again from
 * expanded on every call. A header click flips expanded and reports the inserted or removed range.
 * A child click flips that child's check, updates its checkbox and then tells the listener.
 */
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    private static final String KEY_EXPANDED = "expandable_groups_expanded";
    private static final String KEY_CHECKED = "expandable_groups_checked_";

    private final List<? extends CheckedExpandableGroup> groups;
    private boolean[] expanded;
    private OnCheckChildClickListener childClickListener;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.groups = groups;
        expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    public List<? extends CheckedExpandableGroup> getGroups() {
        return groups;
    }

    public void setChildClickListener(OnCheckChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Checks or unchecks a child without telling the click listener.
     */
    public void checkChild(boolean checked, int groupIndex, int childIndex) {
        groups.get(groupIndex).onChildClicked(childIndex, checked);
        if (expanded[groupIndex])
            notifyItemChanged(flatPosition(groupIndex) + 1 + childIndex);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBooleanArray(KEY_EXPANDED, expanded);
        for (int g = 0; g < groups.size(); g++) {
            boolean[] checked = new boolean[groups.get(g).getItems().size()];
            for (int c = 0; c < checked.length; c++)
                checked[c] = groups.get(g).isChildChecked(c);
            outState.putBooleanArray(KEY_CHECKED + g, checked);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState.getBooleanArray(KEY_EXPANDED);
        if (saved == null)
            return;
        expanded = saved;
        for (int g = 0; g < groups.size(); g++) {
            boolean[] checked = savedInstanceState.getBooleanArray(KEY_CHECKED + g);
            for (int c = 0; c < checked.length; c++)
                groups.get(g).onChildClicked(c, checked[c]);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++)
            count += 1 + (expanded[g] ? groups.get(g).getItems().size() : 0);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return childIndex(position) < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            final GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        toggleGroup(holder, groupIndex(position));
                }
            });
            return holder;
        }
        final CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                CheckedExpandableGroup group = groups.get(groupIndex(position));
                int child = childIndex(position);
                boolean checked = !group.isChildChecked(child);
                group.onChildClicked(child, checked);
                holder.getCheckable().setChecked(checked);
                if (childClickListener != null)
                    childClickListener.onCheckChildCLick(v, checked, group, child);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedExpandableGroup group = groups.get(groupIndex(position));
        int child = childIndex(position);
        if (child < 0) {
            if (expanded[groupIndex(position)])
                ((GVH) holder).expand();
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            ((CCVH) holder).getCheckable().setChecked(group.isChildChecked(child));
            onBindCheckChildViewHolder((CCVH) holder, position, group, child);
        }
    }

    private void toggleGroup(GVH holder, int groupIndex) {
        int first = flatPosition(groupIndex) + 1;
        int size = groups.get(groupIndex).getItems().size();
        expanded[groupIndex] = !expanded[groupIndex];
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(first, size);
            holder.expand();
        } else {
            notifyItemRangeRemoved(first, size);
            holder.collapse();
        }
    }

    private int flatPosition(int groupIndex) {
        int position = 0;
        for (int g = 0; g < groupIndex; g++)
            position += 1 + (expanded[g] ? groups.get(g).getItems().size() : 0);
        return position;
    }

    private int groupIndex(int position) {
        int g = 0;
        int start = 0;
        while (true) {
            int end = start + 1 + (expanded[g] ? groups.get(g).getItems().size() : 0);
            if (position < end)
                return g;
            start = end;
            g++;
        }
    }

    /**
     * The child index at a flat position, or -1 for a group header.
     */
    private int childIndex(int position) {
        return position - flatPosition(groupIndex(position)) - 1;
    }
}
