/*
 * Shows the user's favorite products as a paged, endlessly scrolling list and lets them be
 * un-favorited. getProducts posts a request whose type carries the page number, and the scroll
 * listener calls it again with a higher page. fetchProducts appends each page to one shared
 * products list, and the adapter built on that list is created only once. A favorite toggle goes
 * through sendFav on reqFav, which getProducts recreates and therefore must have run first. A
 * successful removal drops the row at the position echoed by the server and removes the product
 * from the User singleton's favorites.
 */
package ir.eldetro.activities.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.ProductRecyclerAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Product;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.EndlessRecyclerOnScrollListener;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PFavoritesActivity extends AppCompatActivity implements IResponse {

    private View contentView;

    /**
     * req carries page fetches; reqFav carries favorite toggles, both replying to netResult.
     */
    private RequestPackage req, reqFav;

    /**
     * Page to request next; 1 selects the full-screen progress dialog, and higher values select
     * the bottom load-more bar.
     */
    private int page = 1;

    private GridLayoutManager gridLayoutManagerProduct;
    private ProductRecyclerAdapter productRecyclerAdapter;
    private ArrayList<Product> products;

    private RecyclerView rvProduct;
    private ProgressBar pbLoadMore;
    private ImageView ivSpinner;
    private ImageView ivRefresh;
    private ImageView ivChangeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_favorites);

        contentView = findViewById(android.R.id.content);

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_favorites));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        products = new ArrayList<>();

        pbLoadMore = findViewById(R.id.pbLoadMore);

        ivRefresh = findViewById(R.id.ivRefresh);
        rvProduct = findViewById(R.id.rvProduct);

        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);

        rvProduct.setLayoutManager(gridLayoutManagerProduct);
        rvProduct.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManagerProduct) {
            @Override
            public void onLoadMore(int currentPage) {
                // Requests the page after the one the listener reports; a report of 1 sets page to
                // 2 and sends type "favorites-get-2".
                page = currentPage + 1;
                getProducts();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends whatever page is current, since page is not reset here.
                getProducts();
            }
        });

        getProducts();
    }

    @Override
    public void netResult(String response, String type, Map<String, String> param) {
        // Order matters: "favorites-get-N" also contains "favorites", so the fetch check must come
        // before the toggle check.
        if (type.contains("favorites-get")) {
            fetchProducts(response, type);
        } else if (type.contains("favorites")) {
            handleFav(response, type);
        }
    }

    public void getProducts() {
        MyHelper.disableNoConnectionView(contentView);
        if (page == 1)
            MyHelper.showPD(this);
        else
            MyHelper.showProgressView(pbLoadMore);

        // A fresh reqFav is made on each fetch; sendFav reuses it and would fail if no fetch had
        // run yet.
        reqFav = new RequestPackage();
        reqFav.setNotify(this);
        req = new RequestPackage();
        req.setNotify(this);
        // The page number is appended to the type so fetchProducts can tell the first page from
        // later ones by looking at the type.
        req.setType("favorites-get-" + page);
        req.setUri(Links.favorites);
        req.setMethod("POST");
        req.setParam("page", page + "");
        WebService.send(req);
    }

    private void fetchProducts(String response, String type) {
        // The bottom bar is hidden on every reply. The full-screen dialog is hidden on the
        // first-page branch and on an unreadable reply.
        MyHelper.hideProgressView(pbLoadMore);
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A reply whose current_page is past last_page appends nothing and leaves the screen
            // as it was.
            if (jsonObject.getInt("current_page") <= jsonObject.getInt("last_page")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Each page is appended, not swapped in, so the list grows as the user scrolls.
                products.addAll(MyHelper.fetchFavorites(jsonArray, contentView));

                // Taken whenever the type contains the character '1', as "favorites-get-1" does.
                if (type.contains("1")) {
                    MyHelper.hidePD();
                    if (productRecyclerAdapter == null) {
                        productRecyclerAdapter = new ProductRecyclerAdapter(this, products, true, "products");
                        rvProduct.setAdapter(productRecyclerAdapter);
                    } else
                        productRecyclerAdapter.notifyDataSetChanged();
                } else {
                    // Later pages only notify the adapter, which assumes it was already created by
                    // a first-page reply.
                    productRecyclerAdapter.notifyDataSetChanged();
                }

                // Re-attached after every page; each call replaces the previous listener.
                productRecyclerAdapter.setOnFavClickedListener(new ProductRecyclerAdapter.OnFavClickedListener() {
                    @Override
                    public void fav(int position, int id, boolean isFav, ProductRecyclerAdapter.ProductViewHolder holder) {
                        sendFav(position, id, isFav);
                    }
                });

                if (products.size() < 1)
                    findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.tvNotFound).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            MyHelper.hidePD();
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    private void sendFav(int position, int id, boolean isFav) {
        // isFav true means the product is currently a favorite, so the click deletes it; otherwise
        // it is stored.
        if (isFav) {
            reqFav.setUri(Links.favorites_delete);
            reqFav.setType("favorites-remove");
        } else {
            reqFav.setUri(Links.favorites_store);
            reqFav.setType("favorites-store");
        }

        reqFav.setMethod("POST");
        // reqFav is reused across clicks, so parameters left from the previous toggle are cleared
        // first.
        reqFav.removeParams();

        reqFav.setParam("product_id", id + "");
        // Echoed back by the server; handleFav reads "position" from the reply to choose the row
        // to remove.
        reqFav.setParam("position", position + "");

        WebService.send(reqFav);
    }

    private void handleFav(String response, String type) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // Only a successful removal changes the list; a successful store, or any failure,
                // leaves it untouched.
                if (type.contains("remove")) {
                    // getInt returns an int, so this calls remove(int index) and removes by
                    // position, not by matching a Product.
                    products.remove(jsonObject.getInt("position"));
                    // Keeps the User singleton's favorites in line with the list, using the
                    // product id returned by the server.
                    User.getInstance().removeFav(jsonObject.getInt("product_id"));

                    productRecyclerAdapter.notifyDataSetChanged();

                    if (products.size() < 1)
                        findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.tvNotFound).setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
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
}
