/*
 * Lists the user's messages and marks a message as seen when it is tapped. getData checks the
 * network and either calls getNotifications, which posts one request for the whole list, or opens
 * NoConnectionActivity. Replies come through netResult: seen replies go to handleSeen, and others
 * go to fetchNotifications, which rebuilds the list and the adapter. Tapping an unseen message
 * sends a seen request on the reused reqSeen. A confirmed reply lowers User's unseen counter,
 * refreshes the row and asks MainActivity to update its badge.
 */
package ir.eldetro.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.adapters.NotificationRecyclerAdapter;
import ir.eldetro.models.Notification;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private View v;
    private ArrayList<Notification> notifications;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvNotifications;
    private ProgressBar pbLoadMore;
    private NotificationRecyclerAdapter recyclerAdapter;
    private ImageView ivRefresh;
    private RequestPackage req;
    private RequestPackage reqSeen;


    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_notification, container, false);
        notifications = new ArrayList<Notification>();
        pbLoadMore = v.findViewById(R.id.pbLoadMore);
        rvNotifications = v.findViewById(R.id.rvNotifications);
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setNestedScrollingEnabled(false);
        rvNotifications.setLayoutManager(gridLayoutManager);
        ivRefresh = v.findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        getData();
        return v;
    }


    private void getData() {
        if (MyHelper.haveNetworkConnection(getContext()))
            getNotifications();
        else
            startActivityForResult(new Intent(getContext(), NoConnectionActivity.class), Tags.NO_CONNECTION_REQUEST_CODE);
    }

    public void getNotifications() {
        MyHelper.disableNoConnectionView(v);
        // The dialog is hidden at the start of fetchNotifications, whether or not the reply
        // parses.
        MyHelper.showPD(getActivity());
        req = new RequestPackage();
        // reqSeen is recreated with each list load, and sendSeen reuses it for every tap.
        reqSeen = new RequestPackage();
        req.setNotify(getContext());
        reqSeen.setNotify(getContext());
        req.setType("notifications-get");
        req.setUri(Links.messages);
        req.setMethod("POST");
        WebService.send(req);
    }

    private void fetchNotifications(String netResult, String type) {
        MyHelper.hidePD();
        try {
            JSONObject jsonObject = new JSONObject(netResult);
            // A response without status Response.success leaves the current list and adapter unchanged.
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // The list is cleared before refilling, so a refresh replaces the messages instead
                // of appending to them.
                notifications.clear();
                JSONArray messagesJa = jsonObject.getJSONArray("messages");
                for (int i = 0; i < messagesJa.length(); i++) {
                    JSONObject messageJo = messagesJa.getJSONObject(i);
                    // A check value of 1 marks the message as already seen, and any other integer
                    // marks it unseen.
                    notifications.add(new Notification(messageJo.getInt("id"), messageJo.getString("title"), messageJo.getString("message"),
                            messageJo.getString("expire_at"), messageJo.getInt("check") == 1));
                }
                // A new adapter is made on every successful reply, so the click listener is
                // attached to it here.
                recyclerAdapter = new NotificationRecyclerAdapter(notifications, getContext());
                rvNotifications.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnNotificationClickedListener(new NotificationRecyclerAdapter.OnNotificationClickedListener() {
                    @Override
                    public void notify(int position, int messageID, NotificationRecyclerAdapter.ViewHolder holder) {
                        // Rows already seen send nothing, so tapping them again makes no request.
                        if (!notifications.get(position).isCheck())
                            sendSeen(position, messageID);
                    }
                });

                if (notifications.size() < 1)
                    v.findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                else
                    v.findViewById(R.id.tvNotFound).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(v);
        }
    }

    public void netResult(String netResult, String type) {
        // The seen request's type is built from Tags.SEEN, so it matches here, while the list type
        // "notifications-get" goes to fetchNotifications.
        if (type.contains(Tags.SEEN))
            handleSeen(netResult, type);
        else
            fetchNotifications(netResult, type);
    }


    private void sendSeen(int position, int messageID) {
        reqSeen.setUri(Links.message_seen);
        reqSeen.setType("notifications-" + Tags.SEEN);
        reqSeen.setMethod("POST");
        // reqSeen is reused, so the previous tap's parameters are cleared before the new ones are
        // set.
        reqSeen.removeParams();
        reqSeen.setParam("message_id", messageID + "");
        // The position is read back from the reply in handleSeen to find which row to update.
        reqSeen.setParam("position", position + "");
        WebService.send(reqSeen);
    }

    private void handleSeen(String response, String type) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // The unseen counter, row and badge change only after the server confirms with
                // 200, and the counter only once for a message tapped twice. Failures are ignored
                // without any message.
                if (!notifications.get(jsonObject.getInt("position")).isCheck())
                    User.getInstance().decreaseMessagesNotSeenNumber();
                recyclerAdapter.dataChanged(jsonObject.getInt("position"));
                ((MainActivity) getActivity()).updateNotificationBadge();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from NoConnectionActivity retries the load, and any other result shows the
        // offline view.
        if (requestCode == Tags.NO_CONNECTION_REQUEST_CODE)
            if (resultCode == Activity.RESULT_OK)
                getData();
            else
                MyHelper.enableNoConnectionView(v);
    }


}
