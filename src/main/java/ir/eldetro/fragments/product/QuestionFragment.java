/*
 * Lists a product's questions, passed in as arguments, and opens CommentActivity either to ask a
 * new question or to answer an existing one. onCreate restores the product id and the question
 * list, and onCreateView wires the adapter and the two listeners. No request is sent from this
 * class. handleAnswerStatus must be called by the code that receives a reply carrying useful and
 * not-useful counts, and it forwards them to the adapter using the reply's "qPos" and "position".
 */
package ir.eldetro.fragments.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.products.CommentActivity;
import ir.eldetro.adapters.QuestionAdapter;
import ir.eldetro.models.Question;
import ir.eldetro.statics.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestionFragment extends Fragment {
    private static final String ARG_ID = "id";
    private static final String ARG_QUESTIONS = "questions";

    private int id;
    private ArrayList<Question> questions;

    /**
     * Null until onCreateView runs; a handleAnswerStatus call before then throws inside its try
     * and is dropped silently.
     */
    QuestionAdapter adapter;

    public QuestionFragment() {
    }

    /**
     * The list goes in as Parcelables, so Question must implement Parcelable.
     */
    public static QuestionFragment newInstance(int id, ArrayList<Question> questions) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putParcelableArrayList(ARG_QUESTIONS, questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
            questions = getArguments().getParcelableArrayList(ARG_QUESTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        RecyclerView rvQuestions = view.findViewById(R.id.rvQuestions);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvQuestions.setHasFixedSize(true);
        rvQuestions.setNestedScrollingEnabled(false);
        rvQuestions.setLayoutManager(manager);
        adapter = new QuestionAdapter(questions, getContext());
        rvQuestions.setAdapter(adapter);

        adapter.setOnQuestionClickedListener(new QuestionAdapter.OnQuestionClickedListener() {
            // Here id is the question id from the adapter, shadowing the product id field; it is
            // sent as question_id with type "answer".
            @Override
            public void setAnswer(int pos, int id, QuestionAdapter.ViewHolder vh) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("type", "answer");
                intent.putExtra("question_id", id);
                startActivity(intent);
            }
        });

        // A new question uses type "question" and the product id under "products_id", the same
        // keys CommentFragment uses for "comment".
        view.findViewById(R.id.bQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("type", "question");
                intent.putExtra("products_id", id);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Parses the reply the same way as CommentFragment.handleCommentStatus, but passes two
     * indexes. Example: {status:success, qPos:1, position:0, result:[{status:1,num:3}]} calls the
     * adapter with qPos 1, position 0, useful 3 and notUseful 0.
     */
    public void handleAnswerStatus(String data) {
        try {
            JSONObject rootObject = new JSONObject(data);
            if (rootObject.has("status")) {
                int status = rootObject.getInt("status");
                if (status == Response.success) {
                    int useful = 0, notUseful = 0;
                    // Each entry sets the count matching its status; the last entry with a given
                    // status wins, and a status with no entry stays 0.
                    for (int i = 0; i < rootObject.getJSONArray("result").length(); i++) {
                        if (rootObject.getJSONArray("result").getJSONObject(i).getInt("status") == 1)
                            useful = rootObject.getJSONArray("result").getJSONObject(i).getInt("num");

                        if (rootObject.getJSONArray("result").getJSONObject(i).getInt("status") == 0)
                            notUseful = rootObject.getJSONArray("result").getJSONObject(i).getInt("num");
                    }
                    // A missing "qPos" or "position" throws here and is swallowed, so the adapter
                    // is not updated.
                    adapter.handleAnswerStatus(rootObject.getInt("qPos"), rootObject.getInt("position"), useful, notUseful);
                }
            }
        } catch (Exception e) {
        }
    }
}
