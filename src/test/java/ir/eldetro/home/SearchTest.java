/*
 * Checks the search tab's two ways into the product list. A category chip alone sends that
 * category's id with no title. A typed product name, with the first chip selected, sends category
 * id 0 plus the title.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.products.ProductListActivity;

public class SearchTest extends ShopTestCase {

    @Test
    public void chipOrTypedTitleOpensTheProductList() {
        MainActivity main = openMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_search);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chips = main.findViewById(R.id.rvSearchArea);
        // Four chips; the one at index 2 is the vegetables category, whose id is 2.
        assertEquals(4, chips.getAdapter().getItemCount());
        assertEquals("سبزیجات", text(chips.getChildAt(2), R.id.tvArea));

        chips.getChildAt(2).findViewById(R.id.tvArea).performClick();
        click(main, R.id.ll_submit_search);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        // -1 as the default makes a missing extra fail here instead of reading as a real 0.
        assertEquals(2, list.getIntExtra("category_id", -1));
        assertFalse(list.hasExtra("title"));

        // With chip 0 selected before typing, the search sends category_id 0 along with the typed
        // title.
        chips.getChildAt(0).findViewById(R.id.tvArea).performClick();
        ((EditText) main.findViewById(R.id.etProductName)).setText("پرتقال");
        click(main, R.id.ll_submit_search);
        list = shadowOf(main).getNextStartedActivity();
        assertEquals(0, list.getIntExtra("category_id", -1));
        assertEquals("پرتقال", list.getStringExtra("title"));
    }
}
