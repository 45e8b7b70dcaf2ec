/*
 * Shows a cart's order items, held in a SparseArray, as a RecyclerView list with name, quantity,
 * base price and final price per row. Each row has add, remove and quantity controls whose clicks
 * reach one OnItemClickedListener as the row's Product. The adapter never changes the items
 * itself, so any change to the SparseArray must be followed by a notify call from its owner.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.OrderItem;
import ir.eldetro.models.Product;

public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.ViewHolder> {

    private SparseArray<OrderItem> items;
    private Context context;
    private ShoppingListAdapter.OnItemClickedListener mOnItemClickedListener;

    public ShoppingListAdapter(SparseArray<OrderItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ShoppingListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_shopping_cart, parent, false);
        return new ShoppingListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions map to entries through keyAt, so rows appear in ascending key order; e.g. keys
        // 12, 5 and 30 show as 5, 12, 30, and position 1 gives the item under key 12.
        final OrderItem cartItem = items.get(items.keyAt(position));

        holder.txt_name.setText(cartItem.getProduct().getName());
        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would make it look up a string resource with that id.
        holder.txt_quantity.setText("" + cartItem.getQuantity());
        holder.txt_price.setText(cartItem.getFormattedBasePrice());
        holder.txt_final_price.setText(cartItem.getFormattedFinalPrice());

        holder.btn_add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again from the holder's current position at click time, so
                // a row moved by inserts or removals reports the product now shown there; any
                // exception during the lookup or in the listener is swallowed and the click does
                // nothing.
                try {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onAddItemClicked(items.get(items.keyAt(holder.getAdapterPosition())).getProduct());
                } catch (Exception ignored) {
                }
            }
        });

        holder.btn_remove_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onRemoveItemClicked(items.get(items.keyAt(holder.getAdapterPosition())).getProduct());
                } catch (Exception ignored) {
                }
            }
        });

        holder.txt_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product comes from the current position, but the quantity is the one
                // captured when this row was last bound.
                try {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onQuantityClicked(items.get(items.keyAt(holder.getAdapterPosition())).getProduct(), cartItem.getQuantity());
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns every click
     * into a no-op.
     */
    public void setListener(ShoppingListAdapter.OnItemClickedListener mOnItemClickedListener) {
        this.mOnItemClickedListener = mOnItemClickedListener;
    }

    public interface OnItemClickedListener {

        void onAddItemClicked(Product product);

        void onRemoveItemClicked(Product product);

        void onQuantityClicked(Product product, int quantity);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public final TextView txt_name;
        public final TextView txt_quantity;
        public final TextView txt_price;
        public final TextView txt_final_price;
        public final ImageView btn_add_item;
        public final ImageView btn_remove_item;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            txt_name = view.findViewById(R.id.txt_food_name);
            txt_price = view.findViewById(R.id.txt_price);
            txt_final_price = view.findViewById(R.id.txt_final_price);
            txt_quantity = view.findViewById(R.id.txt_quantity);
            btn_add_item = view.findViewById(R.id.btn_add_item);
            btn_remove_item = view.findViewById(R.id.btn_remove_item);
        }

    }
}
