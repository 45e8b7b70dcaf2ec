/*
 * Shows buy requests in a RecyclerView, one row per BuyRequest with its product name and
 * description, and hands Update and Remove taps to one registered listener. The adapter keeps the
 * list it was given, not a copy, so removePosition and clear change the caller's list too. Taps do
 * nothing until setOnBuyRequestClickedListener is called. After the listener acts on a remove, the
 * caller can pass the same position to removePosition to drop the row.
 */
package ir.eldetro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.BuyRequest;

import java.util.ArrayList;

public class BuyRequestAdapter extends RecyclerView.Adapter<BuyRequestAdapter.ViewHolder> {

    private ArrayList<BuyRequest> buyRequests;
    /**
     * Null until set; both click handlers test it before calling, so a tap with no listener is
     * ignored.
     */
    private OnBuyRequestClickedListener clickedListener;

    public BuyRequestAdapter(ArrayList<BuyRequest> buyRequests) {
        this.buyRequests = buyRequests;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View adapterLayout = inflater.inflate(R.layout.item_recycler_buy_request, viewGroup, false);

        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is read by the holder's current adapter position, and the click handlers below
        // report that position as it is at the click.
        final BuyRequest buyRequest = buyRequests.get(holder.getAdapterPosition());
        holder.tvProductName.setText(buyRequest.getProductName());
        holder.tvDescription.setText(buyRequest.getDescription());

        // Handlers are set again on every bind, so a recycled holder reports the item it shows
        // now, not the one it showed before.
        holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null){
                    clickedListener.update(holder.getAdapterPosition(), buyRequest, holder);
                }
            }
        });
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null){
                    clickedListener.remove(holder.getAdapterPosition(), buyRequest.getId(), holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return buyRequests.size();
    }

    /**
     * Empties the backing list without sending the RecyclerView any change notification; an empty
     * list is left alone.
     */
    public void clear(){
        if (buyRequests.size() > 0)
            buyRequests.clear();
    }

    public void setOnBuyRequestClickedListener(BuyRequestAdapter.OnBuyRequestClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    /**
     * Removes the item and notifies only that slot, so RecyclerView animates the removal and moves
     * later rows up by one. The position must be in 0..size-1 or ArrayList throws
     * IndexOutOfBoundsException. Example: removing 1 from three items puts the old item 2 at
     * position 1.
     */
    public void removePosition(int position){
        buyRequests.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public final TextView tvProductName;
        public final TextView tvDescription;
        public final TextView tvUpdate;
        public final TextView tvRemove;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            tvProductName =  view.findViewById(R.id.tvProductName);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvUpdate = view.findViewById(R.id.tvUpdate);
            tvRemove = view.findViewById(R.id.tvRemove);
        }
    }

    /**
     * Both callbacks get the row's current position and its holder. Update gets the whole item; remove
     * gets only its id.
     */
    public interface OnBuyRequestClickedListener{
        void update(int position, BuyRequest buyRequest, ViewHolder holder);
        void remove(int position, int id, ViewHolder holder);
    }
}
