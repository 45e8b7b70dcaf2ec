/*
 * Shows one product's details and lets the user change its quantity in the shared shopping cart.
 * The screen starts from a Product or a product id passed in the Intent, always asks the server
 * for the full product through getData, and builds the page from the reply in fetchProduct and
 * setData. Server replies come back through netResult, which routes them by request type to the
 * product, comment, question or favourite handlers. Cart changes go through the ShoppingCart
 * singleton, and update re-syncs the cart buttons on each resume, but only after setData has set
 * canUpdate. A collapsing app bar swaps the toolbar title and icon colours as it scrolls.
 */
package ir.eldetro.activities.products;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import ir.eldetro.R;
import ir.eldetro.activities.payment.ShoppingCartActivity;
import ir.eldetro.adapters.ProductViewPagerAdapter;
import ir.eldetro.custom.Font;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.fragments.product.CommentFragment;
import ir.eldetro.fragments.product.QuestionFragment;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Product;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.DialogUtility;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.SlidingTabLayout;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements IResponse so that requests built here with setNotify(this) deliver their replies to
 * netResult.
 */
public class ProductDetailActivity extends AppCompatActivity implements IResponse {
    private ViewPager mPager;
    private RelativeLayout rlAddItem, rlRemoveItem, rlCart;
    private Drawable link, share, upArrow;
    private TextView tvQuantity, tvProductName, tvPrice, tvCart;
    private ImageView ivProductLogo;
    /**
     * Set from the Intent extra first, then replaced by the server copy in fetchProduct; it is
     * still null while a screen opened with only a product id waits for the reply.
     */
    private Product product;
    /**
     * Product id sent in the request and used by update to read this product's cart quantity.
     */
    private int id;
    private ProductViewPagerAdapter viewPagerAdapter;
    private RequestPackage req;
    /**
     * Stays false until setData has filled the screen, so update does nothing while product may
     * still be missing.
     */
    private boolean canUpdate = false;
    private RequestPackage reqFav;
    private View rootView;
    /**
     * Kept so onResume can remove the listener it added last time before adding a new one.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    DialogUtility mDialogUtility;
    ViewGroup mDetailsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_detail);
        rootView = findViewById(android.R.id.content);
        // When the sale system setting is off, the whole add-to-cart block is hidden.
        if (!Setting.getInstance().isSailSystem()) {
            findViewById(R.id.llAddProduct).setVisibility(View.GONE);
        }

        ivProductLogo = findViewById(R.id.ivProductLogo);
        mPager = findViewById(R.id.vp_food_menu);
        rlCart = findViewById(R.id.rlCart);
        rlAddItem = findViewById(R.id.rlAddItem);
        rlRemoveItem = findViewById(R.id.rlRemoveItem);

        tvQuantity = findViewById(R.id.tvQuantity);
        tvProductName = findViewById(R.id.tvProductName);
        tvPrice = findViewById(R.id.tvPrice);
        tvCart = findViewById(R.id.tvCart);

        // With a full product extra, the name and thumbnail show at once and the product is still
        // refetched; with only product_id, the screen stays empty until the reply arrives.
        if (getIntent().hasExtra("product")) {
            product = (Product) getIntent().getSerializableExtra("product");
            id = product.getId();
            tvProductName.setText(product.getName());

            if (!MyHelper.isEmpty(product.getThumbnail())) {
                Picasso.with(this)
                        .load(product.getThumbnail())
                        .error(R.drawable.agronomy)
                        .placeholder(R.drawable.agronomy)
                        .into(ivProductLogo);
            } else {
                // With no thumbnail URL, the logo view is hidden rather than left showing the
                // placeholder image.
                ivProductLogo.setVisibility(View.GONE);
            }
            getData(product.getId());
        } else if (getIntent().hasExtra("product_id")) {
            id = getIntent().getIntExtra("product_id", 0);
            getData(id);
        } else {
            Toast.makeText(this, getString(R.string.error_set_information), Toast.LENGTH_SHORT).show();
            // With neither extra there is nothing to load, so the screen closes after the toast.
            finish();
        }
    }

    /**
     * Hides the price and the quantity stepper for products that cannot be added to the cart.
     */
    public void addProductGone() {
        tvPrice.setVisibility(View.GONE);
        findViewById(R.id.llAdd).setVisibility(View.GONE);
    }

