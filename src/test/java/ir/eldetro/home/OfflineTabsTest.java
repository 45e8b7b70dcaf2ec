/*
 * Runs the same check on the discount tab and then the notifications tab. With the network cut,
 * selecting the tab starts the no-connection screen, and cancelling it leaves the tab showing its
 * refresh icon. With the network back, tapping refresh must load the tab's list, show the content
 * and hide the icon.
 */
package ir.eldetro.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.NoConnectionActivity;

public class OfflineTabsTest extends ShopTestCase {

    @Test
    public void tabsRefreshedAfterTheNetworkReturnsShowTheirLists() {
        MainActivity main = openMain();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // tabIds and listIds are parallel arrays: tab i must fill the list at index i.
        int[] tabIds = {R.id.bottom_discount, R.id.bottom_notifications};
        int[] listIds = {R.id.rvProducts, R.id.rvNotifications};
        for (int i = 0; i < tabIds.length; i++) {
            // Each pass drops the network again, because the previous pass restored it.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            tabs.setSelectedItemId(tabIds[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Intent noConnection = shadowOf(main).getNextStartedActivity();
            assertEquals(NoConnectionActivity.class.getName(), noConnection.getComponent().getClassName());
            shadowOf(main).receiveResult(noConnection, Activity.RESULT_CANCELED, null);
            // After a cancelled result the screen shows the refresh icon, not an empty list.
            assertEquals(View.VISIBLE, main.findViewById(R.id.ivRefresh).getVisibility());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            click(main, R.id.ivRefresh);
            RecyclerView list = main.findViewById(listIds[i]);
            // Refresh loads asynchronously, so the test polls until the list has at least one
            // item.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, main.findViewById(R.id.rlContent).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.ivRefresh).getVisibility());
        }
    }
}
