/*
 * Builds the three product-detail pages (questions, comments and description) from one Product,
 * with tab titles taken from the tabs string-array resource. The page count is the length of that
 * array. getItem creates a fresh fragment for positions 0 to 2 and returns null for any other
 * position.
 */
package ir.eldetro.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ir.eldetro.R;
import ir.eldetro.fragments.product.CommentFragment;
import ir.eldetro.fragments.product.DescriptionFragment;
import ir.eldetro.fragments.product.QuestionFragment;
import ir.eldetro.models.Product;
import ir.eldetro.singletons.User;

public class ProductViewPagerAdapter extends FragmentPagerAdapter {

    private String[] Tabs;

    private int length;

    private Product product;

    public ProductViewPagerAdapter(FragmentManager fm, Activity activity, Product product) {
        super(fm);

        this.product = product;

        Tabs = activity.getResources().getStringArray(R.array.tabs);

        length = Tabs.length;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return QuestionFragment.newInstance(product.getId(), product.getQuestions());
            case 1:
                return CommentFragment.newInstance(product.getId(), product.getComments());
            case 2:
                // The favourite flag is read from the User singleton when the page is created and
                // is passed in as a plain value.
                return DescriptionFragment.newInstance(product.getId(), User.getInstance().isFav(product.getId()), product.getSupplier(), product.getBrand(), product.getDescription(), product.getGroups());
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the array; for example, with three titles, position 4
        // reads title 1.
        return Tabs[position % length];
    }
}