    /**
     * Shows the progress dialog and posts pid to the product link. The reply returns to netResult
     * with type product-get, and the dialog is hidden either by setData or by the failure branch
     * of fetchProduct.
     */
    public void getData(int id) {
        MyHelper.showPD(this);
        RequestPackage rp = new RequestPackage();
        rp.setNotify(this);
        rp.setType("product-get");
        rp.setUri(Links.product);
        rp.setMethod("POST");
        rp.setParam("pid", id + "");
        WebService.send(rp);
    }

    private void setViewPager() {
        viewPagerAdapter = new ProductViewPagerAdapter(getSupportFragmentManager(),
                this, product);
        mPager.setAdapter(viewPagerAdapter);
        SlidingTabLayout mSlidingTabLayout = findViewById(R.id.tabs);
        // Opens on the third page; pages 0 and 1 are the question and comment pages that the reply
        // handlers below address by index.
        mPager.setCurrentItem(2);
        mSlidingTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(ProductDetailActivity.this, R.color.colorPrimary);
            }
        });
        mSlidingTabLayout.setViewPager(mPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the cart label and buttons when the user returns from another screen, such as
        // the cart.
        update(); // for "back" to this page

        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        final AppBarLayout appBar = findViewById(R.id.appBarLayout);
        final Toolbar mToolbar = findViewById(R.id.rr_toolbar);

        Tool.setUpToolBar(mToolbar, "");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Treats the toolbar's second child as the up button and tints its drawable white for the
        // expanded header; the offset listener recolours the same drawable later.
        ImageButton upBtn = (ImageButton) mToolbar.getChildAt(1);
        upArrow = upBtn.getDrawable();
        if (upArrow != null) {
            upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            upArrow.mutate();
        }

        collapsingToolbar.setTitle("");
        collapsingToolbar.setCollapsedTitleTypeface(Font.getLight(this));
        // Each resume replaces the listener of the last one rather than adding another.
        appBar.removeOnOffsetChangedListener(offsetListener);
        appBar.addOnOffsetChangedListener(offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            // Records that the collapsed look has been applied at least once.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Read once, on the first callback, after the layout has measured the bar.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when expanded down to minus the range when collapsed;
                // with a range of 300, an offset of -300 sums to 0, which shows the product name
                // on a gray bar with dark icons.
                if (scrollRange + verticalOffset == 0) {
                    Tool.setUpToolBar(mToolbar, product.getName());
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.app_bar_gray));
                    share.setColorFilter(Color.parseColor("#424242"), PorterDuff.Mode.SRC_ATOP);
                    upArrow.setColorFilter(Color.parseColor("#424242"), PorterDuff.Mode.SRC_ATOP);
                    isShow = true;
                } else if (isShow) {
                    Tool.setUpToolBar(mToolbar, "");
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent_white));
                    share.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks WebService to cancel its work when the activity is destroyed.
        WebService.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        // Keeps the share icon, tinted white for the expanded header, so the offset listener can
        // recolour it.
        share = menu.getItem(0).getIcon();
        if (share != null) {
            share.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            share.mutate();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                Intent intent = new Intent();

                String shareText = getString(R.string.share_text_product) + "\n";
                // Spaces in the name become %20 in the web part, so Red Apple gives Red%20Apple,
                // while the {product_name} placeholder below gets the plain name.
                shareText += getString(R.string.share_text_web) + product.getName().replace(" ", "%20") + "\n";
                shareText += getString(R.string.share_text_description);
                shareText = shareText.replace("{product_name}", product.getName());

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "اشتراک گذاری"));
                return true;
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void netResult(String response, String type, Map<String, String> params) {
        // Routing matches with contains on the type string and checks in this order;
        // favorites-store and favorites-remove both reach handleFav, which then looks for store in
        // the type.
        if (type.contains("product-get")) {
            fetchProduct(response);
        } else if (type.contains("comment")) {
            handleCommentStatus(response);
        } else if (type.contains("answer")) {
            handleAnswerStatus(response);
        } else if (type.contains("favorites")) {
            handleFav(response, type);
        }
    }

    /**
     * The reply goes to the comment page (1), whichever page shows when it arrives.
     */
    private void handleCommentStatus(String result) {
        CommentFragment commentFragment = (CommentFragment) viewPagerAdapter.
                instantiateItem(mPager, 1);
        commentFragment.handleCommentStatus(result);
    }

    /**
     * The reply goes to the question page (0), whichever page shows when it arrives.
     */
    private void handleAnswerStatus(String result) {
        QuestionFragment questionFragment = (QuestionFragment) viewPagerAdapter.
                instantiateItem(mPager, 0);
        questionFragment.handleAnswerStatus(result);
    }

    private void fetchProduct(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a status equal to Response.success counts; a missing status, any other value or
            // unparsable JSON all lead to the no-connection view.
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // The parsed product replaces the Intent copy, and setData hides the progress
                // dialog.
                this.product = MyHelper.fetchProduct(jsonObject, true, rootView);
                setData();
            } else {
                MyHelper.hidePD();
                MyHelper.enableNoConnectionView(rootView);
            }
        } catch (Exception e) {
            MyHelper.hidePD();
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    private void setData() {
        tvProductName.setText(product.getName());
        tvPrice.setText(MyHelper.getTuman(product.getPrice()));
        if (!MyHelper.isEmpty(product.getThumbnail())) {
            Picasso.with(this)
                    .load(product.getThumbnail())
                    .error(R.drawable.agronomy)
                    .placeholder(R.drawable.agronomy)
                    .into(ivProductLogo);
        } else {
            ivProductLogo.setVisibility(View.GONE);
        }

        // The cart button opens the cart only when the cart has sale lines; otherwise it shows the
        // empty-bag dialog.
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShoppingCart.getInstance().getNumberOfSaleLine() == 0) {
                    ShoppingCart.getInstance().showBagEmptyDialog(ProductDetailActivity.this, "open");
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.tvAddCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first add, the single add button gives way to the stepper, which shows
                // the new quantity.
                ShoppingCart.getInstance().addItem(product);
                tvQuantity.setText("" + ShoppingCart.getInstance().getItemQuantity(product.getId()));
                tvCart.setText(getResources().getString(R.string.see_cart));
                findViewById(R.id.tvAddCart).setVisibility(View.GONE);
                findViewById(R.id.llAdd).setVisibility(View.VISIBLE);
            }
        });

        rlAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemClick();
            }
        });

        rlRemoveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItemClick();
            }
        });

        TextView tvProductEnName = findViewById(R.id.tvProductEnName);
        TextView tvType = findViewById(R.id.tvType);
        tvProductEnName.setText(product.getEnName() + "");
        tvType.setText(product.getType_name());

        // products of these types cannot be added to the cart
        if (product.getType_name().contains("نا") ||
                product.getType_name().contains("زود")) {
            addProductGone();
        } else {
            // A special offer shows its own name and price and strikes through the normal price.
            if (product.getSpecial() != null) {
                TextView tvSpecialPrice = findViewById(R.id.tvSpecialPrice);
                TextView tvSpecialName = findViewById(R.id.tvSpecialName);
                tvSpecialPrice.setVisibility(View.VISIBLE);
                tvSpecialName.setVisibility(View.VISIBLE);
                tvSpecialPrice.setText(MyHelper.getTuman(product.getSpecial().getPrice()));
                tvSpecialName.setText(product.getSpecial().getName());
                tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // The background of the type label is chosen from the type name.
        tvType.setBackground(getDrawable(MyHelper.getTypeBackground(product.getType_name())));

        tvQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQuantityAlert();
            }
        });
        // Set before update so that the call below actually syncs the buttons with the cart.
        canUpdate = true;
        setViewPager();
        update();
        MyHelper.hidePD();
    }

    private void addItemClick() {
        ShoppingCart.getInstance().addItem(product);
        tvQuantity.setText("" + ShoppingCart.getInstance().getItemQuantity(product.getId()));
        tvCart.setText(getResources().getString(R.string.see_cart));
    }

    /**
     * When the quantity drops to 0, the stepper is swapped back for the add button, and the cart
     * label switches to empty once the whole cart holds no items.
     */
    private void removeItemClick() {
        ShoppingCart.getInstance().removeItem(product);

        int quantity = ShoppingCart.getInstance().getItemQuantity(product.getId());
        if (quantity > 0) {
            tvQuantity.setText("" + quantity);
        } else {
            tvQuantity.setText("");
            findViewById(R.id.tvAddCart).setVisibility(View.VISIBLE);
            findViewById(R.id.llAdd).setVisibility(View.GONE);
        }

        if (ShoppingCart.getInstance().getTotalNumber() == 0) {
            tvCart.setText(getResources().getString(R.string.cart_empty));
        }
    }

    /**
     * Does nothing until setData has run. After that it sets the cart label from the cart total
     * and shows either the stepper with this product's quantity or the add button, and hides both
     * for the types excluded in setData.
     */
    public void update() {
        if (canUpdate) {
            if (ShoppingCart.getInstance().getTotalNumber() > 0) {
                tvCart.setText(getResources().getString(R.string.see_cart));
            } else {
                tvCart.setText(getResources().getString(R.string.cart_empty));
            }
            if (product.getType_name().contains("نا") ||
                    product.getType_name().contains("زود")) {
                findViewById(R.id.llAdd).setVisibility(View.GONE);
                findViewById(R.id.tvAddCart).setVisibility(View.GONE);
            } else {
                if (ShoppingCart.getInstance().getItemQuantity(id) != 0) {
                    ((TextView) findViewById(R.id.tvQuantity)).setText("" + ShoppingCart.getInstance().getItemQuantity(id));
                    findViewById(R.id.llAdd).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvAddCart).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.tvQuantity)).setText("");
                    findViewById(R.id.llAdd).setVisibility(View.GONE);
                    findViewById(R.id.tvAddCart).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Toggles the favourite: a product already in the user's favourites goes to the delete link,
     * any other to the store link, and the request type tells handleFav which of the two it was.
     */
    public void sendFav(int productId) {
        boolean action = User.getInstance().isFav(productId);
        reqFav = new RequestPackage();
        reqFav.setNotify(this);

        if (action) {
            reqFav.setUri(Links.favorites_delete);
            reqFav.setType("favorites-remove");
        } else {
            reqFav.setUri(Links.favorites_store);
            reqFav.setType("favorites-store");
        }

        reqFav.setMethod("POST");
        reqFav.removeParams();
        reqFav.setParam("product_id", productId + "");
        WebService.send(reqFav);
    }

    private void handleFav(String result, String request) {
        // Any parse failure or missing view is swallowed, which leaves the icon and the stored
        // favourites unchanged.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // On success, the user's favourites are updated with the product_id taken from the
            // reply, and the heart icon on the page tagged product_desc is set to match.
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                View view = mPager.findViewWithTag("product_desc");
                if (request.contains("store")) {
                    User.getInstance().insertFav(jsonObject.getInt("product_id"));
                    ((ImageView) view.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    User.getInstance().removeFav(jsonObject.getInt("product_id"));
                    ((ImageView) view.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a quantity in a dialog with a numeric field; confirming passes the number to
     * setQuantity, and the neutral button only closes the dialog.
     */
    private void setQuantityAlert() {
        TextView title = new TextView(this);
        // You Can Customise your Title here
        title.setText("تعداد مورد نظر شما");
        title.setTypeface(Font.getLight(this));
        title.setPadding(0, 30, 0, 30);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setBackgroundColor(getResources().getColor(R.color.primary));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);

        final MyEditText input = new MyEditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    setQuantity(Integer.parseInt(input.getText().toString()));
                } catch (NumberFormatException e) {
                    // empty or out-of-range input: leave the quantity unchanged
                }
            }
        });
        builder.setNeutralButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Moves the cart one item at a time from the shown quantity to the target, so each change
     * takes the same path as the stepper buttons; with 2 shown and a target of 5, addItemClick
     * runs three times, and a target of 0 runs removeItemClick twice.
     */
    private void setQuantity(int quantity) {
        // If the quantity text is empty, parseInt throws NumberFormatException, which the dialog's
        // catch absorbs, so the cart stays as it was.
        int current = Integer.parseInt(tvQuantity.getText().toString());
        if (quantity > current)
            for (; quantity > current; current++)
                addItemClick();
        else if (quantity < current)
            for (; quantity < current; current--)
                removeItemClick();
    }

}
