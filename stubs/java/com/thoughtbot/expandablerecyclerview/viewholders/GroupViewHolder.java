// Stand-in for com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder (library not served by
// any registry): the header row of a group; the adapter calls expand/collapse when it is clicked.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void expand();

    public abstract void collapse();
}
