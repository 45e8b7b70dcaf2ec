/*
 * Lists purchases. Each row shows the date converted by getShamsiFromMiladi, the total formatted
 * with doubleFormat and then getTuman, and a coloured status label. Tapping a row's more area
 * hands its position, the purchase id and the holder to an optional OnPurchaseClickedListener, and
 * clear() empties the backing list.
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
import ir.eldetro.models.Purchase;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {

    private ArrayList<Purchase> purchases;

    private Context context;

    private OnPurchaseClickedListener clickedListener;

    public PurchaseAdapter(ArrayList<Purchase> purchases, Context context) {

        this.purchases = purchases;

        this.context = context;
    }

    @Override
    public PurchaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_purchase, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PurchaseAdapter.ViewHolder holder, int position) {

        // The item is taken at the holder's adapter position, while the click handler below
        // reports the position argument of this bind.
        final Purchase purchase = purchases.get(holder.getAdapterPosition());

        holder.tvPurchaseDate.setText(MyHelper.getShamsiFromMiladi(purchase.getDate()).trim());

        holder.tvPurchaseAmount.setText(MyHelper.getTuman(MyHelper.doubleFormat(purchase.getTotalPrice())));

        int color;
        String status;

        // Status 1 gets the first fixed label in green and 2 the second in orange. Every other
        // value, zero or negative included, gets the third label in red.
        switch (purchase.getStatus()) {
            case 1:
                status = "موفق";
                color = context.getResources().getColor(R.color.green);
                break;
            case 2:
                status = "در انتظار";
                color = context.getResources().getColor(R.color.orange);
                break;
            default:
                status = "ناموفق";
                color = context.getResources().getColor(R.color.red);
        }

        holder.tvPurchaseStatus.setText(status);

        holder.tvPurchaseStatus.setTextColor(color);

        holder.llPurchaseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.view(position, purchase.getId(), holder);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The list must be non-null here, since size() is called on it directly.
        return purchases.size();
    }

    /**
     * Clears the list in place, so the caller's own reference is emptied too. No notify call is
     * made here, so the caller must notify the adapter for the rows to disappear.
     */
    public void clear() {
        if (purchases.size() > 0)
            purchases.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public final fields let a listener read and change the row views directly from the
         * holder it receives.
         */
        public final View rootView;

        public final TextView tvPurchaseDate;

        public final TextView tvPurchaseAmount;

        public final TextView tvPurchaseStatus;

        public final LinearLayout llPurchaseMore;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            tvPurchaseDate = rootView.findViewById(R.id.tvPurchaseDate);

            tvPurchaseAmount = rootView.findViewById(R.id.tvPurchaseAmount);

            tvPurchaseStatus = rootView.findViewById(R.id.tvPurchaseStatus);

            llPurchaseMore = rootView.findViewById(R.id.llPurchaseMore);
        }
    }

    public void setOnPurchaseClickedListener(OnPurchaseClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public interface OnPurchaseClickedListener {
        void view(int position, int id, ViewHolder holder);
    }
}
