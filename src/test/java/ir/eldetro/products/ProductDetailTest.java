/*
 * Drives the product detail screen against the seed data: the price and special price, adding to
 * the cart, the favourite heart, the three tabs, the specification screen, and an unavailable
 * product. Comments, questions and answers are voted on and written through the comment screen,
 * then found again after the detail screen is reopened. The request-in-shop form is checked for a
 * failed province load with refresh, dependent city lists, required fields and what the server
 * stores. The private helpers open the detail screen and wait for its pager adapter, switch tabs,
 * and submit the comment screen.
 */
package ir.eldetro.products;

import static ir.eldetro.products.ProductListTest.row;
import static ir.eldetro.products.ProductListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.products.AttributesActivity;
import ir.eldetro.activities.products.CommentActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.activities.products.RequestInShopActivity;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Tags;

public class ProductDetailTest extends ShopTestCase {

    @Test
    public void homeCardOpensDetailWithSpecialPriceCartHeartTabsAndSpecs() {
        MainActivity main = openMain();
        RecyclerView home = main.findViewById(R.id.rvCategories);
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        // Rows and cards are looked up by their text, not by position, so the test holds if the
        // home order changes.
        RecyclerView fruits = row(home, R.id.tvTypeName, "میوه").findViewById(R.id.rvSpecialShops);
        row(fruits, R.id.tvTitle, "پرتقال تامسون شمال").findViewById(R.id.llProduct).performClick();
        ProductDetailActivity detail = detail(nextStarted(main));

        View screen = detail.findViewById(android.R.id.content);
        assertEquals("پرتقال تامسون شمال", text(screen, R.id.tvProductName));
        TextView price = detail.findViewById(R.id.tvPrice);
        assertEquals("45,000 تومان", price.getText().toString());
        // The normal price is struck through, and the special price is shown beside it with the
        // offer's name.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("39,000 تومان", text(screen, R.id.tvSpecialPrice));
        assertEquals("حراج ویژه", text(screen, R.id.tvSpecialName));
        ViewPager pager = detail.findViewById(R.id.vp_food_menu);
        assertEquals(Arrays.asList("پرسش و پاسخ", "نظرات", "توضیحات"), Arrays.asList(pager.getAdapter().getPageTitle(0),
                pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
        // The pager opens on page 2, the last of the three titles.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("باغ سبز", text(screen, R.id.tvBrand));

        click(detail, R.id.tvAddCart);
        click(detail, R.id.rlAddItem);
        assertEquals("2", text(screen, R.id.tvQuantity));
        // 2 × 39,000 = 78,000, so the cart charges the special price, not 45,000.
        assertEquals(78000, ShoppingCart.getInstance().getTotalPrice(), 0);
        // After the first add, the cart button's text changes to the see-cart string.
        assertEquals(detail.getString(R.string.see_cart), text(screen, R.id.tvCart));

        ImageView heart = detail.findViewById(R.id.ivFav);
        heart.performClick();
        // The heart changes only after the server answers, so the test polls for the filled
        // drawable before checking that product 1 is a favourite.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_black_24dp);
        assertTrue(User.getInstance().isFav(1));

        click(detail, R.id.bSpecification);
        AttributesActivity specs = start(AttributesActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView groups = specs.findViewById(R.id.rvGroups);
        assertEquals(Arrays.asList("مشخصات کلی", "بسته‌بندی و نگهداری", "سایر ویژگی‌ها"), titles(groups, R.id.tvGroupName));
        View packing = row(row(groups, R.id.tvGroupName, "بسته‌بندی و نگهداری").findViewById(R.id.rvAtts), R.id.tvName, "نوع بسته‌بندی");
        // A multi-valued attribute shows its values joined by a comma and a space.
        assertEquals("کارتن, کیسه", text(packing, R.id.tvValue));
        View organic = row(row(groups, R.id.tvGroupName, "سایر ویژگی‌ها").findViewById(R.id.rvAtts), R.id.tvName, "ارگانیک");
        // A yes/no attribute appears as a visible checkbox instead of a value text.
        assertTrue(organic.findViewById(R.id.cbHas).isShown());
    }

    @Test
    public void unavailableProductShowsItsTypeInsteadOfPriceAndCart() {
        openMain();
        // Product 3 is unavailable in the seed, and its type label takes the place of both the
        // price and the add-to-cart button.
        ProductDetailActivity detail = detail(byId(3));
        assertEquals("ناموجود", text(detail.findViewById(android.R.id.content), R.id.tvType));
        assertFalse(detail.findViewById(R.id.tvPrice).isShown());
        assertFalse(detail.findViewById(R.id.tvAddCart).isShown());
    }

    @Test
    public void commentsTabVotesAndWritesAComment() {
        openMain();
        // Page 1 is the comments tab.
        ProductDetailActivity detail = page(detail(byId(1)), 1);
        RecyclerView comments = detail.findViewById(R.id.rvComments);
        String juicy = "خیلی آبدار و شیرین بود، به‌موقع هم رسید.";
        // Reads the current helpful count first, so the check below does not depend on the seed's
        // number.
        int yes = Integer.parseInt(text(row(comments, R.id.tvComment, juicy), R.id.tvGoodComment));
        row(comments, R.id.tvComment, juicy).findViewById(R.id.llGoodComment).performClick();
        ((ViewPager) detail.findViewById(R.id.vp_food_menu)).setCurrentItem(2);
        // The wait finds the row again on each poll, because a refreshed list may bind the comment
        // to a different view.
        waitFor(() -> text(row(comments, R.id.tvComment, juicy), R.id.tvGoodComment).equals("" + (yes + 1)));

        click(detail, R.id.bComment);
        write(start(CommentActivity.class, shadowOf(detail).getNextStartedActivity()), "برای آب‌میوه عالی بود");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ارسال نظر شما با موفقیت انجام شد"));

        // A fresh detail screen reloads comments from the server, so the new comment appears with
        // the signed-in user's name.
        detail = page(detail(byId(1)), 1);
        View mine = row(detail.findViewById(R.id.rvComments), R.id.tvComment, "برای آب‌میوه عالی بود");
        assertEquals("سارا محمدی", text(mine, R.id.tvCUserName));
    }

    @Test
    public void questionsTabAsksAnswersAndVotesOnAnswers() {
        openMain();
        // Page 0 is the questions tab, where each question row holds its own nested list of
        // answers.
        ProductDetailActivity detail = page(detail(byId(1)), 0);
        RecyclerView questions = detail.findViewById(R.id.rvQuestions);
        String weight = "وزن هر جعبه چند کیلو است؟";
        RecyclerView answers = row(questions, R.id.tvQuestion, weight).findViewById(R.id.rvAnswers);
        String bought = "من خریدم، پنج کیلو بود.";
        // The answer's unhelpful count is read first. The wait below finds the question and answer
        // rows again because they may be rebound after the vote.
        int no = Integer.parseInt(text(row(answers, R.id.tvAnswer, bought), R.id.tvBadAnswer));
        row(answers, R.id.tvAnswer, bought).findViewById(R.id.llBadAnswer).performClick();
        waitFor(() -> text(row(row(questions, R.id.tvQuestion, weight).findViewById(R.id.rvAnswers), R.id.tvAnswer, bought),
                R.id.tvBadAnswer).equals("" + (no + 1)));

        click(detail, R.id.bQuestion);
        write(start(CommentActivity.class, shadowOf(detail).getNextStartedActivity()), "تاریخ برداشت کی است؟");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ارسال پرسش شما با موفقیت انجام شد"));
        // The answer button belongs to the question row, so the answer is written for that
        // question.
        row(questions, R.id.tvQuestion, weight).findViewById(R.id.bAnswer).performClick();
        write(start(CommentActivity.class, shadowOf(detail).getNextStartedActivity()), "بسته‌های ده کیلویی هم دارد");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ارسال پاسخ شما با موفقیت انجام شد"));

        // Reopened so that both the new question and the new answer load from the server with
        // their author's name.
        detail = page(detail(byId(1)), 0);
        RecyclerView asked = detail.findViewById(R.id.rvQuestions);
        assertEquals("سارا محمدی", text(row(asked, R.id.tvQuestion, "تاریخ برداشت کی است؟"), R.id.tvQUserName));
        answers = row(asked, R.id.tvQuestion, weight).findViewById(R.id.rvAnswers);
        assertEquals("سارا محمدی", text(row(answers, R.id.tvAnswer, "بسته‌های ده کیلویی هم دارد"), R.id.tvAUserName));
    }

    @Test
    public void requestInShopNeedsTheFormAndStoresTheChosenCity() throws Exception {
        openMain();
        ProductDetailActivity detail = detail(byId(1));
        // Makes the next provinces request fail, so the form opens with its refresh icon and no
        // progress dialog left showing.
        server.failNext("provinces");
        click(detail, R.id.bBigBuy);
        RequestInShopActivity form = start(RequestInShopActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> form.findViewById(R.id.ivRefresh).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Refresh loads the provinces again. Cities follow once a province is selected, so the
        // test waits on the city adapter.
        click(form, R.id.ivRefresh);
        Spinner provinces = form.findViewById(R.id.sState);
        Spinner cities = form.findViewById(R.id.sCity);
        waitFor(() -> cities.getAdapter() != null);
        assertEquals("تهران", text(provinces.getSelectedView(), R.id.tvSpinnerItem));
        // Choosing the province at index 2 reloads the cities into a list of two with the first
        // preselected. City index 1 is the one sent, and it is stored as city_id 6.
        provinces.setSelection(2);
        waitFor(() -> cities.getAdapter().getCount() == 2 && text(cities.getSelectedView(), R.id.tvSpinnerItem).equals("شیراز"));
        cities.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming with an empty name sets the required-field error and keeps the form open.
        click(form, R.id.bConfirm);
        assertEquals(form.getString(R.string.error_field_required), ((EditText) form.findViewById(R.id.etName)).getError());
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.etName)).setText("کاوه رستمی");
        ((EditText) form.findViewById(R.id.etMobile)).setText("09121234567");
        ((EditText) form.findViewById(R.id.etJob)).setText("میوه‌فروش");
        ((EditText) form.findViewById(R.id.etDescription)).setText("پانصد کیلو در ماه");
        click(form, R.id.bConfirm);
        waitFor(form::isFinishing);
        assertEquals("درخواست شما با موفقیت ثبت گردید، با شما تماس گرفته می شود", ShadowToast.getTextOfLatestToast());
        List<JSONObject> stored = server.shopRequests(preferences().get(Tags.KEY_TOKEN));
        // Exactly one request is stored, so the first, invalid confirm sent nothing.
        assertEquals(1, stored.size());
        assertEquals(6, stored.get(0).getInt("city_id"));
        assertEquals(1, stored.get(0).getInt("products_id"));
        assertEquals("میوه‌فروش", stored.get(0).getString("job"));
    }

    /**
     * Builds the intent the detail screen accepts when it is given only a product id.
     */
    private Intent byId(int productId) {
        return new Intent(context, ProductDetailActivity.class).putExtra("product_id", productId);
    }

    /**
     * The pager adapter exists only once the product has loaded, so waiting for it means the
     * screen is ready to use.
     */
    private static ProductDetailActivity detail(Intent intent) {
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.vp_food_menu)).getAdapter() != null);
        return detail;
    }

    /**
     * Selects a tab and idles so the tab's list is created before the caller looks it up.
     */
    private static ProductDetailActivity page(ProductDetailActivity detail, int page) {
        ((ViewPager) detail.findViewById(R.id.vp_food_menu)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Fills the single text field, confirms, and waits until the screen finishes; callers read the
     * resulting toast afterwards.
     */
    private static void write(CommentActivity form, String text) {
        ((EditText) form.findViewById(R.id.etText)).setText(text);
        click(form, R.id.bConfirm);
        waitFor(form::isFinishing);
    }
}
