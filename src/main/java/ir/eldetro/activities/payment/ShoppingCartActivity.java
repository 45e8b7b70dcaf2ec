/*
 * Shows the contents of the shared ShoppingCart singleton as a list and keeps its totals on
 * screen. onCreate wires a ShoppingListAdapter whose add, remove and quantity callbacks change the
 * cart. Each change then goes through update(), which redraws the rows, refreshes the price fields
 * and closes the screen once the cart has no sale lines. The address button moves on to
 * OrderAddressActivity only while the cart is non-empty. The trash menu item asks for confirmation
 * before emptying the cart and leaving.
 */
package ir.eldetro.activities.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.abstracts.BottomSheetContainer;
import ir.eldetro.adapters.ShoppingListAdapter;
import ir.eldetro.custom.Font;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.models.Product;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

public class ShoppingCartActivity extends BottomSheetContainer {

    /**
     * Assigned once in onCreate. update() dereferences it, so update() must not run before the
     * adapter is built.
     */
    private ShoppingListAdapter shoppingListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        Window window = getWindow();
        // Forces right-to-left layout only when the decor view reports left-to-right, so the
        // screen is mirrored whatever the device locale.
        if (window.getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, "خرید");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView shoppingListRecyclerView = findViewById(R.id.rc_shopping_cart);
        // The list gets full width and the height returned by getListHeight() from
        // BottomSheetContainer, replacing whatever size the layout file declared.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getListHeight());
        shoppingListRecyclerView.setLayoutParams(layoutParams);

        findViewById(R.id.btn_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart may have been emptied since the screen opened. With zero sale lines the
                // user gets a toast and the screen closes instead of going on to the address step.
                if (ShoppingCart.getInstance().getNumberOfSaleLine() != 0) {
                    startActivity(new Intent(ShoppingCartActivity.this, OrderAddressActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.bag_empty_alert_message), Toast.LENGTH_SHORT).show();
                    ShoppingCartActivity.this.finish();
                }

            }
        });

        shoppingListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives the list returned by getItems() at this moment.
        // notifyDataSetChanged() in update() redraws from that same list.
        shoppingListAdapter = new ShoppingListAdapter(ShoppingCart.getInstance().getItems(), this);

        // The listener is set before setAdapter. Add and remove each change the cart by one unit
        // and then call update(), so the rows and prices never lag behind the cart.
        shoppingListAdapter.setListener(new ShoppingListAdapter.OnItemClickedListener() {
            @Override
            public void onAddItemClicked(Product product) {
                ShoppingCart.getInstance().addItem(product);
                update();
            }

            @Override
            public void onRemoveItemClicked(Product product) {
                ShoppingCart.getInstance().removeItem(product);
                update();
            }

            @Override
            public void onQuantityClicked(Product product, int quantity) {
                setQuantityAlert(product, quantity);

            }
        });

        shoppingListRecyclerView.setAdapter(shoppingListAdapter);

        // The first update() fills the price fields. If the cart is already empty, it shows the
        // toast and requests finish() even though the screen has just opened.
        update();
        setUpBottomSheet();
        setUpDescriptionBtn();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            // Item defined in shopping_menu; it opens a confirmation rather than clearing the cart
            // directly.
            case R.id.action_trash:
                showEmptyCartDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shopping_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called after every cart change. It refreshes the rows first and then checks for an empty
     * cart. The total and final price are formatted by MyHelper.getTuman, and the delivery price
     * comes preformatted from the cart.
     */
    private void update() {
        shoppingListAdapter.notifyDataSetChanged();
        if (ShoppingCart.getInstance().getNumberOfSaleLine() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.bag_empty_alert_message), Toast.LENGTH_SHORT).show();
            ShoppingCartActivity.this.finish();
        }
        ((TextView) findViewById(R.id.txt_total_price)).setText(MyHelper.getTuman(ShoppingCart.getInstance().getTotalPrice()));
        ((TextView) findViewById(R.id.txt_bottom_final_price)).setText(MyHelper.getTuman(ShoppingCart.getInstance().getFinalPrice()));
        ((TextView) findViewById(R.id.txt_deliver_price)).setText(ShoppingCart.getInstance().getFormattedSendPrice());
    }

    /**
     * Confirmation dialog with a custom coloured title. Yes empties the cart and goes back. No
     * passes a null listener, so that button only dismisses the dialog.
     */
    public void showEmptyCartDialog() {
        // custom title
        TextView tv = new TextView(this);
        tv.setText("هشدار");
        tv.setTypeface(Font.getLight(this));
        // Padding values are raw pixels, not dp, so the title height varies with screen density.
        tv.setPadding(0, 30, 0, 30);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setBackgroundColor(getResources().getColor(R.color.primary));

        new AlertDialog.Builder(this)
                .setCustomTitle(tv).setMessage("آیا میخواهید سبد خرید خود را خالی کنید؟")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShoppingCart.getInstance().emptyShoppingCart();
                        ShoppingCartActivity.this.onBackPressed();
                    }
                })
                .setNegativeButton(getString(R.string.no), null).show();
    }

    /**
     * quantity is the count the row currently shows. The dialog asks for a new count and reaches
     * it by repeated single-unit addItem or removeItem calls rather than setting the count
     * directly.
     */
    private void setQuantityAlert(Product product, int quantity) {
        // custom title
        TextView tv = new TextView(this);
        tv.setText("تعداد مورد نظر شما");
        tv.setTypeface(Font.getLight(this));
        tv.setPadding(0, 30, 0, 30);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setBackgroundColor(getResources().getColor(R.color.primary));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(tv);

        final MyEditText input = new MyEditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        builder.setView(input);

        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int newQuantity;
                try {
                    newQuantity = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or out-of-range input leaves the cart unchanged
                    return;
                }
                // Example: quantity 3 and input 5 loop for i = 3 and 4, adding two units. Input 1
                // loops for i = 3 and 2, removing two. Input 0 removes every unit, after which
                // update() closes the screen if no lines remain.
                if (newQuantity > quantity) {
                    for (int i = quantity; i < newQuantity; i++) {
                        ShoppingCart.getInstance().addItem(product);
                    }
                    update();
                } else {
                    // An unchanged count falls through both branches without touching the cart or
                    // calling update().
                    if (newQuantity < quantity) {
                        for (int i = quantity; i > newQuantity; i--) {
                            ShoppingCart.getInstance().removeItem(product);
                        }
                        update();
                    }
                }
            }
        });
        // Cancel closes the dialog without reading the input.
        builder.setNeutralButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
