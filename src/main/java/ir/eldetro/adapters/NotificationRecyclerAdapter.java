/*
 * Lists notifications with a title, a message and an expiry line, and shows a check button only on
 * those not yet marked checked. Tapping a row passes its bound position and the notification id to
 * the registered listener. When the caller has handled it, dataChanged marks that item checked and
 * rebinds the row so the button disappears. The list is held by reference, so clear empties the
 * caller's list.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Notification;

import java.util.ArrayList;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Notification> notifications;
    private OnNotificationClickedListener clickedListener;

    public NotificationRecyclerAdapter(ArrayList<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View adapterLayout = inflater.inflate(R.layout.item_recycler_notification, viewGroup, false);

        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Notification notification = notifications.get(position);
        holder.tvTitle.setText(notification.getTitle());
        holder.tvMessage.setText(notification.getMessage());
        // The expiry line is the valid_until string resource with the expiry value appended
        // directly; no separator is added here.
        holder.tvExpire.setText(context.getResources().getString(R.string.valid_until) +
                notification.getExpireAt());

        // Visibility is set in both branches because holders are recycled; setting it only one way
        // would leave a reused row with the previous item's button state.
        if (notification.isCheck())
            holder.bCheck.setVisibility(View.GONE);
        else
            holder.bCheck.setVisibility(View.VISIBLE);

        holder.llNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null){
                    // This position is the index given to this bind, captured when the handler was
                    // set.
                    clickedListener.notify(position, notification.getId(), holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Empties the list without telling the RecyclerView; an empty list is left as it is.
     */
    public void clear(){
        if (notifications.size() > 0)
            notifications.clear();
    }

    public void setOnNotificationClickedListener(OnNotificationClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public final TextView tvTitle;
        public final TextView tvMessage;
        public final TextView tvExpire;
        public final Button bCheck;
        public final LinearLayout llNotification;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            tvTitle =  view.findViewById(R.id.tvTitle);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvExpire = view.findViewById(R.id.tvExpire);
            bCheck = view.findViewById(R.id.bCheck);
            llNotification = view.findViewById(R.id.llNotification);
        }
    }

    public interface OnNotificationClickedListener{
        void notify(int position, int notification_id, ViewHolder holder);
    }

    /**
     * Sets the flag, then asks for a rebind of that one row, where onBindViewHolder hides bCheck.
     * The position must be a valid index.
     */
    public void dataChanged(int position){
        notifications.get(position).setCheck(true);
        notifyItemChanged(position);
    }
}
