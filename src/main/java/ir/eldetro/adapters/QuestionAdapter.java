/*
 * Shows product questions with the asker, the date and the text, an answer button, and a nested
 * vertical list of answers when a question has any. The answer button forwards to an optional
 * OnQuestionClickedListener. Marking a nested answer good or bad posts through the single
 * RequestPackage built in the constructor. handleAnswerStatus then stores new yes and no counts
 * for one answer and rebinds its question row so that the nested list redraws.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.models.Question;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private ArrayList<Question> questions;

    private Context context;

    private OnQuestionClickedListener clickedListener;

    private RequestPackage req;

    public QuestionAdapter(ArrayList<Question> questions, Context context) {

        this.questions = questions;

        this.context = context;

        // Type, URI and method are set once here, and sendStatus only replaces the parameters
        // before each send, so every rating shares this one request object.
        req = new RequestPackage();
        req.setNotify(context);
        req.setType("change-status-answer");
        req.setUri(Links.answer_useful);
        req.setMethod("POST");
    }

    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_question, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuestionAdapter.ViewHolder holder, final int position) {

        final Question question = questions.get(position);

        holder.tvUserName.setText(question.getUser_name());

        holder.tvDate.setText(question.getCreated_at());

        holder.tvQuestion.setText(question.getQuestion());

        holder.bAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null)
                    clickedListener.setAnswer(position, question.getId(), holder);
            }
        });


        // A question with a null or empty answer list hides the nested list, so a recycled row
        // never shows another question's answers.
        if (question.getAnswers() != null && question.getAnswers().size() > 0) {
            holder.rvAnswers.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rvAnswers.setHasFixedSize(true);
            // Nested scrolling is turned off so the inner list moves with the outer one instead of
            // scrolling on its own.
            holder.rvAnswers.setNestedScrollingEnabled(false);
            holder.rvAnswers.setLayoutManager(mLayoutManager);

            // Each bind builds a new AnswerAdapter from this question's answers and stores it in
            // the holder, replacing any earlier one.
            holder.adapter = new AnswerAdapter(question.getAnswers());
            holder.rvAnswers.setAdapter(holder.adapter);

            holder.adapter.setOnAnswerClickedListener(new AnswerAdapter.OnAnswerClickedListener() {
                @Override
                public void goodAnswer(int position, int answerId, AnswerAdapter.ViewHolder answerHolder) {
                    // Here position is the answer's index inside the nested list, and the
                    // question's index is read from the holder when the tap happens. A good answer
                    // sends 1 as the useful flag, and the bad path sends 0.
                    sendStatus(holder.getAdapterPosition(), position, answerId, 1);
                }

                @Override
                public void badAnswer(int position, int answerId, AnswerAdapter.ViewHolder answerHolder) {
                    sendStatus(holder.getAdapterPosition(), position, answerId, 0);
                }
            });
        } else {
            holder.rvAnswers.setVisibility(View.GONE);
        }

    }

    private void sendStatus(int qPos, int position, int aId, int useful) {

        // Clearing first stops the parameters of an earlier rating from carrying over. The request
        // carries both positions alongside the answer id and the 0 or 1 flag.
        req.removeParams();
        req.setParam("qPos", qPos + "");
        req.setParam("position", position + "");
        req.setParam("answer_id", aId + "");
        req.setParam("useful", useful + "");
        WebService.send(req);
    }

    /**
     * Both positions must be valid indexes into the current lists. notifyItemChanged rebinds the
     * question row, and its new AnswerAdapter shows the updated counts; for example, setting yes
     * to 3 and no to 1 on answer 0 of question 2 redraws only row 2.
     */
    public void handleAnswerStatus(int questionPosition, int answerPosition, int yes, int no) {
        questions.get(questionPosition).getAnswers().get(answerPosition).setYes(yes);

        questions.get(questionPosition).getAnswers().get(answerPosition).setNo(no);

        notifyItemChanged(questionPosition);
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void clear() {
        if (questions.size() > 0)
            questions.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public AnswerAdapter adapter;

        public final TextView tvUserName;

        public final TextView tvDate;

        public final TextView tvQuestion;

        public final Button bAnswer;

        public final RecyclerView rvAnswers;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            tvUserName = rootView.findViewById(R.id.tvQUserName);

            tvDate = rootView.findViewById(R.id.tvQDate);

            tvQuestion = rootView.findViewById(R.id.tvQuestion);

            bAnswer = rootView.findViewById(R.id.bAnswer);

            rvAnswers = rootView.findViewById(R.id.rvAnswers);
        }
    }

    public void setOnQuestionClickedListener(OnQuestionClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public interface OnQuestionClickedListener {
        void setAnswer(int position, int questionId, ViewHolder holder);
    }
}
