// Stand-in for com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener (library
// not served by any registry): told when a checkable child row is clicked, with its new state.
package com.thoughtbot.expandablecheckrecyclerview.listeners;

import android.view.View;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;

public interface OnCheckChildClickListener {

    void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex);
}
