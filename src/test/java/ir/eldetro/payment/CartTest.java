/*
 * Exercises the cart screen's line and price arithmetic with one product at 20,000 toman each:
 * add, remove, a typed quantity, and emptying from the toolbar, with all three totals checked
 * after each step. A second test checks the order screen's delivery costs on both sides of the
 * free-shipping limit. The static helpers add products through the detail screen, open the cart,
 * read laid-out list rows, search a view tree by type and compare the totals. The checkout tests
 * reuse these helpers.
 */
package ir.eldetro.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.payment.OrderAddressActivity;
import ir.eldetro.activities.payment.ShoppingCartActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.singletons.ShoppingCart;

public class CartTest extends ShopTestCase {

    /** Product 10 of the seed costs 20,000 toman and has no special price. */
    private static final int POTATO = 10;

    @Test
    public void cartScreenAddsRemovesSetsQuantityAndEmpties() {
        openMain();
        ShoppingCartActivity cart = openCart(addToCart(context, POTATO, 1));
        assertEquals("سیب‌زمینی همدان", text(row(cart, R.id.rc_shopping_cart, 0), R.id.txt_food_name));
        // Before a send type is chosen, the delivery field shows a placeholder text and the final
        // price equals the subtotal.
        assertTotals(cart, "20,000 تومان", "مشخص نشده", "20,000 تومان");

        row(cart, R.id.rc_shopping_cart, 0).findViewById(R.id.btn_add_item).performClick();
        assertEquals("2", text(row(cart, R.id.rc_shopping_cart, 0), R.id.txt_quantity));
        assertEquals("40,000 تومان", text(row(cart, R.id.rc_shopping_cart, 0), R.id.txt_final_price));
        assertTotals(cart, "40,000 تومان", "مشخص نشده", "40,000 تومان");

        // Tapping the quantity opens a dialog whose EditText is found by type in the dialog's view
        // tree.
        row(cart, R.id.rc_shopping_cart, 0).findViewById(R.id.txt_quantity).performClick();
        AlertDialog quantity = (AlertDialog) ShadowDialog.getLatestDialog();
        find(quantity.getWindow().getDecorView(), EditText.class).setText("7");
        // The typed value replaces the count outright: 7 × 20,000 = 140,000.
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7", text(row(cart, R.id.rc_shopping_cart, 0), R.id.txt_quantity));
        assertTotals(cart, "140,000 تومان", "مشخص نشده", "140,000 تومان");

        // One fewer: 6 × 20,000 = 120,000.
        row(cart, R.id.rc_shopping_cart, 0).findViewById(R.id.btn_remove_item).performClick();
        assertEquals("6", text(row(cart, R.id.rc_shopping_cart, 0), R.id.txt_quantity));
        assertTotals(cart, "120,000 تومان", "مشخص نشده", "120,000 تومان");

        // The trash action asks for confirmation. The cart singleton is empty and the screen
        // finishing only after the positive button and an idle.
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.action_trash));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShoppingCart.getInstance().getNumberOfSaleLine());
        assertEquals(0, ShoppingCart.getInstance().getTotalPrice(), 0);
        assertTrue(cart.isFinishing());
    }

    @Test
    public void shippingIsFreeFromMaxPriceExceptForSendType3() {
        signIn();
        launch();
        // 10 × 20,000 = 200,000. At that subtotal the row at position 0 ships free, while the row
        // at position 2 still costs 35,000, making 235,000.
        ShoppingCartActivity cart = openCart(addToCart(context, POTATO, 10));
        click(cart, R.id.btn_address);
        OrderAddressActivity order = start(OrderAddressActivity.class, nextStarted(cart));
        assertEquals("رایگان", text(row(order, R.id.rc_send_type, 0), R.id.txt_send_cost));
        assertEquals("35,000 تومان", text(row(order, R.id.rc_send_type, 2), R.id.txt_send_cost));
        row(order, R.id.rc_send_type, 0).performClick();
        assertTotals(order, "200,000 تومان", "رایگان", "200,000 تومان");
        row(order, R.id.rc_send_type, 2).performClick();
        assertTotals(order, "200,000 تومان", "35,000 تومان", "235,000 تومان");

        // One fewer brings the subtotal to 9 × 20,000 = 180,000, so row 0 now costs 15,000 and the
        // final price is 195,000. The free limit therefore lies above 180,000 and at or below
        // 200,000.
        row(cart, R.id.rc_shopping_cart, 0).findViewById(R.id.btn_remove_item).performClick();
        // The order screen is started afresh so its send costs come from the changed cart.
        click(cart, R.id.btn_address);
        order = start(OrderAddressActivity.class, nextStarted(cart));
        assertEquals("15,000 تومان", text(row(order, R.id.rc_send_type, 0), R.id.txt_send_cost));
        row(order, R.id.rc_send_type, 0).performClick();
        assertTotals(order, "180,000 تومان", "15,000 تومان", "195,000 تومان");
    }

    /** Opens the product's detail screen, taps add-to-cart, then "+" until the cart holds that many. */
    static ProductDetailActivity addToCart(Context context, int productId, int quantity) {
        // With a quantity below 2 the loop does not run, so the cart gets exactly one unit even
        // for 0 or a negative count.
        ProductDetailActivity detail = start(ProductDetailActivity.class,
                new Intent(context, ProductDetailActivity.class).putExtra("product_id", productId));
        // The add button gets its listener only after the product has loaded, so the test waits
        // for it before clicking.
        waitFor(() -> detail.findViewById(R.id.tvAddCart).hasOnClickListeners());
        click(detail, R.id.tvAddCart);
        for (int i = 1; i < quantity; i++) {
            click(detail, R.id.rlAddItem);
        }
        return detail;
    }

    /**
     * Taps the detail screen's cart icon and starts whichever activity that launched, expected to
     * be the cart screen.
     */
    static ShoppingCartActivity openCart(ProductDetailActivity detail) {
        click(detail, R.id.rlCart);
        return start(ShoppingCartActivity.class, nextStarted(detail));
    }

    /** The list's row at the position, laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Idling lets pending adapter updates land. Measuring at unspecified size and laying out
        // at a fixed 1000 × 2000 then binds the rows. findViewHolderForAdapterPosition returns
        // null for a position that was not bound, and this method would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, the
     * starting view included, or null if none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Works for both the cart screen and the order screen, since both show these three fields;
     * each expected value includes its currency suffix.
     */
    static void assertTotals(Activity cart, String total, String delivery, String finalPrice) {
        assertEquals(total, text(cart.getWindow().getDecorView(), R.id.txt_total_price));
        assertEquals(delivery, text(cart.getWindow().getDecorView(), R.id.txt_deliver_price));
        assertEquals(finalPrice, text(cart.getWindow().getDecorView(), R.id.txt_bottom_final_price));
    }
}
