/*
 * Drives the main screen's navigation drawer for a signed-in user. The cart entry shows a dialog
 * while the cart is empty. Once one product has been added from a home card, the cart entry shows
 * a count of 1 and opens the cart screen. The profile entry switches the bottom bar, and each info
 * entry opens the web page screen with its title and link. The test ends by checking that the main
 * screen finishes only when back is pressed twice close together.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.WebActivity;
import ir.eldetro.activities.payment.ShoppingCartActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.statics.Links;

public class DrawerTest extends ShopTestCase {

    @Test
    public void drawerOpensCartProfileAndPages() throws Exception {
        signIn();
        // setup() takes the activity through create, start and resume with the intent that
        // launch() routes to, so the drawer menu read next is already inflated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        MainActivity main = controller.get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_cart, 0);
        // Idling the main looper lets the cart action post its dialog before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        assertEquals("سبد خرید شما خالی است", ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
        empty.dismiss();

        // Takes the first card of the first home row. Both must already be laid out, because
        // getChildAt returns only attached children.
        RecyclerView fruitProducts = ((RecyclerView) main.findViewById(R.id.rvCategories)).getChildAt(0).findViewById(R.id.rvSpecialShops);
        fruitProducts.getChildAt(0).findViewById(R.id.llProduct).performClick();
        ProductDetailActivity detail = start(ProductDetailActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.tvAddCart).hasOnClickListeners());
        click(detail, R.id.tvAddCart);
        // The badge is read only after a pause and resume of the main screen, which lets it
        // refresh from the cart that the detail screen changed.
        controller.pause().resume();
        assertEquals("1", ((TextView) drawer.findItem(R.id.nav_cart).getActionView()).getText().toString());
        drawer.performIdentifierAction(R.id.nav_cart, 0);
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        drawer.performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(R.id.bottom_profile, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());

        // The two arrays are parallel: item i must open the link at index i, so a new drawer page
        // needs an entry in both at the same position.
        int[] items = {R.id.nav_about, R.id.nav_why, R.id.nav_faq, R.id.nav_rules, R.id.nav_contact, R.id.nav_privacy, R.id.nav_related_to_farmer};
        String[] urls = {Links.about, Links.why, Links.faq, Links.rules, Links.contact, Links.privacy, Links.related_to_farmer};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(drawer.findItem(items[i]).getTitle().toString(), page.getStringExtra("title"));
            assertEquals(urls[i], page.getStringExtra("url"));
            // Opens a live connection to each link and expects HTTP 200, so this test needs
            // network access and fails if any page is unreachable.
            assertEquals(200, ((HttpURLConnection) new URL(urls[i]).openConnection()).getResponseCode());
            // Only the first page, the about link, is actually started. This checks that the
            // toolbar shows the passed title and that the web view loads the passed URL.
            if (i == 0) {
                WebActivity web = start(WebActivity.class, page);
                assertEquals(page.getStringExtra("title"), ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
                assertEquals(Links.about, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }

        // The second press comes 3 simulated seconds after the first and does not finish the
        // screen. The third, right after the second, does.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
