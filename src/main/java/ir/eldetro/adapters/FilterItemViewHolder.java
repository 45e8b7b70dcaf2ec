package ir.eldetro.adapters;

import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;

import ir.eldetro.R;

/**
 * Child row whose CheckedTextView serves as both the label and the checkable the base class
 * toggles.
 */
public class FilterItemViewHolder extends CheckableChildViewHolder {

    public CheckedTextView childCheckedTextView;

    public FilterItemViewHolder(View itemView) {
        super(itemView);
        childCheckedTextView = itemView.findViewById(R.id.list_item_multicheck_artist_name);
    }

    /**
     * You must return a reference of type Checkable that the OnCheckChangedListener can observe
     * changes to, and call setChecked(boolean) on to change the checked state
     * in response to user interaction.
     */
    @NonNull
    @Override
    public Checkable getCheckable() {
        return childCheckedTextView;
    }

    /**
     * Sets only the label; the checked state is left to the base adapter.
     */
    public void setItemTitle(String title) {
        childCheckedTextView.setText(title);
    }

}
