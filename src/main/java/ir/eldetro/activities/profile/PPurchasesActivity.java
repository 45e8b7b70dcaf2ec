/*
 * Shows the signed-in user's purchases as a single-column list and opens the detail screen for a
 * tapped one. onCreate and the refresh icon both go through checkConnection, which calls
 * getPurchases only when a network is present. getPurchases hands a request to WebService with
 * this activity as the listener, and the reply comes back through netResult to fetchPurchases,
 * which rebuilds the adapter. The fromBrowser flag, read once in onCreate, decides whether leaving
 * the screen returns to a fresh MainActivity.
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
import ir.eldetro.activities.MainActivity;
import ir.eldetro.adapters.PurchaseAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Purchase;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPurchasesActivity extends AppCompatActivity implements IResponse {

    /**
     * Content root handed to MyHelper to show or hide the no-connection view.
     */
    private View rootView;
    private RecyclerView rvPurchases;
    private ImageView ivRefresh;
    /**
     * Replaced on each fetch, so a refresh never carries settings from an earlier request.
     */
    private RequestPackage req ;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful reply rather
     * than reassigned.
     */
    private ArrayList<Purchase> purchases;
    private PurchaseAdapter purchaseAdapter;
    private GridLayoutManager gridLayoutManagerProduct;
    /**
     * Comes from the "fromBrowser" intent extra and defaults to false when the extra is absent.
     */
    private boolean fromBrowser=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_purchases);
        rootView = findViewById(android.R.id.content);
        // Read before any back handling can run, so onBackPressed always sees the launch-time
        // value.
        fromBrowser=getIntent().getBooleanExtra("fromBrowser",false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_purchases));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        purchases = new ArrayList<>();

        ivRefresh = findViewById(R.id.ivRefresh);
        rvPurchases = findViewById(R.id.rvPurchases);
        // A span count of 1 makes the grid a plain vertical list.
        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvPurchases.setHasFixedSize(true);
        rvPurchases.setNestedScrollingEnabled(false);
        rvPurchases.setLayoutManager(gridLayoutManagerProduct);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: runs the same network check and fetch as on first launch.
                checkConnection();
            }
        });
        checkConnection();
    }

    /**
     * Only loads data when a network is reported. Otherwise it shows the no-connection overlay,
     * whose refresh icon calls back here.
     */
    private void checkConnection() {
        if (MyHelper.haveNetworkConnection(this)) {
            MyHelper.disableNoConnectionView(rootView);
            getPurchases();
        } else {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    /**
     * showPD is paired with hidePD in fetchPurchases. The "purchases-get" type is what netResult
     * matches to route the reply.
     */
    public void getPurchases(){
        MyHelper.showPD(this);
        req = new RequestPackage();
        req.setNotify(PPurchasesActivity.this);
        req.setType("purchases-get");
        req.setUri(Links.purchases);
        req.setMethod("POST");
        WebService.send(req);
    }
    private void fetchPurchases(String result, String type){
        MyHelper.hidePD();
        try {
            JSONObject jsonRoot = new JSONObject(result);
            // A missing status or any status other than Response.success is shown as "no purchases yet".
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                purchases.clear();
                // Parsing of the "orders" array is delegated to MyHelper, which is also given
                // rootView.
                purchases.addAll(MyHelper.fetchPurchases(jsonRoot.getJSONArray("orders"),rootView));
                // A new adapter and click listener are built on every successful load instead of
                // notifying the old adapter.
                purchaseAdapter = new PurchaseAdapter(purchases, this);
                rvPurchases.setAdapter(purchaseAdapter);
                purchaseAdapter.setOnPurchaseClickedListener(new PurchaseAdapter.OnPurchaseClickedListener() {
                    @Override
                    public void view(int pos, int id, PurchaseAdapter.ViewHolder holder) {
                        Intent intent = new Intent(PPurchasesActivity.this, PPurchaseDetailActivity.class);
                        // The detail screen receives only the order id under "userOrder_id", so it
                        // must load the rest itself.
                        intent.putExtra("userOrder_id", id);
                        startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(this, "هنوز خریدی انجام نداده اید", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or has a non-integer status or no "orders" array, is
            // treated like a lost connection.
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Uses contains rather than equals, so any type string that includes "purchases-get" is
        // routed here.
        if (type.contains("purchases-get")) {
            fetchPurchases(result, type);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(fromBrowser){
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole back stack with MainActivity,
            // so back from a browser-launched screen lands in the app rather than leaving it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Runs in both cases; when fromBrowser is false this is an ordinary close back to the
        // previous screen.
        finish();
    }
}
