/*
 * Shows a paged list of products marked as specials and lets the user toggle favourites on them.
 * onCreateView builds a one-column grid and calls getData, which either posts a request for the
 * current page or opens NoConnectionActivity. Scrolling near the end advances page and calls
 * getData again. Replies arrive through netResult, routed by the request type string: favourite
 * replies go to handleFav, and page replies go to fetchProducts, which appends to the shared
 * products list the adapter shows. Favourite toggles reuse reqFav and send the row position, so
 * the reply can redraw that one row.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.adapters.ProductRecyclerAdapter;
import ir.eldetro.models.Product;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.EndlessRecyclerOnScrollListener;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscountFragment extends Fragment  {

    private View v;
    /**
     * Page 1 shows a blocking progress dialog and creates the adapter. Later pages use the inline
     * pbLoadMore bar and only refresh the adapter.
     */
    private int page = 1;
    private ArrayList<Product> products;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvProducts;
    private ProgressBar pbLoadMore;
    private ProductRecyclerAdapter productRecyclerAdapter;
    private ImageView ivRefresh;
    private RequestPackage req;
    private RequestPackage reqFav;
    private LinearLayoutManager vManager;
    private TextView tvActivityTitle;


    public static DiscountFragment newInstance() {
        return new DiscountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_discount, container, false);
        products = new ArrayList<Product>();
        pbLoadMore = v.findViewById(R.id.pbLoadMore);
        rvProducts = v.findViewById(R.id.rvProducts);
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvProducts.setHasFixedSize(true);
        rvProducts.setNestedScrollingEnabled(false);
        rvProducts.setLayoutManager(gridLayoutManager);
        ivRefresh = v.findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        rvProducts.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page requested is one past the value the listener reports, e.g. current_page
                // 1 asks for page 2.
                page = current_page + 1;
                getData();
            }
        });


        getData();
        return v;
    }

    private void getData() {
        if (MyHelper.haveNetworkConnection(getContext()))
            getProducts();
        else
            startActivityForResult(new Intent(getContext(), NoConnectionActivity.class), Tags.NO_CONNECTION_REQUEST_CODE);
    }


    public void getProducts() {
        MyHelper.disableNoConnectionView(v);
        if (page == 1)
            MyHelper.showPD(getActivity());
        else
            MyHelper.showProgressView(pbLoadMore);
        // Both packages are recreated on every load, so reqFav exists only after getProducts has
        // run once; sendFav reuses it.
        reqFav = new RequestPackage();
        req = new RequestPackage();
        reqFav.setNotify(getContext());
        req.setNotify(getContext());
        // The page number is embedded in the type, e.g. "specials-get-1", and the reply handler
        // tests this type to tell the first page from later ones.
        req.setType("specials-get-" + page);
        req.setUri(Links.products);
        req.setMethod("POST");
        req.setParam("specials", "1");
        req.setParam("page", page + "");
        WebService.send(req);
    }

    private void fetchProducts(String netResult, String type) {
        MyHelper.hideProgressView(pbLoadMore);
        try {
            JSONObject jsonObject = new JSONObject(netResult);
            // A reply whose current_page is past last_page changes nothing, e.g. current_page 4
            // with last_page 3 adds no rows.
            if (jsonObject.getInt("current_page") <= jsonObject.getInt("last_page")) {
                // Rows are appended, so earlier pages stay in the list the adapter already holds.
                products.addAll(MyHelper.fetchProducts(jsonObject.getJSONArray("data"), v));
                // For page 1's type the dialog is hidden and the adapter is created on first use,
                // or refreshed if it already exists.
                if (type.contains("1")) {
                    MyHelper.hidePD();
                    if (productRecyclerAdapter == null) {
                        productRecyclerAdapter = new ProductRecyclerAdapter(getContext(), products, true, "products");
                        rvProducts.setAdapter(productRecyclerAdapter);
                    } else
                        productRecyclerAdapter.notifyDataSetChanged();
                } else {
                    // A later page relies on the adapter created by an earlier page-1 reply.
                    productRecyclerAdapter.notifyDataSetChanged();
                }
                // The favourite listener is set again on every accepted reply and forwards taps to
                // sendFav.
                productRecyclerAdapter.setOnFavClickedListener(new ProductRecyclerAdapter.OnFavClickedListener() {
                    @Override
                    public void fav(int position, int productID, boolean isFav, ProductRecyclerAdapter.ProductViewHolder holder) {
                        sendFav(position, productID, isFav);
                    }
                });

                // tvNotFound is shown only when no products have been collected after the reply.
                if (products.size() < 1)
                    v.findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                else
                    v.findViewById(R.id.tvNotFound).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any JSON error, such as a missing current_page or data key, shows the offline view
            // instead of the list.
            MyHelper.enableNoConnectionView(v);
        }
    }

    public void netResult(String netResult, String type) {
        // Favourite types ("specialsfavorites-store" and "specialsfavorites-remove") contain
        // "favorites", while page types such as "specials-get-2" do not.
        if (type.contains("favorites"))
            handleFav(netResult, type);
        else
            fetchProducts(netResult, type);
    }


    private void sendFav(int position, int productID, boolean isFav) {
        // isFav is the row's current state. true sends a removal, and false sends a store.
        if (isFav) {
            reqFav.setUri(Links.favorites_delete);
            reqFav.setType("specialsfavorites-remove");
        } else {
            reqFav.setUri(Links.favorites_store);
            reqFav.setType("specialsfavorites-store");
        }
        reqFav.setMethod("POST");
        // reqFav is reused across taps, so the previous tap's parameters are cleared first.
        reqFav.removeParams();
        reqFav.setParam("product_id", productID + "");
        // handleFav reads product_id and position back from the reply, so these values tie the
        // answer to its row.
        reqFav.setParam("position", position + "");
        WebService.send(reqFav);
    }

    private void handleFav(String response, String type) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Local favourites change only on status Response.success. Other responses and parse errors are
            // ignored without any message.
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // Only the store type contains "store", and every other confirmed reply is treated
                // as a removal.
                if (type.contains("store"))
                    User.getInstance().insertFav(jsonObject.getInt("product_id"));
                else
                    User.getInstance().removeFav(jsonObject.getInt("product_id"));
                productRecyclerAdapter.notifyItemChanged(jsonObject.getInt("position"));
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NO_CONNECTION_REQUEST_CODE is the code used to launch NoConnectionActivity. RESULT_OK
        // retries the load, and anything else shows the offline view.
        if (requestCode == Tags.NO_CONNECTION_REQUEST_CODE)
            if (resultCode == Activity.RESULT_OK)
                getData();
            else
                MyHelper.enableNoConnectionView(v);
    }








}
