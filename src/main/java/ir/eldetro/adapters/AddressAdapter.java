/*
 * RecyclerView adapter that lists the signed-in user's addresses straight from the User
 * singleton's list and reports row taps, edits and deletes to one OnAddressClickedListener. The
 * adapter keeps no copy, so clear and addItem change the user's stored list itself. Neither of
 * them notifies the RecyclerView, so callers must notify after using them. In order mode the
 * address chosen in ShoppingCart is highlighted.
 */
package ir.eldetro.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Address;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.singletons.User;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private OnAddressClickedListener clickedListener;
    /**
     * True shows rows with a selection icon for choosing an order address; false shows rows with a
     * location icon and no highlight.
     */
    private boolean isOrder = true;

    public AddressAdapter(boolean isOrder) {
        this.isOrder = isOrder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_address, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads by getAdapterPosition rather than the position argument, so the row matches the
        // list's current index.
        final Address address = User.getInstance().getAddresses().get(holder.getAdapterPosition());

        holder.txt_address.setText(address.getFullAddress());
        // Every row is first reset to grey with the default icon, since views are reused; the
        // check below then marks the cart's address.
        holder.txt_address.setTextColor(Color.parseColor("#bdbdbd"));

        if (isOrder)
            holder.ivSelect.setImageResource(R.drawable.ic_check_circle_outline_black_24dp);
        else
            holder.ivSelect.setImageResource(R.drawable.ic_location_on_black_24dp);

        // Matches by id: a cart address with id 5 marks only the row whose address id is 5. This
        // is skipped when no cart address is set or outside order mode.
        if (ShoppingCart.getInstance().getAddress() != null && this.isOrder && ShoppingCart.getInstance().getAddress().getId() == address.getId()) {
            holder.txt_address.setTextColor(Color.parseColor("#000000"));
            holder.ivSelect.setImageResource(R.drawable.ic_check_circle_black_24dp);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.selectedAddress(address, holder);
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.editAddress(address, holder);
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects any moves since the row was
                // bound.
                if (clickedListener != null)
                    clickedListener.deleteAddress(address.getId(), holder.getAdapterPosition(), holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        return User.getInstance().getAddresses().size();
    }

    public void clear() {
        if (User.getInstance().getAddresses().size() > 0)
            User.getInstance().getAddresses().clear();
    }

    public void setOnAddressClickedListener(OnAddressClickedListener onAddressClickedListener) {
        this.clickedListener = onAddressClickedListener;
    }

    public void addItem(Address address) {
        // Inserts at index 0, so a newly added address shows first.
        User.getInstance().getAddresses().add(0, address);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView txt_address;
        public final ImageView ivDelete;
        public final ImageView ivEdit;
        public final ImageView ivSelect;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            txt_address = rootView.findViewById(R.id.txt_address);
            ivSelect = rootView.findViewById(R.id.iv_select);
            ivEdit = rootView.findViewById(R.id.iv_edit);
            ivDelete = rootView.findViewById(R.id.iv_delete);
        }

    }

    public interface OnAddressClickedListener {
        void selectedAddress(Address address, ViewHolder holder);

        void editAddress(Address address, ViewHolder holder);

        void deleteAddress(int addressId, int position, ViewHolder holder);

    }
}
