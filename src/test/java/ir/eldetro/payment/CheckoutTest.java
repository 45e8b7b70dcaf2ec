/*
 * Runs a whole purchase for a signed-in user with one stored address. Two products go into the
 * cart, a delivery note is written, and an address, send type and bank are chosen before paying.
 * The test then checks the browser intent to the payment gateway, the order the server stored, and
 * the link from the gateway page back into purchases. The second test checks that paying is
 * refused with a toast until address, send type and bank are chosen, in that order, and that no
 * order is stored meanwhile.
 */
package ir.eldetro.payment;

import static ir.eldetro.payment.CartTest.addToCart;
import static ir.eldetro.payment.CartTest.assertTotals;
import static ir.eldetro.payment.CartTest.openCart;
import static ir.eldetro.payment.CartTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.payment.OrderAddressActivity;
import ir.eldetro.activities.payment.OrderDescriptionActivity;
import ir.eldetro.activities.payment.ShoppingCartActivity;
import ir.eldetro.activities.profile.PPurchasesActivity;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Tags;

public class CheckoutTest extends ShopTestCase {

    @Test
    public void paidCartBecomesAnUnpaidOrderInPurchases() throws Exception {
        String token = signInWithAddress();
        start(MainActivity.class, launch());
        // The address stored during sign-in is read back from the loaded user so the stored order
        // can be matched against its id.
        int addressId = User.getInstance().getAddresses().get(0).getId();

        // The returned detail screen is not needed here; the cart singleton already holds the two
        // units of product 1.
        addToCart(context, 1, 2);
        ShoppingCartActivity cart = openCart(addToCart(context, 2, 1));
        // The description screen takes the note and finishes on confirm, leaving the cart screen
        // underneath.
        click(cart, R.id.btn_description);
        OrderDescriptionActivity description = start(OrderDescriptionActivity.class, nextStarted(cart));
        ((EditText) description.findViewById(R.id.et_description)).setText("لطفا عصر تحویل دهید");
        click(description, R.id.btn_confirm);
        assertTrue(description.isFinishing());

        click(cart, R.id.btn_address);
        OrderAddressActivity order = start(OrderAddressActivity.class, nextStarted(cart));
        row(order, R.id.rc_order_address, 0).performClick();
        row(order, R.id.rc_send_type, 0).performClick();
        ((RadioGroup) order.findViewById(R.id.rg_bank)).getChildAt(1).performClick();
        // Product 1 at its special price of 39,000 twice makes 78,000, and product 2 adds 38,000,
        // for 116,000. The first send type's 15,000 brings the final price to 131,000.
        assertTotals(order, "116,000 تومان", "15,000 تومان", "131,000 تومان");

        click(order, R.id.btn_pay);
        // Paying hands the gateway page to a browser through ACTION_VIEW; the order is already on
        // the server when it is read below.
        Intent gateway = nextStarted(order);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString().startsWith(server.base() + "gateway?order="));

        JSONArray orders = server.orders(token);
        assertEquals(1, orders.length());
        JSONObject stored = orders.getJSONObject(0);
        // The lines keep cart order: product 1 with number 2, then product 2 with number 1.
        JSONArray lines = stored.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals(1, lines.getJSONObject(0).getInt("product_id"));
        assertEquals(2, lines.getJSONObject(0).getInt("number"));
        assertEquals(2, lines.getJSONObject(1).getInt("product_id"));
        assertEquals(1, lines.getJSONObject(1).getInt("number"));
        assertEquals(addressId, stored.getInt("address_id"));
        assertEquals(1, stored.getInt("send_type_id"));
        // The second radio button of the bank group is recorded as bank_id 2, and send-type row 0
        // as send_type_id 1.
        assertEquals(2, stored.getInt("bank_id"));
        assertEquals("لطفا عصر تحویل دهید", stored.getString("description"));
        // The stored total includes delivery, matching the final price shown on screen.
        assertEquals(131000, stored.getDouble("total_price"), 0);

        // Fetches the gateway page and pulls out the first intent: link found in an href, the link
        // a browser would follow to return to the app.
        Matcher link = Pattern.compile("href=\"(intent:[^\"]+)\"").matcher(http(gateway.getDataString(), null));
        assertTrue(link.find());
        // URI_INTENT_SCHEME parses the intent: form. The activity resolved below must therefore
        // accept the LAUNCH_FROM_URL action.
        Intent back = Intent.parseUri(link.group(1), Intent.URI_INTENT_SCHEME);
        assertEquals(Links.LAUNCH_FROM_URL, back.getAction());
        assertEquals(PPurchasesActivity.class.getName(),
                context.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        PPurchasesActivity purchases = start(PPurchasesActivity.class, back);
        RecyclerView list = purchases.findViewById(R.id.rvPurchases);
        waitFor(() -> list.getAdapter() != null);
        // The new order is listed with the waiting status, since nothing has paid it.
        assertEquals("در انتظار", text(row(purchases, R.id.rvPurchases, 0), R.id.tvPurchaseStatus));

        // Back from a purchases screen opened by the link starts the main screen instead of only
        // closing.
        purchases.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(purchases).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payAsksForAddressSendTypeAndBankFirst() {
        String token = signInWithAddress();
        launch();
        ShoppingCartActivity cart = openCart(addToCart(context, 2, 1));
        click(cart, R.id.btn_address);
        OrderAddressActivity order = start(OrderAddressActivity.class, nextStarted(cart));

        // Each tap reports the first choice still missing. Choosing send-type row 1 is enough for
        // the second check, after which only the bank is missing.
        click(order, R.id.btn_pay);
        assertEquals(order.getString(R.string.choose_address), ShadowToast.getTextOfLatestToast());
        row(order, R.id.rc_order_address, 0).performClick();
        click(order, R.id.btn_pay);
        assertEquals(order.getString(R.string.choose_send_type), ShadowToast.getTextOfLatestToast());
        row(order, R.id.rc_send_type, 1).performClick();
        click(order, R.id.btn_pay);
        assertEquals(order.getString(R.string.choose_bank), ShadowToast.getTextOfLatestToast());
        // No order reaches the server while any choice is missing.
        assertEquals(0, server.orders(token).length());
    }

    /** A signed-in user with one address stored at the stand-in; returns the token. */
    private String signInWithAddress() {
        // Posts the address directly to the API with the session token. Any failure becomes an
        // AssertionError, so callers need not declare exceptions.
        signIn();
        String token = preferences().get(Tags.KEY_TOKEN);
        try {
            http(server.base() + "api/v1/profile/address/store", "api_token=" + token
                    + "&city_id=1&postal_code=1234567890&address=" + URLEncoder.encode("خیابان باغ، پلاک ۳", "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return token;
    }

    /** GET, or POST of the form body, as a browser or the app sends it. */
    private static String http(String url, String form) throws Exception {
        // A non-null form sets doOutput, which makes HttpURLConnection send a POST with that body;
        // null leaves a GET. getInputStream throws for HTTP error codes, so a failed request
        // surfaces as an exception, not as a page.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
