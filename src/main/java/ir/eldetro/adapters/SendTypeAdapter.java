/*
 * Lists the send types taken from the Setting singleton, one row per type with a name, a cost and
 * a check icon. Binding reads ShoppingCart for the cart total, which decides whether the cost
 * shows as a fixed text, and for the chosen send type, which decides the highlighted row. Clicks
 * are only forwarded to the listener, so the highlight moves only after the cart's send type
 * changes and the rows are bound again.
 */
package ir.eldetro.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.SendType;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class SendTypeAdapter extends RecyclerView.Adapter<SendTypeAdapter.ViewHolder> {

    private OnSendTypeClickedListener clickedListener;

    private ArrayList<SendType> sendTypes;

    public SendTypeAdapter() {
        this.sendTypes = Setting.getInstance().getSendTypes();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_send_type, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SendType sendType = sendTypes.get(holder.getAdapterPosition());

        holder.txt_send_type.setText(sendType.getName());
        holder.txt_send_type.setTextColor(Color.parseColor("#bdbdbd"));

        // When the cart total reaches getMaxPrice, every type except id 3 shows the fixed text;
        // e.g. a total of 500000 against a max of 400000 gives the text for id 1 and the formatted
        // cost for id 3, while a total of 300000 gives formatted costs for all.
        if (ShoppingCart.getInstance().getTotalPrice() >= Setting.getInstance().getMaxPrice() && sendType.getId() != 3) {
            holder.txt_send_cost.setText("رایگان");
        } else {
            holder.txt_send_cost.setText(MyHelper.getTuman(sendType.getCost()));
        }

        holder.txt_send_cost.setTextColor(Color.parseColor("#bdbdbd"));
        // Gray text and the outline icon are set before the selection check so a recycled row that
        // was selected does not keep its black text and filled icon.
        holder.ivSelect.setImageResource(R.drawable.ic_check_circle_outline_black_24dp);

        // The null check covers a cart with no send type chosen yet, leaving every row
        // unhighlighted; rows match by id, not by object identity.
        if (ShoppingCart.getInstance().getSendType() != null)
            if (ShoppingCart.getInstance().getSendType().getId() == sendType.getId()) {
                holder.txt_send_type.setTextColor(Color.parseColor("#000000"));
                holder.txt_send_cost.setTextColor(Color.parseColor("#000000"));
                holder.ivSelect.setImageResource(R.drawable.ic_check_circle_black_24dp);
            }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.selectedSendType(sendType, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sendTypes.size();
    }

    public void clear() {
        // Neither clear nor addItem notifies the RecyclerView, so the caller must call a notify
        // method afterwards.
        if (sendTypes.size() > 0)
            sendTypes.clear();
    }


    public void setOnSendTypeClickedListener(OnSendTypeClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }


    public void addItem(SendType sendType) {
        // Index 0 puts the new type first and shifts every existing row down by one.
        sendTypes.add(0, sendType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public final TextView txt_send_type;
        public final TextView txt_send_cost;
        public final ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            txt_send_type = view.findViewById(R.id.txt_send_type);
            txt_send_cost = view.findViewById(R.id.txt_send_cost);
            ivSelect = view.findViewById(R.id.iv_select);
        }
    }

    public interface OnSendTypeClickedListener {
        public void selectedSendType(SendType sendType, ViewHolder holder);
    }
}
