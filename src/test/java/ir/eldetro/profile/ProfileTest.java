/*
 * Robolectric tests open each profile screen from the profile tab of the main screen, act on its
 * form or list, and then check both the screen and the server's record. The private post helper
 * sends form requests with the saved token straight to the test server. It is used both to seed
 * data (addresses, favourites, orders, buy requests) and to read back what the app stored. Screens
 * are kept as ActivityControllers so that pause().resume() makes a list reload after a child
 * screen finishes. Several tests make a screen's first request fail with server.failNext and then
 * expect its refresh icon to recover.
 */
package ir.eldetro.profile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.profile.PAddAddressActivity;
import ir.eldetro.activities.profile.PAddressesActivity;
import ir.eldetro.activities.profile.PBuyRequestActivity;
import ir.eldetro.activities.profile.PFavoritesActivity;
import ir.eldetro.activities.profile.PInformationActivity;
import ir.eldetro.activities.profile.PPurchaseDetailActivity;
import ir.eldetro.activities.profile.PPurchasesActivity;
import ir.eldetro.activities.profile.PSendBuyRequestActivity;
import ir.eldetro.activities.profile.PSendTicketActivity;
import ir.eldetro.activities.profile.PTicketsActivity;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Tags;

public class ProfileTest extends ShopTestCase {

    @Test
    public void editInformationStoresAndRefreshesTheUser() throws Exception {
        // The information form starts filled from the signed-in user, whose email is still unset.
        PInformationActivity screen = openRow(openMain(), R.id.llPInformation, PInformationActivity.class).get();
        assertEquals("سارا محمدی", text(screen.getWindow().getDecorView(), R.id.etName));
        assertNull(User.getInstance().getEmail());

        type(screen, R.id.etName, "سارا رضایی");
        type(screen, R.id.etEmail, "sara@example.com");
        type(screen, R.id.etTell, "02188776655");
        click(screen, R.id.bConfirm);
        // Confirming sends the form, and the screen finishes once the server accepts it.
        waitFor(screen::isFinishing);

        assertEquals("مشخصات شما با موفقیت ویرایش گردید", ShadowToast.getTextOfLatestToast());
        assertEquals("سارا رضایی", User.getInstance().getName());
        // A field the form left untouched keeps its null value on the user object.
        assertNull(User.getInstance().getMelliCode());
        // The edit is also written to preferences under KEY_USER_INFO and to the server's user
        // record, which is read back here through authenticate.
        JSONObject stored = new JSONObject(preferences().get(Tags.KEY_USER_INFO));
        assertEquals("sara@example.com", stored.getString("email"));
        JSONObject onServer = new JSONObject(post("authenticate")).getJSONObject("user");
        assertEquals("سارا رضایی", onServer.getString("name"));
        assertEquals("02188776655", onServer.getString("tell"));
    }

    @Test
    public void informationRefusesBadFieldsAndATakenUsername() throws Exception {
        PInformationActivity screen = openRow(openMain(), R.id.llPInformation, PInformationActivity.class).get();

        type(screen, R.id.etName, "Sara");
        type(screen, R.id.etEmail, "sara@");
        type(screen, R.id.etCardNumber, "6037-99");
        // Each bad field gets its own error: the Latin name fails the Persian check, "sara@" fails
        // the email check, and "6037-99" is rejected as a number. The screen stays open.
        click(screen, R.id.bConfirm);
        assertEquals(screen.getString(R.string.error_persian_not_valid), error(screen, R.id.etName));
        assertEquals(screen.getString(R.string.error_email_not_valid), error(screen, R.id.etEmail));
        assertEquals(screen.getString(R.string.error_number_not_valid), error(screen, R.id.etCardNumber));
        assertFalse(screen.isFinishing());

        type(screen, R.id.etName, "سارا");
        type(screen, R.id.etEmail, "sara@example.com");
        // With the other fields valid and the card number empty, the only problem left is the
        // username, which the server reports as taken.
        type(screen, R.id.etCardNumber, "");
        type(screen, R.id.etUsername, "maryam");
        click(screen, R.id.bConfirm);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("این نام کاربری قبلا توسط کاربر دیگری ثبت شده است", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused save leaves the server's name unchanged.
        assertEquals("سارا محمدی", new JSONObject(post("authenticate")).getJSONObject("user").getString("name"));
    }

    @Test
    public void addressesAddEditAndRemove() throws Exception {
        // Requests run one after another on the test thread, so each screen has settled before the next tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The new user has no address yet, so the not-found label is visible.
        ActivityController<PAddressesActivity> list = openRow(openMain(), R.id.llPAddresses, PAddressesActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.rc_address);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tvNotFound).getVisibility());

