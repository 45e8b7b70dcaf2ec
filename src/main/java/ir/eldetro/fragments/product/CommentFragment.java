/*
 * Shows a product's comments, passed in as arguments, and lets the user mark each one useful or
 * not useful. onCreate restores the product id and the comment list from the argument Bundle.
 * onCreateView builds one reusable RequestPackage aimed at Links.comment_useful with type
 * "change-status-comment", and wires the adapter's good and bad callbacks to sendStatus. The reply
 * is not read here: handleCommentStatus must be called by the code that receives the response, and
 * it updates the adapter row named by "position". The bComment button opens CommentActivity to
 * write a new comment for the product.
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
import ir.eldetro.adapters.CommentAdapter;
import ir.eldetro.models.Comment;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; the two must stay in sync.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_COMMENTS = "comments";

    private int id;
    private ArrayList<Comment> comments;

    private CommentAdapter adapter;
    /**
     * Created in onCreateView and reused by every sendStatus call, so ratings can only be sent
     * after the view exists.
     */
    private RequestPackage req;

    public CommentFragment() {
    }

    public static CommentFragment newInstance(int id, ArrayList<Comment> comments) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putParcelableArrayList(ARG_COMMENTS, comments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
            comments = getArguments().getParcelableArrayList(ARG_COMMENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment, container, false);

        req = new RequestPackage();
        req.setNotify(getContext());
        req.setType("change-status-comment");
        req.setUri(Links.comment_useful);
        req.setMethod("POST");

        RecyclerView rvComments = v.findViewById(R.id.rvComments);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvComments.setHasFixedSize(true);
        rvComments.setNestedScrollingEnabled(false);
        rvComments.setLayoutManager(manager);
        // The adapter receives the list restored from the arguments.
        adapter = new CommentAdapter(comments);
        rvComments.setAdapter(adapter);
        adapter.setOnCommentClickedListener(new CommentAdapter.OnCommentClickedListener() {
            // Here id is the clicked comment's id from the adapter; it shadows the product id
            // field.
            @Override
            public void goodComment(int pos, int id, CommentAdapter.ViewHolder vh) {
                // 1 is sent as useful and 0 as not useful, the value of the "useful" parameter.
                sendStatus(pos, id, 1);
            }

            @Override
            public void badComment(int pos, int id, CommentAdapter.ViewHolder vh) {
                sendStatus(pos, id, 0);
            }
        });

        v.findViewById(R.id.bComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("type", "comment");
                // The field id here is the product id from the arguments, not a comment id.
                intent.putExtra("products_id", id);
                startActivity(intent);
            }
        });

        return v;
    }

    private void sendStatus(int pos, int id, int status) {
        // Clears the parameters of the previous send, because the same RequestPackage is reused.
        // Example: sendStatus(2, 57, 1) sends position "2", comment_id "57" and useful "1".
        req.removeParams();
        req.setParam("position", "" + pos);
        req.setParam("comment_id", "" + id);
        req.setParam("useful", "" + status);
        WebService.send(req);
    }

    /**
     * Expects JSON with "status", a "result" array of {status, num} entries and "position".
     * Example: result [{status:1,num:5},{status:0,num:2}] gives useful 5 and notUseful 2. A
     * missing entry leaves its count at 0, and a later duplicate overwrites an earlier one. Any
     * parse error, such as a missing "position", is swallowed and leaves the adapter unchanged.
     */
    public void handleCommentStatus(String data) {
        try {
            JSONObject rootObject = new JSONObject(data);
            if (rootObject.has("status")) {
                int status = rootObject.getInt("status");
                if (status == Response.success) {
                    int useful = 0, notUseful = 0;
                    for (int i = 0; i < rootObject.getJSONArray("result").length(); i++) {
                        if (rootObject.getJSONArray("result").getJSONObject(i).getInt("status") == 1)
                            useful = rootObject.getJSONArray("result").getJSONObject(i).getInt("num");

                        if (rootObject.getJSONArray("result").getJSONObject(i).getInt("status") == 0)
                            notUseful = rootObject.getJSONArray("result").getJSONObject(i).getInt("num");
                    }
                    // Counts are applied only when status equals Response.success; other statuses
                    // are ignored.
                    adapter.changeStatus(rootObject.getInt("position"), useful, notUseful);
                }
            }
        } catch (Exception e) {
        }
    }
}
