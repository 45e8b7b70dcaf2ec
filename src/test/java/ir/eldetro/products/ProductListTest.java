/*
 * Robolectric tests drive the product list screen from three entry points: the main screen's
 * category rows, a search title, and the filter screen. They then read titles back from its
 * RecyclerViews. The private helpers scroll each row into place before reading it, because a
 * RecyclerView only binds the rows it lays out. openFilter stores the launching intent in
 * filterIntent, and both submit and the clear step hand the filter's result back to the list under
 * that intent, so each filter round must begin with openFilter. Favourites are checked by posting
 * straight to the test server over HTTP.
 */
package ir.eldetro.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.apptik.widget.MultiSlider;
import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.products.FilterActivity;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.statics.Tags;

public class ProductListTest extends ShopTestCase {

    @Test
    public void homeCategoryListPagesFollowsPathAndSpinnerAndStoresHeart() throws Exception {
        MainActivity main = openMain();
        RecyclerView home = main.findViewById(R.id.rvCategories);
        // Waits until more than four category rows are bound, so the row lookup on the next line
        // can find the agricultural-inputs row.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 4);
        row(home, R.id.tvTypeName, "نهاده‌های کشاورزی").findViewById(R.id.rlAll).performClick();
        // nextStarted(main) gives the intent the tap fired, so starting it checks that the tap
        // carries the category into the list.
        ProductListActivity list = start(ProductListActivity.class, nextStarted(main));

        // The path bar begins with the root entry followed by the chosen category, and the spinner
        // caption names the same category.
        assertEquals(Arrays.asList("همه", "نهاده‌های کشاورزی"), titles(list.findViewById(R.id.rvPath), R.id.tvName));
        assertEquals("همه محصولات نهاده‌های کشاورزی", spinnerText(list));
        assertEquals(Arrays.asList("بذر گوجه‌فرنگی هیبرید", "بذر خیار گلخانه‌ای", "کود اوره ۴۶٪",
                "کود فسفات آمونیوم", "کود ورمی‌کمپوست", "کمپوست برگ"), loadAll(list, 6));

        // Tapping the root path entry widens the list to every product. The HashSet makes 16 mean
        // sixteen distinct titles, so a page loaded twice would fail the check.
        row(list.findViewById(R.id.rvPath), R.id.tvName, "همه").performClick();
        assertEquals(16, new HashSet<>(loadAll(list, 16)).size());
        Spinner spinner = list.findViewById(R.id.sCategoryName);
        // Selecting spinner position 2 switches the category. Idling the main looper runs the
        // selection callback before the path is read.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("همه", "سبزیجات"), titles(list.findViewById(R.id.rvPath), R.id.tvName));
        assertEquals(Arrays.asList("اسفناج تازه", "کاهو پیچ", "گوجه‌فرنگی گلخانه‌ای", "خیار گلخانه‌ای",
                "سیب‌زمینی همدان"), loadAll(list, 5));

        ImageView heart = row(list.findViewById(R.id.rvProduct), R.id.tvTitle, "کاهو پیچ").findViewById(R.id.ivFav);
        heart.performClick();
        // The heart's drawable is swapped once the favourite request returns, and waiting on it
        // keeps the server from being read too early. favourites() then shows the server holds
        // exactly product 7.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_black_24dp);
        assertEquals(Arrays.asList(7), favourites());
    }

