/*
 * Lists attribute groups, each row showing the group's name above a nested vertical RecyclerView
 * of that group's attributes. Each bind builds a fresh layout manager and AttRecyclerAdapter for
 * the nested list and stores them on the holder, so a recycled row drops the list it showed
 * before.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Group;

import java.util.ArrayList;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<GroupRecyclerAdapter.GroupViewHolder> {

    private Context context;

    private ArrayList<Group> groups;

    public GroupRecyclerAdapter(Context context, ArrayList<Group> groups){
        this.context = context;
        this.groups = groups;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGroupName;
        public RecyclerView rvAtts;

        public LinearLayoutManager manager;
        public AttRecyclerAdapter attRecyclerAdapter;

        public GroupViewHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tvGroupName);
            rvAtts = view.findViewById(R.id.rvAtts);
        }
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View adapterLayout = inflater.inflate(R.layout.item_recycler_group, viewGroup, false);

        return new GroupViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int i) {
        Group group = groups.get(i);

        holder.manager = new LinearLayoutManager(context);
        // setHasFixedSize tells RecyclerView that changes to the inner list's content do not
        // change the list's own size, so it can skip re-measuring.
        holder.rvAtts.setHasFixedSize(true);
        // Turns off nested-scroll dispatch from the inner list to its scrolling parents.
        holder.rvAtts.setNestedScrollingEnabled(false);
        holder.manager.setOrientation(RecyclerView.VERTICAL);
        holder.rvAtts.setLayoutManager(holder.manager);

        holder.tvGroupName.setText(group.getName());

        // The inner adapter gets the group's own attribute list; nothing here copies it.
        holder.attRecyclerAdapter = new AttRecyclerAdapter(context, group.getAttsArrayList());
        holder.rvAtts.setAdapter(holder.attRecyclerAdapter);

    }

    @Override
    public int getItemCount() {
        // A null group list counts as empty, so no rows are bound.
        if (groups != null)
            return groups.size();
        else
            return 0;
    }
}
