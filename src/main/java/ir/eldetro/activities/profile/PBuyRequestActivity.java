/*
 * Loads the user's buy requests from the server and shows them in a one-column list, with screens
 * to add a new request or edit one. checkConnection guards every load: offline it only shows the
 * no-connection view, online it calls getBuyRequests, which posts a "buy-request-get" request. The
 * reply arrives through netResult and goes to fetchBuyRequests, which refills the shared
 * buyRequests list and builds a new adapter. Deleting a row opens a confirmation dialog and then
 * posts "remove-request" with the id and the row position. handleRemove takes the row to drop from
 * the position field of the reply. The list is loaded on create, on resume and on each tap of the
 * refresh icon.
 */
package ir.eldetro.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.BuyRequestAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.BuyRequest;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.CustomDialog;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PBuyRequestActivity extends AppCompatActivity implements IResponse {

    private View contentView;

    /**
     * Holds the most recent fetch request; removals build their own local package.
     */
    private RequestPackage req;
    private GridLayoutManager gridLayoutManagerProduct;
    private BuyRequestAdapter buyRequestAdapter;
    /**
     * Backing list handed to each new BuyRequestAdapter; it is cleared and refilled in place on
     * every fetch instead of being replaced.
     */
    private ArrayList<BuyRequest> buyRequests;
    private ImageView ivRefresh;
    private RecyclerView rvBuyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_buy_request);

        contentView = findViewById(android.R.id.content);

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_buy_request));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buyRequests = new ArrayList<>();

        ivRefresh = findViewById(R.id.ivRefresh);
        rvBuyRequest = findViewById(R.id.rvBuyRequest);

        // A span count of 1 gives a single-column grid.
        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvBuyRequest.setHasFixedSize(true);
        rvBuyRequest.setNestedScrollingEnabled(false);

        rvBuyRequest.setLayoutManager(gridLayoutManagerProduct);

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
            }
        });

        findViewById(R.id.ll_add_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PBuyRequestActivity.this, PSendBuyRequestActivity.class));
            }
        });

        checkConnection();
    }

    private void checkConnection() {
        // Online, the no-connection view is cleared before the fetch; offline, no request is sent
        // at all.
        if (MyHelper.haveNetworkConnection(this)) {
            MyHelper.disableNoConnectionView(contentView);
            getBuyRequests();
        } else {
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    @Override
    public void netResult(String response, String type, Map<String, String> param) {
        // Fetch replies are matched with contains and removal replies with an exact equals, so the
        // two branches route independently.
        if (type.contains("buy-request-get")) {
            fetchBuyRequests(response, type);
        }
        if (type.equals("remove-request")) {
            handleRemove(response);
        }
    }

    public void getBuyRequests() {
        // Closed by fetchBuyRequests when the reply comes back.
        MyHelper.showPD(this);
        req = new RequestPackage();
        req.setNotify(this);
        req.setType("buy-request-get");
        req.setUri(Links.buyRequest);
        req.setMethod("POST");
        WebService.send(req);
    }

    private void removeRequest(int id, int position) {
        RequestPackage req = new RequestPackage();
        req.setNotify(this);
        req.setMethod("POST");
        req.removeParams();
        req.setType("remove-request");
        req.setUri(Links.buyRequest_delete);
        req.setParam("id", id + "");
        // The row index travels with the request; handleRemove reads a "position" field from the
        // reply to know which row to drop.
        req.setParam("position", position + "");
        MyHelper.showPD(this);
        WebService.send(req);

    }

    private void fetchBuyRequests(String response, String type) {
        MyHelper.hidePD();
        try {
            JSONArray jsonArray = new JSONArray(response);

            // Clearing and refilling the same list object keeps any adapter that holds it in step
            // with the new data.
            buyRequests.clear();
            buyRequests.addAll(MyHelper.fetchBuyRequests(jsonArray, contentView));

            if (buyRequests.size() > 0) {
                findViewById(R.id.tvNotFound).setVisibility(View.GONE);
                // A new adapter is created for each non-empty reply, so the click listener below
                // is attached again every time.
                buyRequestAdapter = new BuyRequestAdapter(buyRequests);
                rvBuyRequest.setAdapter(buyRequestAdapter);

                buyRequestAdapter.setOnBuyRequestClickedListener(new BuyRequestAdapter.OnBuyRequestClickedListener() {
                    @Override
                    public void update(int position, BuyRequest buyRequest, BuyRequestAdapter.ViewHolder holder) {
                        Intent myIntent = new Intent(PBuyRequestActivity.this, PSendBuyRequestActivity.class);
                        myIntent.putExtra("request", buyRequest);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started from the application context, which Android only allows with
                        // FLAG_ACTIVITY_NEW_TASK set.
                        PBuyRequestActivity.this.getApplicationContext().startActivity(myIntent);
                    }

                    @Override
                    public void remove(int position, int id, BuyRequestAdapter.ViewHolder holder) {
                        CustomDialog customDialog = new CustomDialog(PBuyRequestActivity.this);
                        customDialog.setMessage("آیا مطمئنید می خواهید این درخواست را حذف کنید؟");
                        customDialog.showPositiveNegativeButton("بله", "خیر");
                        // The stored position comes back as pos in OnPositiveClicked and is sent
                        // to the server with the id.
                        customDialog.setPosition(position);
                        customDialog.setPositiveButtonCLick(new CustomDialog.OnButtonClickListener() {
                            @Override
                            public void OnPositiveClicked(int pos) {
                                removeRequest(id, pos);
                            }
                        });
                        customDialog.showDialog();
                    }
                });


            } else {
                findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                // On an empty reply the list has just been cleared, so notifying an existing
                // adapter removes the old rows; before any adapter exists there is nothing to
                // notify.
                if (buyRequestAdapter != null)
                    buyRequestAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // A reply that is not a JSON array, or fails to parse, shows the no-connection view
            // instead of the list.
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    private void handleRemove(String response) {
        MyHelper.hidePD();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // The empty check below reads buyRequests, the list this adapter was built with;
                // for example, removing position 0 from a one-item list shows the empty text.
                buyRequestAdapter.removePosition(jsonObject.getInt("position"));
                if (buyRequests.size() < 1)
                    findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
            } else if (jsonObject.has("status") && jsonObject.getInt("status") == Response.cannot) {
                // Status Response.cannot shows a toast, and any other status changes nothing.
                Toast.makeText(getApplicationContext(), "این درخواست قابل حذف نیست", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the whole list on every resume, so requests added or edited in
        // PSendBuyRequestActivity appear when the user comes back.
        checkConnection();
    }
}
