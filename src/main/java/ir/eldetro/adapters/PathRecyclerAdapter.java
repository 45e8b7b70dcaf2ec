/*
 * Shows a row of category names, one item per Category in the list given to the constructor, and
 * turns a tap on an item into a callback. onCreateViewHolder inflates the item layout.
 * onBindViewHolder fills in the name and attaches a click handler that hands the bound Category to
 * whichever listener was set through setOnCategoryPathClickedListener. With no listener set, taps
 * do nothing, and a null list counts as zero items.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Category;

import java.util.ArrayList;

public class PathRecyclerAdapter extends RecyclerView.Adapter<PathRecyclerAdapter.PathViewHolder> {

    private Context context;

    /**
     * Held by reference and not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private ArrayList<Category> categories;

    private OnCategoryPathClickedListener mClickedListener;

    public PathRecyclerAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_path, parent, false);

        return new PathViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {

        final Category selectedCategory = categories.get(position);

        holder.tvName.setText(selectedCategory.getName());

        // The handler is replaced on every bind, so a recycled view always reports the category it
        // currently shows.
        holder.llPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickedListener != null)
                    mClickedListener.onPathItemClicked(selectedCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (categories != null) ? categories.size() : 0;
    }

    public static class PathViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private TextView tvName;

        private LinearLayout llPath;

        public PathViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;

            tvName = itemView.findViewById(R.id.tvName);

            llPath = itemView.findViewById(R.id.llPath);
        }
    }

    public void setOnCategoryPathClickedListener(OnCategoryPathClickedListener mClickedListener) {
        this.mClickedListener = mClickedListener;
    }

    public interface OnCategoryPathClickedListener {
        void onPathItemClicked(Category category);
    }
}
