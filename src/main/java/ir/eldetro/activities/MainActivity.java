/*
 * Main screen that combines a navigation drawer, a bottom navigation bar and a single fragment
 * container. Picking a bottom tab swaps the container's fragment under a fixed tag and retitles
 * the toolbar, and those tags are how network results arriving through netResult reach the
 * discount or notification fragment. Drawer items open the cart, web pages or the profile tab,
 * while the drawer's cart counter and the notification badge are read from the ShoppingCart and
 * User singletons. Back presses close the drawer first and otherwise need a double press to exit.
 */
package ir.eldetro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import ir.eldetro.R;
import ir.eldetro.activities.common.WebActivity;
import ir.eldetro.activities.payment.ShoppingCartActivity;
import ir.eldetro.custom.Font;
import ir.eldetro.fragments.home.DiscountFragment;
import ir.eldetro.fragments.home.HomeFragment;
import ir.eldetro.fragments.home.NotificationFragment;
import ir.eldetro.fragments.home.ProfileFragment;
import ir.eldetro.fragments.home.SearchFragment;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.utils.CustomTypeFace;
import ir.eldetro.utils.Tool;

import java.util.Map;

/**
 * Registered as the drawer's item listener in setUpNavigationDrawer, and receives network results
 * through netResult.
 */
