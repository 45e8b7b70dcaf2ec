package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.fragments.home.SearchFragment;
import ir.eldetro.models.Category;

import java.util.ArrayList;

/**
 * Shows one selectable chip per category. The chip whose id equals SearchFragment.cid is drawn as
 * selected.
 */
public class SearchAreaRecyclerAdapter extends RecyclerView.Adapter<SearchAreaRecyclerAdapter.SearchAreaViewHolder> {

    private Context context;
    private ArrayList<Category> categories;
    /**
     * Stays null until setOnSearchAreaClickedListener is called. Until then, clicks are ignored.
     */
    private OnSearchAreaClickedListener mClickedListener;


    /**
     * Constructor
     *
     * @param context    The current Context.
     * @param categories list of categories that should be displayed
     */
    public SearchAreaRecyclerAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }


    @NonNull
    @Override
    public SearchAreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_search_area, parent, false);

        return new SearchAreaViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAreaViewHolder holder, int position) {
         // DataBind view
        final Category selectedCategory = categories.get(position);

        holder.tvArea.setText(selectedCategory.getName());


        // Reads the static SearchFragment.cid at bind time. After cid changes, rows already on
        // screen keep their old look until they are rebound.
        if (selectedCategory.getId() == SearchFragment.cid) {
            // Both branches set text color and background, so a recycled holder never keeps the
            // highlight of its previous category.
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.search_round_enable));
            holder.tvArea.setBackground(context.getResources().getDrawable(R.drawable.search_round_enable));
        }else {
            holder.tvArea.setTextColor(context.getResources().getColor(R.color.search_round_disable));
            holder.tvArea.setBackground(context.getResources().getDrawable(R.drawable.search_round_disable));
        }

        // Set onClick listener for the view.
        holder.tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickedListener != null) {
                    // Passes the category captured when this row was bound, together with its
                    // holder.
                    mClickedListener.onSearchAreaItemClicked(selectedCategory, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        if(categories != null) {
            return categories.size();
        }else {
            return 0;
        }
    }

    /**
     * Interface to be implemented by the class that wants to react to click events on this Adapter.
     */
    public interface OnSearchAreaClickedListener {
        void onSearchAreaItemClicked(Category category, SearchAreaViewHolder holder);
    }

    /**
     * Set click listener for this Adapter
     *
     * @param mListener the click listener to be set
     */
    public void setOnSearchAreaClickedListener(OnSearchAreaClickedListener mListener) {
        // Passing null turns click handling off again.
        mClickedListener = mListener;
    }

    public static class SearchAreaViewHolder extends RecyclerView.ViewHolder {

        private TextView tvArea;

        /**
         * Constructor.
         *
         * @param itemView The inflated view representing one item.
         */
        public SearchAreaViewHolder(Context context, @NonNull View itemView) {
            super(itemView);

            tvArea = itemView.findViewById(R.id.tvArea);
        }
    }

}
