/*
 * Shows the details of one order identified by an id passed in the launching intent. After
 * checking for a network connection, it posts that id to the purchase endpoint. On a success
 * status it fills the header text views from the returned order object and lists the order's
 * products in a single-column RecyclerView. The refresh icon repeats the connection check and
 * fetch, and replies reach fetchPurchase through netResult.
 */
package ir.eldetro.activities.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.PurchaseProductAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.PurchaseProduct;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPurchaseDetailActivity extends AppCompatActivity implements IResponse {

    private RecyclerView rvProduct;
    private PurchaseProductAdapter productRecyclerAdapter;
    private GridLayoutManager gridLayoutManagerProduct;
    /**
     * Backing list handed to PurchaseProductAdapter; fetchProducts appends parsed products to it.
     */
    private ArrayList<PurchaseProduct> products;

    // RequestPackage
    private RequestPackage req;
    private int orderID;
    private View rootView;
    private ImageView ivRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_purchase_detail);

        rootView = findViewById(android.R.id.content);
        //get order id from extra
        orderID = getIntent().getIntExtra("userOrder_id", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_purchase));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // (1) get a reference to recyclerView
        ivRefresh = findViewById(R.id.ivRefresh);
        products = new ArrayList<PurchaseProduct>();
        rvProduct = findViewById(R.id.rvProduct);
        // (2) Create an instance of GridLayoutManager and pass the column count
        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        // (3) Set the layoutManager on mRecyclerView
        rvProduct.setLayoutManager(gridLayoutManagerProduct);

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
            }
        });

        checkConnection();
    }

    /**
     * When offline, the no-connection view is shown and nothing is sent; when online, that view is
     * hidden before the fetch starts.
     */
    private void checkConnection() {
        if (MyHelper.haveNetworkConnection(this)) {
            MyHelper.disableNoConnectionView(rootView);
            getPurchases();
        } else {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    public void getPurchases() {
        MyHelper.showPD(this);
        // A fresh request object on each call means no params from an earlier fetch carry over;
        // only userOrder_id is sent.
        req = new RequestPackage();
        req.setNotify(this);
        req.setType("purchase-get");
        req.setUri(Links.purchase);
        req.setMethod("POST");
        req.setParam("userOrder_id", orderID + "");
        WebService.send(req);
    }

    private void fetchPurchase(String result, String type) {
        // Hiding the dialog first closes it whether the reply parses or not.
        MyHelper.hidePD();
        try {
            // Status Response.success fills the header and then the product list; any other status shows a
            // fetch-error toast. A parse failure shows the no-connection view so refresh can
            // retry.
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {

                //set purchase values
                setValues(jsonRoot.getJSONObject("order"));
                //fetch products
                fetchProducts(jsonRoot.getJSONObject("order").getJSONArray("products"));
            } else {
                Toast.makeText(this, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            //error to fetch data
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    /**
     * For each array element, id and name come from the element itself, while price, number,
     * discount and tax_price come from its nested "pivot" object. Any missing key or wrong type is
     * swallowed by the catch. The adapter is attached only after the whole loop completes, so a
     * failure leaves the list without a new adapter.
     */
    private void fetchProducts(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                products.add(new PurchaseProduct(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("name"),
                        array.getJSONObject(i).getJSONObject("pivot").getDouble("price"),
                        array.getJSONObject(i).getJSONObject("pivot").getInt("number"),
                        array.getJSONObject(i).getJSONObject("pivot").getDouble("discount"),
                        array.getJSONObject(i).getJSONObject("pivot").getDouble("tax_price")

                ));
            }
            //setup recycler
            productRecyclerAdapter = new PurchaseProductAdapter(products, this);
            rvProduct.setAdapter(productRecyclerAdapter);
        } catch (Exception e) {

        }
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Matching uses contains, so any type string that includes "purchase-get" is routed here.
        if (type.contains("purchase-get")) {
            fetchPurchase(result, type);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Views are filled in order, and the first missing key silently aborts the rest: earlier views
     * keep their new text and later ones keep their layout defaults. Description,
     * shenase_pardakht, postal_code and the delivery code show "-" when null. Amounts pass through
     * doubleFormat, then getTuman. The address reads province, city and street joined by ", ", so
     * "A", "B", "C" displays as "A, B, C".
     */
    void setValues(JSONObject object) {

        try {
            ((TextView) findViewById(R.id.tvUsername)).setText(object.getJSONObject("user").getString("name"));
            ((TextView) findViewById(R.id.tvPurchaseAmount)).setText(MyHelper.getTuman(MyHelper.doubleFormat(object.getDouble("total_price"))));
            ((TextView) findViewById(R.id.tvSendTypeName)).setText(object.getJSONObject("send_type").getString("name"));
            ((TextView) findViewById(R.id.tvSendCost)).setText(MyHelper.getTuman(MyHelper.doubleFormat(object.getJSONObject("send_type").getDouble("cost"))));
            ((TextView) findViewById(R.id.tvDescription)).setText(object.isNull("description") ? "-" : object.getString("description"));
            ((TextView) findViewById(R.id.tvDeviceType)).setText((object.getInt("device_types") == 0) ? "سایت" : "اپلیکیشن");
            // Status 1 and 2 each get their own label; every other value, including 0 or negative
            // numbers, falls through to the third label. Likewise, device_types 0 gets one label
            // and any other value gets the other.
            if (object.getInt("status") == 1) {
                ((TextView) findViewById(R.id.tvPurchaseStatus)).setText("موفق");
            } else if (object.getInt("status") == 2) {
                ((TextView) findViewById(R.id.tvPurchaseStatus)).setText("در انتظار");
            } else {
                ((TextView) findViewById(R.id.tvPurchaseStatus)).setText("ناموفق");
            }
            ((TextView) findViewById(R.id.tvPurchaseDate)).setText(MyHelper.getShamsiFromMiladi(object.getString("created_at")));

            ((TextView) findViewById(R.id.tvCodeMarjaTarakonesh)).setText(object.getString("code_marja_tarakonesh"));
            ((TextView) findViewById(R.id.tvShenaseMoshtari)).setText(object.getString("shenase_moshtari"));
            ((TextView) findViewById(R.id.tvShenasePardakht)).setText((object.isNull("shenase_pardakht")) ? "-" : object.getString("shenase_pardakht"));
            ((TextView) findViewById(R.id.tvDeliveryType)).setText(object.getJSONObject("users_order_delivery").getJSONObject("delivery_type").getString("name"));

            ((TextView) findViewById(R.id.tvAddress)).setText(object.getJSONObject("address")
                    .getJSONObject("city").getJSONObject("province").getString("name") + ", " +
                    object.getJSONObject("address").getJSONObject("city").getString("name") + ", " +
                    object.getJSONObject("address").getString("address"));
            ((TextView) findViewById(R.id.tvPostalCode)).setText((object.getJSONObject("address").isNull("postal_code")) ? "-" : object.getJSONObject("address").getString("postal_code"));
            ((TextView) findViewById(R.id.tvCode)).setText((object.getJSONObject("users_order_delivery").isNull("code")) ? "-" : object.getJSONObject("users_order_delivery").getString("code"));
        } catch (Exception e) {

        }

    }
}
