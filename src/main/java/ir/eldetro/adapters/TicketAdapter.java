/*
 * Displays support tickets as a RecyclerView list, each row showing the question with its date and
 * a status label. Whether a ticket counts as answered is decided by MyHelper.isEmpty on its
 * answer: answered rows get a green label and show the answer, its date and a divider, while
 * unanswered rows get a red label and hide those three views.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Ticket;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {

    private ArrayList<Ticket> tickets;
    private Context context;


    /**
     * Constructor
     *
     * @param tickets list of tickets that should be displayed
     * @param context The current Context.
     */
    public TicketAdapter(ArrayList<Ticket> tickets, Context context) {
        this.tickets = tickets;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_ticket, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The ticket is read by the holder's adapter position rather than the position argument.
        final Ticket ticket = tickets.get(holder.getAdapterPosition());

        // DataBind view
        holder.tvTDate.setText(ticket.getQuestionDate());
        holder.tvTicket.setText(ticket.getQuestion());

        // Any answer MyHelper.isEmpty does not treat as empty marks the ticket as answered and
        // fills the answer views.
        if (!MyHelper.isEmpty(ticket.getAnswer())) {
            holder.tvTStatus.setText(context.getResources().getString(R.string.answered));
            holder.tvTStatus.setBackgroundColor(context.getResources().getColor(R.color.green));

            holder.tvATicket.setText(ticket.getAnswer());
            holder.tvADate.setText(ticket.getAnswerDate());

            // Recycled holders may have these hidden from an unanswered ticket
            holder.tvATicket.setVisibility(View.VISIBLE);
            holder.tvADate.setVisibility(View.VISIBLE);
            holder.vDivider.setVisibility(View.VISIBLE);

        } else {
            holder.tvTStatus.setText(context.getResources().getString(R.string.not_answered));
            holder.tvTStatus.setBackgroundColor(context.getResources().getColor(R.color.red));

            // GONE rather than INVISIBLE, so an unanswered row collapses to just the question, its
            // date and the status.
            holder.tvATicket.setVisibility(View.GONE);
            holder.tvADate.setVisibility(View.GONE);
            holder.vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Clearing empties the list passed to the constructor, since the field holds that reference,
     * and does not notify the RecyclerView, so the caller must call a notify method afterwards.
     */
    public void clear() {
        if (tickets.size() > 0)
            tickets.clear();
    }

    /**
     * Holds the views of one ticket row, looked up once when the row is inflated so binding does
     * not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView tvTDate;
        public final TextView tvTicket;
        public final TextView tvADate;
        public final TextView tvATicket;
        public final TextView tvTStatus;
        public final View vDivider;

        /**
         * Constructor.
         *
         * @param view The inflated view representing one item.
         */
        public ViewHolder(View view) {
            super(view);
            rootView = view;

            tvTDate = view.findViewById(R.id.tvTDate);
            tvTicket = view.findViewById(R.id.tvTicket);

            tvADate = view.findViewById(R.id.tvADate);
            tvATicket = view.findViewById(R.id.tvATicket);
            vDivider = view.findViewById(R.id.v_divider);

            tvTStatus = view.findViewById(R.id.tvTStatus);
        }
    }
}
