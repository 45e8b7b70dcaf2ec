package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eldetro.R;
import ir.eldetro.models.Category;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each category name in black. The list is kept by reference, so the
 * caller refills it and calls notifyDataSetChanged.
 */
public class CategorySpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<Category> categories;

    private Context context;

    public CategorySpinnerAdapter(Context context, ArrayList<Category> categories) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        this.categories = categories;

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the category's own id, not its position.
        return categories.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.item_spinner, null);
        TextView TV = row.findViewById(R.id.tvSpinnerItem);
        TV.setTextColor(context.getResources().getColor(R.color.black));
        TV.setText(categories.get(i).getName());

        return row;
    }
}
