/*
 * Checks what the main activity's home screen shows from the seed data, and where each tap leads.
 * This covers the slider, the news line, the category rows with their product strips, a banner
 * row, and a slide that switches to the discount tab. The second test makes sure the fruit strip
 * still binds its last card after a product list screen has been opened.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.models.Product;

public class HomeTest extends ShopTestCase {

    @Test
    public void homeShowsSlidesNewsRowsAndBannersThatOpenTheirScreens() {
        MainActivity main = openMain();

        // The slider wraps its ViewPager as its first child, which is where the page count lives.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.mainSlider)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        assertTrue(text(main.getWindow().getDecorView(), R.id.tvNews).startsWith("ارسال رایگان"));

        RecyclerView rows = main.findViewById(R.id.rvCategories);
        // Six rows in the home list; per the assertions below, row 0 is the fruit category and row
        // 1 is a banner row.
        assertEquals(6, rows.getAdapter().getItemCount());
        View fruit = rows.getChildAt(0);
        assertEquals("میوه", text(fruit, R.id.tvTypeName));
        RecyclerView fruitProducts = fruit.findViewById(R.id.rvSpecialShops);
        assertEquals(5, fruitProducts.getAdapter().getItemCount());
        assertEquals("پرتقال تامسون شمال", text(fruitProducts.getChildAt(0), R.id.tvTitle));

        fruitProducts.getChildAt(0).findViewById(R.id.llProduct).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes the whole Product as a serializable extra, while the banner below passes
        // only a product_id int, so the detail screen is opened both ways.
        assertEquals(1, ((Product) detail.getSerializableExtra("product")).getId());

        fruit.findViewById(R.id.rlAll).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("category_id", 0));

        View banner = rows.getChildAt(1);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.llBanner).getVisibility());
        ((RecyclerView) banner.findViewById(R.id.rvBanners)).getChildAt(0).findViewById(R.id.ivBanner).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("product_id", 0));

        // Tapping the first slide switches to the discount tab. The fragment is added
        // asynchronously, so the test polls for its tag before reading the bottom bar.
        slides.getChildAt(0).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DISCOUNTS") != null);
        assertEquals(R.id.bottom_discount, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        RecyclerView specials = main.findViewById(R.id.rvProducts);
        // Polls until at least 6 items arrive, then asserts exactly 6, so an extra item fails
        // instead of the wait hanging.
        waitFor(() -> specials.getAdapter() != null && specials.getAdapter().getItemCount() >= 6);
        assertEquals(6, specials.getAdapter().getItemCount());
    }

    @Test
    public void homeStripsKeepTheirCardsAfterAProductListOpens() {
        MainActivity main = openMain();
        View fruit = ((RecyclerView) main.findViewById(R.id.rvCategories)).getChildAt(0);
        fruit.findViewById(R.id.rlAll).performClick();
        ProductListActivity list = start(ProductListActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rvProduct)).getChildCount() > 0);

        RecyclerView fruitProducts = fruit.findViewById(R.id.rvSpecialShops);
        // Position 4 is the fifth and last fruit card. Scrolling and idling make it bound, so
        // findViewByPosition does not return null.
        fruitProducts.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        View last = fruitProducts.getLayoutManager().findViewByPosition(4);
        assertEquals("گیلاس تک‌دانه مشهد", text(last, R.id.tvTitle));
        // The home card layout has no heart icon, so this lookup must return null.
        assertNull(last.findViewById(R.id.ivFav));
    }
}
