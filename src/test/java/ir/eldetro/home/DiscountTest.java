/*
 * Signs a new user in, opens the main screen, switches to the discount tab and waits for six
 * specials, then checks the first and last rows and that tapping the first row's heart fills it
 * and is still marked after a fresh start and launch.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.singletons.User;

public class DiscountTest extends ShopTestCase {

    @Test
    public void discountTabListsBothPagesOfSpecialsAndStoresTheHeart() throws Exception {
        MainActivity main = openMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_discount);
        // Idling runs the tab switch so the specials list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView specials = main.findViewById(R.id.rvProducts);
        waitFor(() -> specials.getAdapter() != null && specials.getAdapter().getItemCount() == 6);

        View orange = specials.getChildAt(0);
        assertEquals("پرتقال تامسون شمال", text(orange, R.id.tvTitle));
        assertEquals("39,000 تومان", text(orange, R.id.tvSpecialPrice));
        // The old price must carry the strike-through flag.
        assertNotEquals(0, ((TextView) orange.findViewById(R.id.tvPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // Only laid-out rows can be found by position, so the list scrolls to row 5 first and back
        // to row 0 before the heart is tapped.
        specials.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("کود ورمی‌کمپوست", text(specials.getLayoutManager().findViewByPosition(5), R.id.tvTitle));
        specials.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        specials.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivFav).performClick();
        waitFor(() -> heart(specials) == R.drawable.ic_favorite_black_24dp);

        // startFresh drops the singletons, so isFav must come from the state rebuilt by the
        // launch, not the earlier User.
        startFresh();
        launch();
        assertTrue(User.getInstance().isFav(1));
    }

    private static int heart(RecyclerView list) {
        ImageView fav = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivFav);
        // Reads which drawable resource the first row's heart shows.
        return shadowOf(fav.getDrawable()).getCreatedFromResId();
    }
}
