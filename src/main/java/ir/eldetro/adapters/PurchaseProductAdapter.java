/*
 * Lists the products of one purchase. Each row shows the title, count, discount, unit price and
 * total, with the money amounts passed through doubleFormat and then getTuman. A tap on the row's
 * more icon sends the bind position, the product id and the holder to an optional listener. That
 * listener is set through setOnPurchaseClickedListener, although its type is
 * OnProductClickedListener.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.PurchaseProduct;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class PurchaseProductAdapter extends RecyclerView.Adapter<PurchaseProductAdapter.ViewHolder> {

    private ArrayList<PurchaseProduct> products;

    private Context context;

    private OnProductClickedListener clickedListener;

    /**
     * Both the list and the context are kept by reference, so edits to the list show up once the
     * adapter is notified.
     */
    public PurchaseProductAdapter(ArrayList<PurchaseProduct> products, Context context) {

        this.products = products;

        this.context = context;
    }

    @Override
    public PurchaseProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_product_purchase, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PurchaseProductAdapter.ViewHolder holder, final int position) {

        // The item comes from the holder's adapter position, while the click reports the position
        // parameter; both index the same list.
        final PurchaseProduct product = products.get(holder.getAdapterPosition());

        holder.tvTitle.setText(product.getTitle());

        // Concatenating with an empty string makes the count a String, because
        // TextView.setText(int) would treat the number as a string resource id.
        holder.tvNumber.setText("" + product.getNumber());

        holder.tvDiscount.setText(MyHelper.getTuman(MyHelper.doubleFormat(product.getDiscount())));

        holder.tvPrice.setText(MyHelper.getTuman(MyHelper.doubleFormat(product.getPrice())));

        holder.tvTotalPrice.setText(MyHelper.getTuman(MyHelper.doubleFormat(product.getTotalPrice())));

        holder.ivProductMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null)
                    clickedListener.view(position, product.getId(), holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list; a null list would throw here.
        return products.size();
    }

    /**
     * Empties the caller's list in place and sends no change notification. The size check only
     * skips clearing a list that is already empty.
     */
    public void clear() {
        if (products.size() > 0)
            products.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public final TextView tvTitle;

        public final TextView tvNumber;

        public final TextView tvDiscount;

        public final TextView tvPrice;

        public final TextView tvTotalPrice;

        /**
         * This is the only view in the row that gets a click handler.
         */
        public final ImageView ivProductMore;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            tvTitle = rootView.findViewById(R.id.tvTitle);

            tvNumber = rootView.findViewById(R.id.tvNumber);

            tvDiscount = rootView.findViewById(R.id.tvDiscount);

            tvPrice = rootView.findViewById(R.id.tvPrice);

            tvTotalPrice = rootView.findViewById(R.id.tvTotalPrice);

            ivProductMore = rootView.findViewById(R.id.ivProductMore);
        }
    }

    public void setOnPurchaseClickedListener(OnProductClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public interface OnProductClickedListener {
        void view(int pos, int id, ViewHolder holder);
    }
}