        // The province request fails first, so the add screen should show its refresh icon with no
        // progress dialog open. Tapping refresh then loads the provinces.
        server.failNext("provinces");
        click(list.get(), R.id.ll_add_address);
        PAddAddressActivity add = start(PAddAddressActivity.class, nextStarted(list.get()));
        waitFor(() -> add.findViewById(R.id.ivRefresh).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(add, R.id.ivRefresh);
        // Picks position 1 in both spinners; the checks below show these are اصفهان and کاشان.
        choose(add, 1, 1);
        type(add, R.id.etAddress, "خیابان امام، پلاک ۷");
        type(add, R.id.etPostalCode, "8715678901");
        click(add, R.id.bConfirm);
        waitFor(add::isFinishing);
        // Pausing and resuming the list makes it reload, so the new address appears.
        list.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(text(row(rows, 0), R.id.txt_address).contains("کاشان، خیابان امام، پلاک ۷"));
        // full() joins province, city and street with the Persian comma, matching the address the
        // server stored.
        assertEquals("اصفهان، کاشان، خیابان امام، پلاک ۷", full(address()));

        row(rows, 0).findViewById(R.id.iv_edit).performClick();
        PAddAddressActivity edit = start(PAddAddressActivity.class, nextStarted(list.get()));
        // The edit screen fills the address field after it loads, so the test waits for the stored
        // text before changing it.
        waitFor(() -> "خیابان امام، پلاک ۷".equals(text(edit.getWindow().getDecorView(), R.id.etAddress)));
        type(edit, R.id.etAddress, "خیابان امام، پلاک ۹");
        click(edit, R.id.bConfirm);
        waitFor(edit::isFinishing);
        list.pause().resume();
        assertTrue(text(row(rows, 0), R.id.txt_address).contains("کاشان، خیابان امام، پلاک ۹"));
        assertEquals("اصفهان، کاشان، خیابان امام، پلاک ۹", full(address()));

        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        // Removing asks for confirmation first. The row disappears once the server deletes the
        // address, and the server then holds none.
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, addresses().length());
    }

    @Test
    public void addressThatAnOrderUsesIsKept() throws Exception {
        // The address and the order are created over HTTP before the main screen starts, so the
        // list opens with that one address.
        signIn();
        int address = new JSONObject(post("profile/address/store", "city_id", "1", "address", "میدان ونک")).getInt("id");
        order(address);
        MainActivity main = start(MainActivity.class, launch());
        ActivityController<PAddressesActivity> list = openRow(main, R.id.llPAddresses, PAddressesActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.rc_address);

        // The server refuses to delete an address that an order refers to. The toast reports this,
        // and both the list and the server keep the address.
        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("از این آدرس قبلا در خریدها استفاده شده و قابل حذف نیست", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, addresses().length());
    }

    @Test
    public void favouritesPageAndRemove() throws Exception {
        signIn();
        // Products 1 to 6 are stored as favourites on the server before the screen opens.
        for (int product = 1; product <= 6; product++) {
            post("profile/favorites/store", "product_id", "" + product);
        }
        MainActivity main = start(MainActivity.class, launch());
        // The first favourites request fails, so the screen shows its refresh icon without a
        // progress dialog. Refresh then loads all six favourites and hides the icon again.
        server.failNext("profile/favorites");
        PFavoritesActivity screen = openRow(main, R.id.llPFavorites, PFavoritesActivity.class).get();
        RecyclerView rows = screen.findViewById(R.id.rvProduct);
        View refresh = screen.findViewById(R.id.ivRefresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        refresh.performClick();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, refresh.getVisibility());
        // row() only idles and does not scroll, so a position below the visible rows is scrolled
        // to first.
        rows.scrollToPosition(5);
        assertEquals("اسفناج تازه", text(row(rows, 5), R.id.tvTitle));
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.scrollToPosition(0);
        assertEquals("پرتقال تامسون شمال", text(row(rows, 0), R.id.tvTitle));

        // Tapping the first row's heart removes product 1. The list shrinks to five, the next
        // product moves to the top, and the server's first entry becomes product 2.
        row(rows, 0).findViewById(R.id.ivFav).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("لیموشیرین جهرم", text(row(rows, 0), R.id.tvTitle));
        JSONArray left = new JSONObject(post("profile/favorites")).getJSONArray("data");
        assertEquals(2, left.getJSONObject(0).getJSONObject("product").getInt("id"));
    }

    @Test
    public void ticketsListAnswersAndSendOne() throws Exception {
        ActivityController<PTicketsActivity> list = openRow(openMain(), R.id.llPTickets, PTicketsActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.rvTickets);
        View notFound = list.get().findViewById(R.id.tvNotFound);
        // With no tickets yet, the not-found label appears once the list has loaded.
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);

        click(list.get(), R.id.ll_add_ticket);
        PSendTicketActivity send = start(PSendTicketActivity.class, nextStarted(list.get()));
        type(send, R.id.etDescription, "فاکتور رسمی صادر می‌کنید؟");
        click(send, R.id.bConfirm);
        waitFor(send::isFinishing);
        // Sending a ticket shows the request-sent toast and finishes the screen. The reloaded list
        // then shows the ticket as not answered, with the answer line hidden.
        assertEquals(send.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, notFound.getVisibility());
        View sent = row(rows, 0);
        assertEquals("فاکتور رسمی صادر می‌کنید؟", text(sent, R.id.tvTicket));
        assertEquals(list.get().getString(R.string.not_answered), text(sent, R.id.tvTStatus));
        assertEquals(View.GONE, sent.findViewById(R.id.tvATicket).getVisibility());

        // The ticket id comes from the server's ticket list. Answering the ticket there and
        // reloading the list should flip its status and show the answer text.
        server.answerTicket(new JSONArray(post("profile/tickets")).getJSONObject(0).getInt("id"), "دو تا سه روز کاری.");
        list.pause().resume();
        waitFor(() -> list.get().getString(R.string.answered).equals(text(row(rows, 0), R.id.tvTStatus)));
        View answered = row(rows, 0);
        assertEquals("دو تا سه روز کاری.", text(answered, R.id.tvATicket));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.tvATicket).getVisibility());
    }

    @Test
    public void buyRequestsAddEditAndRemove() throws Exception {
        ActivityController<PBuyRequestActivity> list = openRow(openMain(), R.id.llPBuyRequest, PBuyRequestActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.rvBuyRequest);
        waitFor(() -> list.get().findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);

        click(list.get(), R.id.ll_add_request);
        PSendBuyRequestActivity add = start(PSendBuyRequestActivity.class, nextStarted(list.get()));
        type(add, R.id.etProductName, "زعفران قائنات");
        type(add, R.id.etDescription, "یک کیلو، بسته‌بندی مثقالی");
        click(add, R.id.bConfirm);
        waitFor(add::isFinishing);
        list.pause().resume();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("زعفران قائنات", text(row(rows, 0), R.id.tvProductName));

        // Editing opens the same form filled with the stored description. Saving updates the row
        // in place, and the server still holds one request.
        row(rows, 0).findViewById(R.id.tvUpdate).performClick();
        PSendBuyRequestActivity edit = start(PSendBuyRequestActivity.class, nextStarted(list.get()));
        assertEquals("یک کیلو، بسته‌بندی مثقالی", text(edit.getWindow().getDecorView(), R.id.etDescription));
        type(edit, R.id.etDescription, "دو کیلو");
        click(edit, R.id.bConfirm);
        waitFor(edit::isFinishing);
        list.pause().resume();
        waitFor(() -> "دو کیلو".equals(text(row(rows, 0), R.id.tvDescription)));
        assertEquals(1, new JSONArray(post("profile/buyRequest")).length());

        // A second request is added directly on the server, so the reloaded list shows two rows.
        // The row at position 0 is removed first, which leaves عسل کنار.
        post("profile/buyRequest/store", "product_name", "عسل کنار", "description", "دو شیشه");
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).findViewById(R.id.tvRemove).performClick();
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("عسل کنار", text(row(rows, 0), R.id.tvProductName));
        row(rows, 0).findViewById(R.id.tvRemove).performClick();
        confirm();
        View refresh = list.get().findViewById(R.id.ivRefresh);
        // The wait ends either when the list empties or when a failed reload shows refresh. A
        // failure is then reported by the next assert instead of by a timeout.
        waitFor(() -> rows.getAdapter().getItemCount() == 0 || refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(0, new JSONArray(post("profile/buyRequest")).length());
    }

    @Test
    public void purchasesListAndDetail() throws Exception {
        MainActivity main = openMain();
        // Tax is set only for the order call and is reset in finally, so a failing order cannot
        // leave tax in place for later steps.
        server.setTax(10);
        try {
            order(new JSONObject(post("profile/address/store", "city_id", "5", "address", "خیابان حافظ", "postal_code", "7134567890")).getInt("id"));
        } finally {
            server.setTax(0);
        }
        PPurchasesActivity list = openRow(main, R.id.llPPurchases, PPurchasesActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.rvPurchases);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list row and the detail page show the same total. Each item line includes the tax:
        // two oranges at 39,000 make 78,000, and 10% more gives 85,800.
        assertEquals("142,600 تومان", text(row(rows, 0), R.id.tvPurchaseAmount));
        assertEquals("در انتظار", text(row(rows, 0), R.id.tvPurchaseStatus));

        row(rows, 0).findViewById(R.id.llPurchaseMore).performClick();
        PPurchaseDetailActivity detail = start(PPurchaseDetailActivity.class, nextStarted(list));
        RecyclerView lines = detail.findViewById(R.id.rvProduct);
        waitFor(() -> lines.getAdapter() != null);
        View page = detail.getWindow().getDecorView();
        assertEquals("142,600 تومان", text(page, R.id.tvPurchaseAmount));
        assertEquals("پست پیشتاز", text(page, R.id.tvSendTypeName));
        // The detail page joins province, city and street with a Latin comma, unlike full() in
        // this test.
        assertEquals("فارس, شیراز, خیابان حافظ", text(page, R.id.tvAddress));
        assertEquals("7134567890", text(page, R.id.tvPostalCode));
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("پرتقال تامسون شمال", text(row(lines, 0), R.id.tvTitle));
        assertEquals("2", text(row(lines, 0), R.id.tvNumber));
        assertEquals("85,800 تومان", text(row(lines, 0), R.id.tvTotalPrice));
    }

    /** Opens the profile tab, taps the row and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> openRow(MainActivity main, int rowId, Class<T> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_profile);
        // Idling puts the profile tab's views in place before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, rowId);
        Intent next = nextStarted(main);
        // Checking the intent's class fails early if the row opens another screen. setup() then
        // takes the new activity through create, start and resume.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Picks a province, waits for its cities, then picks a city. */
    private static void choose(PAddAddressActivity screen, int province, int city) {
        Spinner provinces = screen.findViewById(R.id.sState);
        Spinner cities = screen.findViewById(R.id.sCity);
        // Both spinners must be filled first. The current city adapter is kept so the test can
        // tell when the chosen province has replaced it with its own cities.
        waitFor(() -> provinces.getCount() > 0 && cities.getCount() > 0);
        Object before = cities.getAdapter();
        // The false argument skips the selection animation, and a new city adapter shows that the
        // province's cities have arrived.
        provinces.setSelection(province, false);
        waitFor(() -> cities.getAdapter() != before);
        cities.setSelection(city, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the field has no error, so assertEquals then compares against null.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Only idles, without scrolling. The row at position must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the positive button of the most recent alert dialog, which in these tests is the
     * remove confirmation.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the signed-in user's addresses through authenticate.
     */
    private JSONArray addresses() throws Exception {
        return new JSONObject(post("authenticate")).getJSONObject("user").getJSONArray("addresses");
    }

    /**
     * Fails unless exactly one address exists, then returns it.
     */
    private JSONObject address() throws Exception {
        JSONArray all = addresses();
        assertEquals(1, all.length());
        return all.getJSONObject(0);
    }

    /**
     * For example, province اصفهان, city کاشان and address خیابان امام، پلاک ۷ give "اصفهان،
     * کاشان، خیابان امام، پلاک ۷".
     */
    private static String full(JSONObject address) throws Exception {
        JSONObject city = address.getJSONObject("city");
        return city.getJSONObject("province").getString("name") + "، " + city.getString("name") + "، " + address.getString("address");
    }

    /** Two oranges at their special price and one sweet lemon, sent by post; awaits payment. */
    private void order(int addressId) throws Exception {
        // The items are product 1 twice at 39000 and product 2 once at 38000, 116,000 in all.
        // total_price 131000 is sent as written, and the reply must report status 200.
        String items = "[{\"product_id\":1,\"quantity\":2,\"price\":39000},{\"product_id\":2,\"quantity\":1,\"price\":38000}]";
        JSONObject reply = new JSONObject(post("payment", "items", items, "address_id", "" + addressId,
                "send_type_id", "1", "bank_id", "1", "description", "", "total_price", "131000"));
        assertEquals(200, reply.getInt("status"));
    }

    /** A form POST to the stand-in as the signed-in user. */
    private String post(String route, String... pairs) throws Exception {
        // Pairs alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException at
        // pairs[i + 1]. Only the values are URL-encoded; the names and the token go in as they
        // are.
        StringBuilder body = new StringBuilder("api_token=" + preferences().get(Tags.KEY_TOKEN));
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "api/v1/" + route).openConnection();
        // setDoOutput turns the request into a POST carrying the form body. Reading the input
        // stream sends the request and returns the reply as UTF-8 text.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(UTF_8));
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }
}