    @Test
    public void searchedTitleListsMatchesUntilSearchIsTurnedOff() {
        openMain();
        // The first search request is made to fail, so the screen is expected to show its refresh
        // icon with the progress dialog closed. Tapping refresh retries, and the retry succeeds.
        server.failNext("search");
        // category_id 0 together with a title searches across all categories, and only two titles
        // contain the searched word.
        ProductListActivity list = start(ProductListActivity.class, new Intent(context, ProductListActivity.class)
                .putExtra("title", "بذر").putExtra("category_id", 0));
        waitFor(() -> list.findViewById(R.id.ivRefresh).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(list, R.id.ivRefresh);

        assertEquals(Arrays.asList("بذر گوجه‌فرنگی هیبرید", "بذر خیار گلخانه‌ای"), loadAll(list, 2));
        // Turning search off restores the full sixteen-product list and hides the search-off icon.
        click(list, R.id.ivSearchOff);
        assertEquals(16, loadAll(list, 16).size());
        assertFalse(list.findViewById(R.id.ivSearchOff).isShown());
        // Rows are reused while scrolling; only the six specials show a special price.
        RecyclerView rows = list.findViewById(R.id.rvProduct);
        int specials = 0;
        // Each holder call scrolls to its position, so walking from the bottom up makes recycled
        // rows rebind. A special price left over from an earlier binding would push the count
        // above six.
        for (int i = 15; i >= 0; i--) {
            if (holder(rows, i).findViewById(R.id.tvSpecialPrice).isShown()) specials++;
        }
        assertEquals(6, specials);
    }

    @Test
    public void filterNarrowsTheListAndReopensWithItsChoices() {
        openMain();
        ProductListActivity list = start(ProductListActivity.class,
                new Intent(context, ProductListActivity.class).putExtra("category_id", 1));
        // Category 1 holds five products before any filter is applied.
        assertEquals(5, loadAll(list, 5).size());

        click(list, R.id.ivSearch);
        // This first filter instance is recreated before its groups load and is then closed with
        // back. The next launch must still show the default bounds checked below.
        ActivityController<FilterActivity> turned = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        turned.recreate();
        waitFor(() -> ((RecyclerView) turned.get().findViewById(R.id.rvFilters)).getAdapter() != null);
        turned.get().onBackPressed();

        FilterActivity filter = openFilter(list);
        // 38,000 is the lower price bound shown for these five products. The upper bound is kept
        // in `to` so it can be compared after the filter is cleared.
        assertEquals("38,000 تومان", text(filter.findViewById(android.R.id.content), R.id.tvTourismPriceFrom));
        String to = text(filter.findViewById(android.R.id.content), R.id.tvTourismPriceTo);
        ((MultiSlider) filter.findViewById(R.id.msTourismPrice)).getThumb(1).setValue(60000);
        RecyclerView groups = filter.findViewById(R.id.rvFilters);
        row(groups, R.id.list_item_genre_name, "کشور تولیدکننده").performClick();
        // Checking ترکیه twice leaves it unchecked, so only ایران stays selected; the reopened
        // filter below confirms this.
        check(groups, "ایران");
        check(groups, "ترکیه");
        check(groups, "ترکیه");
        // Three of the five products pass both the price cap and the country choice.
        assertEquals(Arrays.asList("پرتقال تامسون شمال", "لیموشیرین جهرم", "هلو انجیری"), submit(list, filter));

        filter = openFilter(list);
        groups = filter.findViewById(R.id.rvFilters);
        // Reopening shows the previous choices: the upper bound reads 60,000 and only ایران is
        // checked.
        assertEquals("60,000 تومان", text(filter.findViewById(android.R.id.content), R.id.tvTourismPriceTo));
        row(groups, R.id.list_item_genre_name, "کشور تولیدکننده").performClick();
        assertTrue(((Checkable) row(groups, R.id.list_item_multicheck_artist_name, "ایران")).isChecked());
        assertFalse(((Checkable) row(groups, R.id.list_item_multicheck_artist_name, "ترکیه")).isChecked());
        // Checking ترکیه again adds it, and the quality grade then narrows the result to two
        // products.
        check(groups, "ترکیه");
        row(groups, R.id.list_item_genre_name, "درجه کیفی").performClick();
        check(groups, "درجه یک");
        assertEquals(Arrays.asList("پرتقال تامسون شمال", "هلو انجیری"), submit(list, filter));

        filter = openFilter(list);
        // The clear button finishes the filter. Its own result code is passed on rather than
        // RESULT_OK, and the list returns to all five products.
        click(filter, R.id.clear_button);
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals(5, loadAll(list, 5).size());

        filter = openFilter(list);
        groups = filter.findViewById(R.id.rvFilters);
        // After clearing, the upper bound is back to its first value and no country is checked.
        assertEquals(to, text(filter.findViewById(android.R.id.content), R.id.tvTourismPriceTo));
        row(groups, R.id.list_item_genre_name, "کشور تولیدکننده").performClick();
        assertFalse(((Checkable) row(groups, R.id.list_item_multicheck_artist_name, "ایران")).isChecked());
        filter.onBackPressed();
        // Leaving with back must report a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }

    /**
     * Holds the intent that started the current FilterActivity, so receiveResult can match the
     * result to the list's request. openFilter sets it; submit and the clear step read it.
     */
    private Intent filterIntent;

    /**
     * Taps the list's filter icon, starts FilterActivity from the intent that tap fired, and waits
     * for the filter groups to be bound.
     */
    private FilterActivity openFilter(ProductListActivity list) {
        click(list, R.id.ivSearch);
        filterIntent = shadowOf(list).getNextStartedActivity();
        FilterActivity filter = start(FilterActivity.class, filterIntent);
        waitFor(() -> ((RecyclerView) filter.findViewById(R.id.rvFilters)).getAdapter() != null);
        return filter;
    }

    /**
     * Confirms the filter, hands its result back as RESULT_OK, and waits for the search-off icon
     * that marks the list as filtered. With expected 1, loadAll stops once at least one row exists
     * and no page is loading.
     */
    private List<String> submit(ProductListActivity list, FilterActivity filter) {
        click(filter, R.id.submit_button);
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> list.findViewById(R.id.ivSearchOff).isShown());
        return loadAll(list, 1);
    }

    /**
     * Taps the multi-check row whose label equals item; each tap toggles its checked state.
     */
    private static void check(RecyclerView groups, String item) {
        row(groups, R.id.list_item_multicheck_artist_name, item).performClick();
    }

    /**
     * Reads the caption from the spinner's selected view rather than from its adapter item.
     */
    private static String spinnerText(ProductListActivity list) {
        return text(((Spinner) list.findViewById(R.id.sCategoryName)).getSelectedView(), R.id.tvSpinnerItem);
    }

    /** Scrolls the product list to its end until it holds at least the expected rows, and returns their titles. */
    private static List<String> loadAll(ProductListActivity list, int expected) {
        RecyclerView rv = list.findViewById(R.id.rvProduct);
        waitFor(() -> {
            // An empty or absent adapter means the first page has not arrived yet, and scrolling
            // to position -1 would make no sense.
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) return false;
            // Scrolling to the last row asks for the next page, and repeating this inside waitFor
            // keeps paging. It stops once the count reaches expected and the load-more bar is
            // hidden; for expected 16, it keeps scrolling while fewer than 16 rows are loaded.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= expected && !list.findViewById(R.id.pbLoadMore).isShown();
        });
        return titles(rv, R.id.tvTitle);
    }

    /**
     * Collects the text of view id from each row in adapter order. Every position is scrolled into
     * view through holder, so the list ends scrolled to its last row.
     */
    static List<String> titles(RecyclerView rv, int id) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(text(holder(rv, i), id));
        }
        return titles;
    }

    /** The row of the list whose view `id` shows this text. */
    static View row(RecyclerView rv, int id, String text) {
        // Searches from the top and returns the first row whose label matches exactly, zero-width
        // non-joiners included. If none matches, the AssertionError fails the test and names the
        // text it looked for.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = holder(rv, i);
            TextView label = row.findViewById(id);
            if (label != null && text.equals(label.getText().toString())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Scrolls first and then idles the main looper so the row at position is laid out.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    static View holder(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user's favourites as the stand-in keeps them. */
    private List<Integer> favourites() throws Exception {
        // Posts page=1 with the stored token, so only the first page of favourites is read. The
        // ids come from data[].product.id in response order.
        HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "api/v1/profile/favorites").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("page=1&api_token=" + preferences().get(Tags.KEY_TOKEN)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JSONArray data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                ids.add(data.getJSONObject(i).getJSONObject("product").getInt("id"));
            }
            return ids;
        }
    }
}
