/*
 * RecyclerView adapter that shows attributes as name and value rows, choosing how to render the
 * value from each attribute's slug. The text, textarea and number slugs show the value as it is,
 * and boolean shows a checkbox in place of the value. The slash-suffixed slugs build their text
 * from the attribute's items.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Att;
import ir.eldetro.models.AttItem;

import java.util.ArrayList;

public class AttRecyclerAdapter extends RecyclerView.Adapter<AttRecyclerAdapter.AttViewHolder> {
    private Context context;
    /**
     * May be null, in which case getItemCount reports an empty list.
     */
    private ArrayList<Att> atts;

    public AttRecyclerAdapter(Context context, ArrayList<Att> atts) {
        this.context = context;
        this.atts = atts;
    }

    @Override
    public AttViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_att, parent, false);
        return new AttViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final AttViewHolder holder, int position) {
        Att att = atts.get(position);

        holder.tvName.setText(att.getTitle());
        // A reused row may still be set up for a boolean.
        holder.tvValue.setVisibility(View.VISIBLE);
        holder.cbHas.setVisibility(View.GONE);

        if (att.getSlug().equals("text") || att.getSlug().equals("textarea") || att.getSlug().equals("number")) {

            holder.tvValue.setText(att.getValue());

        } else if (att.getSlug().equals("boolean")) {

            holder.tvValue.setVisibility(View.GONE);
            holder.cbHas.setVisibility(View.VISIBLE);

        } else if (att.getSlug().equals("number/")) {

            // Shows the value, a space and then the first item's title: value "5" with first title
            // "X" shows "5 X". Both this case and select/ need at least one item.
            holder.tvValue.setText(att.getValue() + " " + att.getAttItems().get(0).getTitle());

        } else if (att.getSlug().equals("select/")) {

            holder.tvValue.setText(att.getAttItems().get(0).getTitle());

        } else if (att.getSlug().equals("checkbox/")) {
            // Joins all item titles with ", " and cuts the trailing separator: titles A and B
            // build "A, B, " and show "A, B". Needs at least one item, since otherwise substring
            // would get a negative end.
            String values = "";

            for (int i = 0; i < att.getAttItems().size(); i++) {
                values += att.getAttItems().get(i).getTitle() + ", ";
            }

            holder.tvValue.setText(values.substring(0, values.length() - 2));

        }

    }

    @Override
    public int getItemCount() {
        if (atts != null)
            return atts.size();
        return 0;
    }

    public static class AttViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvValue;
        private CheckBox cbHas;

        public AttViewHolder(Context context, View rootView) {
            super(rootView);

            this.tvName = rootView.findViewById(R.id.tvName);
            this.tvValue = rootView.findViewById(R.id.tvValue);
            this.cbHas = rootView.findViewById(R.id.cbHas);

        }

    }

}