public class MainActivity extends AppCompatActivity implements IResponse, ActivityCompat.OnRequestPermissionsResultCallback, NavigationView.OnNavigationItemSelectedListener {
    private BottomNavigationView bottomNavigationView;
    private NavigationView navigationView;
    private Toolbar mToolbar;
    private DrawerLayout drawer;
    /**
     * Created the first time there are unseen messages, then reused to show or hide the count.
     */
    private BadgeDrawable badge;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(mToolbar, getString(R.string.app_name_per));
        // Registers mToolbar as the action bar, which the getSupportActionBar call on the next
        // line relies on.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpNavigationDrawer();
        setUpBottomNavigation();
    }

    private void setUpBottomNavigation() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                return onBottomNavigationItemSelected(menuItem);
            }
        });
        updateNotificationBadge();
        // The listener is set before the home tab is selected, so this selection runs it and loads
        // HomeFragment into the empty container.
        bottomNavigationView.setSelectedItemId(R.id.bottom_home);
    }

    private void setUpNavigationDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle;
        toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer indicator to whether the drawer is currently
        // open.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu mMenu = navigationView.getMenu();
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem mi = mMenu.getItem(i);
            // Each drawer title is replaced by a copy spanned end to end with the light font.
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypeFace("", Font.getLight(this)), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }

        // Needs navigationView, assigned above, to find the cart item.
        updateCartBadge();
    }

    /**
     * For example, 3 unseen messages create or reuse the badge and show 3; a count of 0 hides an
     * existing badge and does nothing when none was ever created.
     */
    public void updateNotificationBadge() {
        if (User.getInstance().getMessagesNotSeenNumber() != 0) {
            if (badge == null) {
                badge = bottomNavigationView.getOrCreateBadge(R.id.bottom_notifications);
            }
            badge.setNumber(User.getInstance().getMessagesNotSeenNumber());
            badge.setVisible(true);
        } else if (badge != null) {
            badge.clearNumber();
            badge.setVisible(false);
        }
    }

    public void updateCartBadge() {
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_cart);
        // Relies on the cart item's action view being a TextView; a cart with no sale lines sets
        // null text, so the counter is blank rather than showing 0.
        TextView cartCounter = (TextView) menuItem.getActionView();
        String countText = ShoppingCart.getInstance().getNumberOfSaleLine() > 0 ? String.valueOf(ShoppingCart.getInstance().getNumberOfSaleLine()) : null;
        cartCounter.setText(countText);
    }

    private void replaceFragment(Fragment fragment, String tag) {
        // The tag given here is what DiscountFragmentCommunication and
        // NotificationFragmentCommunication search for; commit schedules the swap rather than
        // running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
    }

    /**
     * Returning true marks the tapped item as selected; unknown ids return false and leave the
     * selection as it was.
     */
    public boolean onBottomNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bottom_discount:
                Tool.setUpToolBar(mToolbar, getString(R.string.title_discounts));
                replaceFragment(DiscountFragment.newInstance(), "FRAGMENT_DISCOUNTS");
                return true;
            case R.id.bottom_home:
                Tool.setUpToolBar(mToolbar, getString(R.string.app_name_per));
                replaceFragment(HomeFragment.newInstance(), "FRAGMENT_HOME");
                return true;
            case R.id.bottom_notifications:
                Tool.setUpToolBar(mToolbar, getString(R.string.title_notifications));
                replaceFragment(NotificationFragment.newInstance(), "FRAGMENT_NOTIFICATIONS");
                return true;
            case R.id.bottom_profile:
                Tool.setUpToolBar(mToolbar, getString(R.string.title_profile));
                replaceFragment(ProfileFragment.newInstance(), "FRAGMENT_PROFILE");
                return true;
            case R.id.bottom_search:
                Tool.setUpToolBar(mToolbar, getString(R.string.title_search));
                replaceFragment(SearchFragment.newInstance(), "FRAGMENT_SEARCH");
                return true;
            default:
                return false;
        }
    }

    /**
     * Selecting the tab runs the tab listener, which shows the discount fragment, so the bottom
     * bar stays in step with it.
     */
    public void openSpecial() {
        bottomNavigationView.setSelectedItemId(R.id.bottom_discount);
    }


    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        try {
            // Routing is by substring of type, checked in order: a type containing specials goes
            // to the discount fragment even if it also contains notifications, and types matching
            // neither are ignored.
            if (type.contains("specials")) {
                DiscountFragmentCommunication(result, type);
            } else if (type.contains("notifications")) {
                NotificationFragmentCommunication(result, type);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. Otherwise the first back press arms a
        // two-second window, and a second press inside it exits and clears the Setting and User
        // singletons.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            Setting.getInstance().clear();
            User.getInstance().clear();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "برای خروج بار دیگر دکمه برگشت را فشار دهید", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Works only while the discount tab is the one shown, because replace removes the fragment of
     * any other tab; otherwise findFragmentByTag returns null and the call throws inside
     * netResult's try.
     */
    private void DiscountFragmentCommunication(String result, String type) {
        FragmentManager fm = this.getSupportFragmentManager();
        DiscountFragment discountFragment = (DiscountFragment) fm.findFragmentByTag("FRAGMENT_DISCOUNTS");
        discountFragment.netResult(result, type);
    }

    /**
     * Same lookup for the notifications tab, with the same need for it to be the current fragment.
     */
    private void NotificationFragmentCommunication(String result, String type) {
        FragmentManager fm = getSupportFragmentManager();
        NotificationFragment notificationFragment = (NotificationFragment) fm.findFragmentByTag("FRAGMENT_NOTIFICATIONS");
        notificationFragment.netResult(result, type);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_cart:
                // An empty cart shows a dialog instead of opening the cart screen.
                if (ShoppingCart.getInstance().getNumberOfSaleLine() == 0) {
                    ShoppingCart.getInstance().showBagEmptyDialog(this, "open");
                } else {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;
            case R.id.nav_profile:
                // Selecting the tab runs the bottom bar's listener, which loads ProfileFragment
                // and retitles the toolbar.
                bottomNavigationView.setSelectedItemId(R.id.bottom_profile);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.nav_about:
                startWebActivity(getString(R.string.nav_about), Links.about);
                break;
            case R.id.nav_why:
                startWebActivity(getString(R.string.nav_why), Links.why);
                break;
            case R.id.nav_faq:
                startWebActivity(getString(R.string.nav_faq), Links.faq);
                break;
            case R.id.nav_rules:
                startWebActivity(getString(R.string.nav_rules), Links.rules);
                break;
            case R.id.nav_contact:
                startWebActivity(getString(R.string.nav_contact), Links.contact);
                break;
            case R.id.nav_privacy:
                startWebActivity(getString(R.string.nav_privacy), Links.privacy);
                break;
            case R.id.nav_related_to_farmer:
                startWebActivity(getString(R.string.nav_related_to_farmer), Links.related_to_farmer);
                break;
            // Any item id not listed here finishes the activity.
            default:
                finish();

        }
        // Every handled item, including those that started another activity, ends with the drawer
        // closed and the click consumed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * WebActivity receives the page title and address under the extras title and url.
     */
    private void startWebActivity(String title, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        this.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Rereads the header's user name and the cart counter each time the activity returns to
        // the foreground, so changes made while another screen was on top are shown.
        super.onResume();
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_user_name)).setText(User.getInstance().getName());
        updateCartBadge();
    }
}
