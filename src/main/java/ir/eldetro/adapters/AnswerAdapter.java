/*
 * RecyclerView adapter that shows answers from a list handed in by the caller, each with its
 * author, date, text and yes/no vote counts. Taps on the good or bad vote areas go to the
 * OnAnswerClickedListener with the row's position and the answer id. The caller then reports the
 * new counts through changeStatus, which updates that answer and rebinds its row. The list is held
 * by reference, so clear empties the caller's list too.
 */
package ir.eldetro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Answer;

import java.util.ArrayList;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in; the adapter never replaces it.
     */
    private ArrayList<Answer> answers;
    private OnAnswerClickedListener clickedListener;

    public AnswerAdapter(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    @Override
    public AnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_answer, parent, false);
        return new AnswerAdapter.ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final AnswerAdapter.ViewHolder holder, final int position) {
        final Answer answer = answers.get(position);

        holder.tvUserName.setText(answer.getUser_name());
        holder.tvDate.setText(answer.getCreated_at());
        holder.tvAnswer.setText(answer.getAnswer());
        // Counts are made into strings because TextView.setText(int) would treat an int as a
        // string resource id.
        holder.tvGoodAnswer.setText("" + answer.getYes());
        holder.tvBadAnswer.setText("" + answer.getNo());

        // Passes the position captured at bind time, which is the index changeStatus expects back
        // to update this answer.
        holder.llGoodAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.goodAnswer(position, answer.getId(), holder);
            }
        });

        holder.llBadAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.badAnswer(position, answer.getId(), holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Empties the shared list without notifying the RecyclerView.
     */
    public void clear() {
        if (answers.size() > 0)
            answers.clear();
    }

    public void setOnAnswerClickedListener(OnAnswerClickedListener clickListener) {
        this.clickedListener = clickListener;
    }

    /**
     * For example, changeStatus(2, 4, 1) sets the answer at index 2 to 4 yes and 1 no and rebinds
     * only that row, which then shows "4" and "1".
     */
    public void changeStatus(int position, int yes, int no) {
        answers.get(position).setYes(yes);
        answers.get(position).setNo(no);
        notifyItemChanged(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView tvUserName;
        public final TextView tvDate;
        public final TextView tvAnswer;
        public final TextView tvGoodAnswer;
        public final TextView tvBadAnswer;
        public final LinearLayout llGoodAnswer;
        public final LinearLayout llBadAnswer;

        public ViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;

            this.tvUserName = rootView.findViewById(R.id.tvAUserName);
            this.tvDate = rootView.findViewById(R.id.tvADate);
            this.tvAnswer = rootView.findViewById(R.id.tvAnswer);
            this.tvGoodAnswer = rootView.findViewById(R.id.tvGoodAnswer);
            this.tvBadAnswer = rootView.findViewById(R.id.tvBadAnswer);
            this.llGoodAnswer = rootView.findViewById(R.id.llGoodAnswer);
            this.llBadAnswer = rootView.findViewById(R.id.llBadAnswer);

        }

    }

    /**
     * Implemented by the screen that handles the vote; holder gives it the tapped row's views.
     */
    public interface OnAnswerClickedListener {
        void goodAnswer(int position, int answer_id, ViewHolder holder);

        void badAnswer(int position, int answer_id, ViewHolder holder);

    }
}
