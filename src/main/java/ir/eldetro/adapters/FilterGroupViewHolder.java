/*
 * Draws a filter group header, its title plus an arrow that turns when the library expands or
 * collapses the group. The library calls expand and collapse on this holder, and each one starts a
 * half-turn of the arrow.
 */
package ir.eldetro.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import ir.eldetro.R;

public class FilterGroupViewHolder extends GroupViewHolder {

    private TextView groupName;
    private ImageView arrow;

    public FilterGroupViewHolder(View itemView) {
        super(itemView);
        groupName = itemView.findViewById(R.id.list_item_genre_name);
        arrow = itemView.findViewById(R.id.list_item_genre_arrow);
    }

    public void setGroupTitle(ExpandableGroup group) {
        groupName.setText(group.getTitle());
    }


    @Override
    public void expand() {
        animateExpand();
    }

    @Override
    public void collapse() {
        animateCollapse();
    }

    private void animateExpand() {
        // Turns from 360 to 180 degrees about the arrow's center over 300 ms; setFillAfter keeps
        // the arrow at 180 once the animation ends instead of letting it snap back.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        // The reverse half-turn, 180 back to 360, which ends in the same pose as the unrotated
        // arrow.
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

}
