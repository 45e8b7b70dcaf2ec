/*
 * Shows one category's products as a paged list, with a category spinner, a breadcrumb path, a
 * filter and search screen, and favorite toggles on each product. onCreate reads the starting
 * category, and setArrayLists rebuilds the spinner and breadcrumb lists from the Setting category
 * map. setViews then binds their adapters and calls getData, which checks connectivity and lets
 * getProducts post a search request. Replies come back through netResult, which routes on the
 * request type string to fetchProducts or handleFav. The shared state is page, searchableTitle,
 * products, filterStates and the static filters map; each reload path clears products and sets
 * page to 1 before fetching.
 */
package ir.eldetro.activities.products;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.adapters.CategorySpinnerAdapter;
import ir.eldetro.adapters.PathRecyclerAdapter;
import ir.eldetro.adapters.ProductRecyclerAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Category;
import ir.eldetro.models.FilterState;
import ir.eldetro.models.Product;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.EndlessRecyclerOnScrollListener;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity implements IResponse, AdapterView.OnItemSelectedListener {
    /**
     * categories backs the spinner and path backs the breadcrumb RecyclerView. Their adapters keep
     * these same list objects, so the lists are cleared and refilled in place and the adapters are
     * only notified.
     */
    private ArrayList<Category> categories, path;
    private GridLayoutManager gridLayoutManagerProduct;
    private LinearLayoutManager linearLayoutManagerPath;
    private PathRecyclerAdapter pathRecyclerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private ProductRecyclerAdapter productRecyclerAdapter;
    private Spinner sCategoryName;
    private RecyclerView rvPath, rvProduct;
    private ProgressBar pbLoadMore;
    /**
     * page is 1-based. Page 1 means a fresh load, with a blocking dialog and possible adapter
     * creation; higher values append to products.
     */
    private int category_id, page = 1;
    /**
     * A title passed in, or left over from a search, takes precedence over filters when
     * getProducts builds its parameters.
     */
    private String searchableTitle = "";
    private ImageView ivSearch, ivSpinner, ivRefresh, ivSearchOff;
    private ArrayList<Product> products;
    private View v;
    /**
     * Each request object is reused for every call of its kind. Both report to netResult, which
     * tells them apart by their type string.
     */
    private RequestPackage req, reqFav;
    /**
     * Static, so its contents outlive this activity instance; onBackPressed and every category
     * change clear it. FilterActivity results replace it.
     */
    public static HashMap<String, String> filters = new HashMap<>();
    /**
     * Sent back to FilterActivity so that screen can restore the choices the user made before.
     */
    public ArrayList<FilterState> filterStates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        v = findViewById(android.R.id.content);

        categories = new ArrayList<>();
        path = new ArrayList<>();
        products = new ArrayList<>();
        req = new RequestPackage();
        req.setNotify(this);
        reqFav = new RequestPackage();
        reqFav.setNotify(this);

        // A category_id of 0 (also the default when the key is absent) selects the top-level 'all'
        // view in setArrayLists.
        category_id = getIntent().getExtras().getInt("category_id");
        if (getIntent().hasExtra("title"))
            searchableTitle = getIntent().getExtras().getString("title");

        pbLoadMore = findViewById(R.id.pbLoadMore);
        sCategoryName = findViewById(R.id.sCategoryName);
        ivSearch = findViewById(R.id.ivSearch);
        ivSearchOff = findViewById(R.id.ivSearchOff);
        ivSpinner = findViewById(R.id.ivSpinner);
        rvPath = findViewById(R.id.rvPath);
        rvProduct = findViewById(R.id.rvProduct);
        ivRefresh = findViewById(R.id.ivRefresh);

        linearLayoutManagerPath = new LinearLayoutManager(this);
        linearLayoutManagerPath.setOrientation(RecyclerView.HORIZONTAL);
        rvPath.setHasFixedSize(true);
        rvPath.setNestedScrollingEnabled(false);
        rvPath.setLayoutManager(linearLayoutManagerPath);

        sCategoryName.setOnItemSelectedListener(this);
        sCategoryName.setBackgroundResource(R.drawable.background_spinner);
        // Must run before the path click listener below is set, because setViews, reached from
        // here, creates pathRecyclerAdapter. It also triggers the first product load.
        setArrayLists(category_id);

        // A span count of 1 makes the grid a single-column list. The endless scroll listener is
        // built on this manager.
        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(gridLayoutManagerProduct);
        rvProduct.setItemViewCacheSize(20);
        rvProduct.setDrawingCacheEnabled(true);
        rvProduct.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        ivSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sCategoryName.performClick();
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        pathRecyclerAdapter.setOnCategoryPathClickedListener(new PathRecyclerAdapter.OnCategoryPathClickedListener() {
            @Override
            public void onPathItemClicked(Category category) {
                // Clicking the breadcrumb entry for the current category does nothing, which
                // avoids a needless reload.
                if (category_id != category.getId()) {
                    category_id = category.getId();
                    setArrayLists(category_id);
                }
            }
        });
        ivSearchOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops every search and filter input and reloads from page 1. resetLoadMore
                // installs a fresh scroll listener so its page count restarts too.
                products.clear();
                filters.clear();
                filterStates.clear();
                searchableTitle = "";
                page = 1;
                getData();
                resetLoadMore("search off");
            }
        });
    }

    /**
     * When offline, NoConnectionActivity is shown and its result is handled in onActivityResult.
     * When online, the search button listener is reattached on each call, and it reads category_id
     * and the filters only at click time.
     */
    private void getData() {
        if (MyHelper.haveNetworkConnection(ProductListActivity.this)) {
            getProducts();
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductListActivity.this, FilterActivity.class);
                    // The category id travels as a String, not an int.
                    intent.putExtra("cid", "" + category_id);
                    // A live title search wins over a title stored in filters, so only one title
                    // is passed.
                    if (searchableTitle.length() > 0) {
                        intent.putExtra("title", searchableTitle);
                    } else if (filters.containsKey("title"))
                        intent.putExtra("title", filters.get("title"));

                    if (filterStates.size() > 0) {
                        intent.putExtra("states", filterStates);
                    }
                    if (filters.containsKey("range_price"))
                        intent.putExtra("range_price", filters.get("range_price"));

                    // Request codes LAUNCH_Filter_ACTIVITY and NO_CONNECTION_REQUEST_CODE must match the
                    // branches in onActivityResult.
                    startActivityForResult(intent, Tags.LAUNCH_Filter_ACTIVITY);
                }
            });
        } else {
            startActivityForResult(new Intent(this, NoConnectionActivity.class), Tags.NO_CONNECTION_REQUEST_CODE);
        }
    }

    public void getProducts() {
        MyHelper.disableNoConnectionView(v);
        // Only the first page blocks the screen. Later pages show the small bar that fetchProducts
        // hides on reply.
        if (page == 1) {
            MyHelper.showPD(this);
        } else {
            MyHelper.showProgressView(pbLoadMore);
        }
        // The page number is embedded in the type. fetchProducts checks whether the type contains
        // "1" to decide it is handling a first-page reply.
        req.setType("products-get-" + page);
        req.setUri(Links.search);
        req.setMethod("POST");
        // req is reused, so the previous request's parameters must be cleared before the new ones
        // are set.
        req.removeParams();
        Log.d("cat_cid", category_id + "");
        req.setParam("cid", "" + category_id);
        req.setParam("from", "app");
        req.setParam("page", "" + page);

        // Title search and filters never combine: with a title set, the filters map is not sent.
        // The search-off button appears whenever either one is active.
        if (searchableTitle.length() > 0) {
            req.setParam("title", searchableTitle);
            ivSearchOff.setVisibility(View.VISIBLE);
        } else if (filters.size() > 0) {
            req.setParams(filters);
            ivSearchOff.setVisibility(View.VISIBLE);
        } else {
            ivSearchOff.setVisibility(View.GONE);
        }
        Log.d("cat_req", req.getEncodedParams().toString());
        WebService.send(req);
    }

    private void fetchProducts(String result, String type) {
        MyHelper.hideProgressView(pbLoadMore);
        try {
            JSONObject ob = new JSONObject(result);
            if (ob.has("status") && ob.getInt("status") == Response.success) {
                ob = ob.getJSONObject("products");

                // Items are appended only while current_page <= last_page. For example, with
                // last_page 3, a reply for page 4 adds nothing, so scrolling past the end changes
                // no data.
                if (ob.getInt("current_page") <= ob.getInt("last_page")) {
                    products.addAll(MyHelper.fetchProducts(ob.getJSONArray("data"), v));

                    // Set adapters and listeners
                    if (type.contains("1")) {
                        MyHelper.hidePD();
                        if (productRecyclerAdapter == null) {
                            productRecyclerAdapter = new ProductRecyclerAdapter(ProductListActivity.this, products, true, "products");
                            rvProduct.setAdapter(productRecyclerAdapter);
                        } else {
                            productRecyclerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        productRecyclerAdapter.notifyDataSetChanged();
                    }

                    // Reassigned after every page. Each favorite tap goes to sendFav with the row
                    // position and product id.
                    productRecyclerAdapter.setOnFavClickedListener(new ProductRecyclerAdapter.OnFavClickedListener() {
                        @Override
                        public void fav(final int position, int product_id, boolean isFav, ProductRecyclerAdapter.ProductViewHolder holder) {
                            sendFav(position, product_id, isFav);
                        }
                    });

                    // The 'not found' text shows only when the list is still empty after this
                    // page.
                    if (products.size() < 1)
                        findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.tvNotFound).setVisibility(View.GONE);
                }
            } else {
                // A non-success status, or any parsing failure below, hides the dialog and shows
                // the no-connection view instead of the list.
                MyHelper.hidePD();
                MyHelper.enableNoConnectionView(v);
            }
        } catch (Exception e) {
            MyHelper.hidePD();
            MyHelper.enableNoConnectionView(v);
        }
    }

    private void sendFav(int position, int product_id, boolean isFav) {
        // isFav describes the current state, so true sends a delete request and false sends a
        // store request.
        if (isFav) {
            reqFav.setUri(Links.favorites_delete);
            reqFav.setType("favorites-remove");
        } else {
            reqFav.setUri(Links.favorites_store);
            reqFav.setType("favorites-store");
        }
        reqFav.setMethod("POST");
        reqFav.removeParams();
        reqFav.setParam("product_id", "" + product_id);
        // The position is sent so it can be read back from the reply; handleFav uses it to refresh
        // only that row.
        reqFav.setParam("position", "" + position);
        WebService.send(reqFav);
    }

    /**
     * Reads product_id and position from the server reply, not from local state. It updates the
     * User favorites cache and then redraws that row with the product as payload. Any failure is
     * swallowed and the row stays as it was.
     */
    private void handleFav(String result, String type) {
        try {
            JSONObject ob = new JSONObject(result);
            if (ob.has("status") && ob.getInt("status") == Response.success) {
                if (type.contains("store")) {
                    User.getInstance().insertFav(ob.getInt("product_id"));
                } else {
                    User.getInstance().removeFav(ob.getInt("product_id"));
                }
                productRecyclerAdapter.notifyItemChanged(ob.getInt("position"), products.get(ob.getInt("position")));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Routing relies on the type prefixes set in getProducts and sendFav.
        if (type.contains("products-get")) {
            fetchProducts(result, type);
        } else if (type.contains("favorites")) {
            handleFav(result, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Tags.NO_CONNECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getData();
            } else {
                // When the user backs out of the retry screen, the no-connection view stays on
                // instead of loading.
                MyHelper.enableNoConnectionView(v);
            }
        } else if (requestCode == Tags.LAUNCH_Filter_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                filters.clear();
                filterStates.clear();

                // The map returned by FilterActivity replaces the field. If no "states" extra
                // comes back, filterStates stays the list cleared above.
                filters = (HashMap<String, String>) data.getSerializableExtra("filters");
                if (data.hasExtra("states"))
                    filterStates = data.getParcelableArrayListExtra("states");
                // Applying filters ends any title search, and the list reloads from page 1.
                searchableTitle = "";
                page = 1;
                products.clear();
                getData();
                resetLoadMore("filter");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ((TextView) adapterView.getChildAt(0).findViewById(R.id.tvSpinnerItem)).setTextColor(Color.WHITE);
        adapterView.getChildAt(0).findViewById(R.id.vSeprator).setVisibility(View.GONE);
        // setViews calls setSelection with the current category's position. The resulting callback
        // sees the same id and skips this block, so a category change does not reload twice.
        if (category_id != categories.get(position).getId()) {
            filters.clear();
            filterStates.clear();
            page = 1;
            category_id = categories.get(position).getId();
            Log.d("cat_id", category_id + "");
            setArrayLists(category_id);
        }
        resetLoadMore("selected");
    }

    /** Replaces the load-more listener, so that a list reloaded from page 1 counts its pages afresh. */
    private void resetLoadMore(final String from) {
        // Removing the old listener first keeps only one listener requesting pages. Its internal
        // count starts over with the new instance.
        rvProduct.clearOnScrollListeners();
        rvProduct.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManagerProduct) {
            @Override
            public void onLoadMore(final int current_page) {
                // from is only logged, to tag which action installed this listener.
                Log.d("cat_scroll", from);
                // The next page to fetch is one past the listener's current page.
                page = current_page + 1;
                getData();
            }
        });
    }

    /**
     * Builds three cases, and each looks category_id up in Setting's getAllCats map. With 0, the
     * spinner gets an 'all' entry plus the main categories, and the path is just 'all'. A category
     * with children gets a leading entry with its own id, then its children, and the path is all,
     * its parents, then itself. A leaf gets a leading entry using its parent's id and name, then
     * its getFriends list, with the same kind of path ending at the leaf.
     */
    private void setArrayLists(int category_id) {
        page = 1;
        categories.clear();
        path.clear();
        products.clear();
        // Changing category drops any filters and search states from the previous category.
        filters.clear();
        filterStates.clear();
        if (category_id == 0) {
            categories.add(new Category(0, "همه", 0, "all"));
            categories.addAll(Setting.getInstance().getMainCatsFromAllCats());
            path.clear();
            path.add(new Category(0, "همه", 0, "all"));
        } else if (Setting.getInstance().getAllCats().get(category_id).getChildren().size() > 0) {
            categories.add(new Category(category_id, "همه محصولات " + Setting.getInstance().getAllCats().get(category_id).getName(), category_id, "children"));
            categories.addAll(Setting.getInstance().getAllCats().get(category_id).getChildren());
            path.clear();
            path.add(new Category(0, "همه", 0, "all"));
            path.addAll(Setting.getInstance().getAllCats().get(category_id).getParents());
            path.add(Setting.getInstance().getAllCats().get(category_id));
        } else {
            categories.add(new Category(Setting.getInstance().getAllCats().get(Setting.getInstance().getAllCats().get(category_id).getParentId()).getId(), "همه محصولات " + Setting.getInstance().getAllCats().get(Setting.getInstance().getAllCats().get(category_id).getParentId()).getName(), category_id, "children"));
            categories.addAll(Setting.getInstance().getAllCats().get(category_id).getFriends());
            path.clear();
            path.add(new Category(0, "همه", 0, "all"));
            path.addAll(Setting.getInstance().getAllCats().get(category_id).getParents());
            path.add(Setting.getInstance().getAllCats().get(category_id));
        }
        setViews();
    }

    private void setViews() {
        if (categorySpinnerAdapter != null) {
            categorySpinnerAdapter.notifyDataSetChanged();
            // For a leaf, this finds the leaf among its friends, so the spinner shows the chosen
            // category rather than the leading entry.
            if (category_id != 0) {
                sCategoryName.setSelection(MyHelper.findPositionInArray(categories, category_id));
            } else {
                sCategoryName.setSelection(0);
            }
        } else {
            categorySpinnerAdapter = new CategorySpinnerAdapter(getApplicationContext(), categories);
            sCategoryName.setAdapter(categorySpinnerAdapter);
            if (category_id != 0) {
                sCategoryName.setSelection(MyHelper.findPositionInArray(categories, category_id));
            } else {
                sCategoryName.setSelection(0);
            }
        }

        if (pathRecyclerAdapter != null) {
            pathRecyclerAdapter.notifyDataSetChanged();
        } else {
            pathRecyclerAdapter = new PathRecyclerAdapter(getApplicationContext(), path);
            rvPath.setAdapter(pathRecyclerAdapter);
        }
        // page was reset to 1 in setArrayLists, so this loads the first page of the new category.
        getData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onBackPressed() {
        // filters is static, so it is cleared here to keep it from carrying into the next instance
        // of this screen.
        filters.clear();
        filterStates.clear();
        finish();
    }
}
