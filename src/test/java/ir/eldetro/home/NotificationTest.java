/*
 * Checks the read state of notifications. The bottom bar badge counts unseen messages. Tapping an
 * unseen message hides its check button and lowers the badge by one. The seen state survives
 * leaving and reopening the tab, which reloads the list.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;

public class NotificationTest extends ShopTestCase {

    @Test
    public void tappingAnUnseenMessageMarksItSeenAndLowersTheBadge() {
        MainActivity main = openMain();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // The seed has 3 unseen messages, and all of them appear as rows once the tab loads.
        assertEquals(3, tabs.getBadge(R.id.bottom_notifications).getNumber());

        tabs.setSelectedItemId(R.id.bottom_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = main.findViewById(R.id.rvNotifications);
        waitFor(() -> messages.getChildCount() == 3);
        assertEquals("خوش آمدید", text(messages.getChildAt(0), R.id.tvTitle));
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.bCheck).getVisibility());

        messages.getChildAt(0).findViewById(R.id.llNotification).performClick();
        waitFor(() -> tabs.getBadge(R.id.bottom_notifications).getNumber() == 2);
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.bCheck).getVisibility());
        // Only the tapped row changes; the second message stays unseen.
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.bCheck).getVisibility());

        // Switching away and back rebuilds the list, so the RecyclerView is looked up again
        // instead of reusing the old reference.
        tabs.setSelectedItemId(R.id.bottom_home);
        tabs.setSelectedItemId(R.id.bottom_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = main.findViewById(R.id.rvNotifications);
        waitFor(() -> again.getChildCount() == 3);
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.bCheck).getVisibility());
    }
}
