/*
 * Shows a product's favourite heart, supplier, brand and HTML description, and links to the
 * specification and bulk-request screens. newInstance packs six values into the argument Bundle,
 * onCreate unpacks them, and onCreateView fills the views from those fields. Tapping the heart
 * calls sendFav on the host, so the host must be ProductDetailActivity or the cast throws. The
 * root view is tagged "product_desc".
 */
package ir.eldetro.fragments.product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.eldetro.R;
import ir.eldetro.activities.products.AttributesActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.activities.products.RequestInShopActivity;
import ir.eldetro.models.Group;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class DescriptionFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; a mismatch would leave the field at its
     * default value.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_FAV = "fav";
    private static final String ARG_SUPPLIER = "supplier";
    private static final String ARG_BRAND = "brand";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_GROUPS = "groups";

    private int id;
    /**
     * Read once from the arguments and used only to pick the initial heart icon; nothing in this
     * class changes the icon after sendFav.
     */
    private boolean isFav;
    private String supplier;
    private String brand;
    private String description;
    private ArrayList<Group> groups;

    public DescriptionFragment() {
    }

    public static DescriptionFragment newInstance(int id, boolean isFav, String supplier, String brand, String description, ArrayList<Group> groups) {
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putBoolean(ARG_FAV, isFav);
        args.putString(ARG_SUPPLIER, supplier);
        args.putString(ARG_BRAND, brand);
        args.putString(ARG_DESCRIPTION, description);
        // Groups travel as a Serializable, so Group must be Serializable; onCreate casts the value
        // back without a type check.
        args.putSerializable(ARG_GROUPS, groups);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
            isFav = getArguments().getBoolean(ARG_FAV);
            supplier = getArguments().getString(ARG_SUPPLIER);
            brand = getArguments().getString(ARG_BRAND);
            groups = (ArrayList<Group>) getArguments().getSerializable(ARG_GROUPS);
            description = getArguments().getString(ARG_DESCRIPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_description, container, false);

        if (isFav)
            ((ImageView) v.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_favorite_black_24dp);
        else
            ((ImageView) v.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_favorite_border_black_24dp);

        // The fragment only forwards the product id; the favourite request itself belongs to
        // ProductDetailActivity.
        v.findViewById(R.id.ivFav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductDetailActivity) getActivity()).sendFav(id);
            }
        });

        // An empty supplier hides the whole row with GONE, so the row takes up no space; the brand
        // row below is handled the same way.
        if (!MyHelper.isEmpty(supplier))
            ((TextView) v.findViewById(R.id.tvSupplier)).setText(supplier);
        else
            v.findViewById(R.id.llSupplier).setVisibility(View.GONE);

        if (!MyHelper.isEmpty(brand))
            ((TextView) v.findViewById(R.id.tvBrand)).setText(brand);
        else
            v.findViewById(R.id.llBrand).setVisibility(View.GONE);

        // FROM_HTML_MODE_COMPACT is available from API 24 (N); older devices use the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ((TextView) v.findViewById(R.id.tvDescription)).setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
        else
            ((TextView) v.findViewById(R.id.tvDescription)).setText(Html.fromHtml(description));

        v.findViewById(R.id.bSpecification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AttributesActivity.class);
                // The ArrayList resolves to the Serializable overload of putExtra, so
                // AttributesActivity must read it back with getSerializableExtra.
                intent.putExtra("groups", groups);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.bBigBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RequestInShopActivity.class);
                // Sends the product id so the request screen knows which product is meant.
                intent.putExtra("products_id", id);
                startActivity(intent);
            }
        });

        // The tag makes the root view findable with findViewWithTag("product_desc").
        v.setTag("product_desc");
        return v;
    }
}
