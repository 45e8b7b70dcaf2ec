/*
 * Lists comments in a RecyclerView with author, date, text and the yes and no vote counts, and
 * forwards taps on the good and bad vote areas to one listener along with the comment's id. Once
 * the caller has the new counts, changeStatus writes them into the stored Comment and rebinds that
 * row so the screen follows. The list passed in is kept by reference, so clear empties the
 * caller's list.
 */
package ir.eldetro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Comment;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private ArrayList<Comment> comments;
    private OnCommentClickedListener clickedListener;

    public CommentAdapter(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View adapterLayout = inflater.inflate(R.layout.item_recycler_comment, viewGroup, false);

        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // This position is the one given to this bind; the click handlers below capture it, so
        // they report where the row was when it was bound.
        final Comment comment = comments.get(position);
        holder.tvUserName.setText(comment.getUser_name());
        holder.tvDate.setText(comment.getCreated_at());
        holder.tvComment.setText(comment.getComment());

        // Concatenating with "" turns the int into text; TextView.setText(int) would instead look
        // the number up as a string resource id.
        holder.tvGoodComment.setText("" + comment.getYes());
        holder.tvBadComment.setText("" + comment.getNo());


        // Handlers are replaced on each bind, so a recycled holder reports the comment it now
        // shows.
        holder.llGoodComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null){
                    clickedListener.goodComment(position, comment.getId(), holder);
                }
            }
        });

        holder.llBadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null){
                    clickedListener.badComment(position, comment.getId(), holder);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Empties the list without notifying the RecyclerView; nothing happens when it is already
     * empty.
     */
    public void clear(){
        if (comments.size() > 0)
            comments.clear();
    }

    public void setOnCommentClickedListener(CommentAdapter.OnCommentClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public final TextView tvUserName;
        public final TextView tvDate;
        public final TextView tvComment;

        public final TextView tvGoodComment;
        public final TextView tvBadComment;
        public final LinearLayout llGoodComment;
        public final LinearLayout llBadComment;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            tvUserName =  view.findViewById(R.id.tvCUserName);
            tvDate = view.findViewById(R.id.tvCDate);
            tvComment = view.findViewById(R.id.tvComment);
            tvGoodComment = view.findViewById(R.id.tvGoodComment);
            tvBadComment = view.findViewById(R.id.tvBadComment);
            llGoodComment = view.findViewById(R.id.llGoodComment);
            llBadComment = view.findViewById(R.id.llBadComment);
        }
    }

    public interface OnCommentClickedListener{
        void goodComment(int position, int comment_id, ViewHolder holder);
        void badComment(int position, int comment_id, ViewHolder holder);
    }

    /**
     * Replaces both counts, then notifyItemChanged makes onBindViewHolder run again for that row
     * so tvGoodComment and tvBadComment show them. Example: changeStatus(2, 5, 1) makes row 2 read
     * 5 and 1. The position must be a valid index.
     */
    public void changeStatus(int position, int yes, int no){
        comments.get(position).setYes(yes);
        comments.get(position).setNo(no);
        notifyItemChanged(position);
    }
}
