// Stand-in for com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder (library
// not served by any registry): a child row whose Checkable the adapter checks and unchecks.
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder {

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Checkable getCheckable();
}
