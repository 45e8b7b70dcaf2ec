/*
 * Builds the home screen list from the main categories and sub-sliders held by the Setting
 * singleton. Every row inflates one layout with a banner section and a category section, and
 * onBindViewHolder decides which kind the row is, shows that section and hides the other. A banner
 * row gets a horizontal BannerRecyclerAdapter for one slider entry. A category row gets its name,
 * a horizontal ProductRecyclerAdapter over its products and an "all" button that opens
 * ProductListActivity. getItemCount returns 0 while the category list is null, so no row is bound
 * before it exists.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.models.Category;
import ir.eldetro.singletons.Setting;

/**
 * Home feed that interleaves category rows with banner slider rows, both read from the Setting
 * singleton. Content follows the row index.
 */
public class HomeCategoryRecyclerAdapter extends RecyclerView.Adapter<HomeCategoryRecyclerAdapter.CategoryViewHolder> {

    private Context context;

    public HomeCategoryRecyclerAdapter(Context context){
        this.context = context;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public LinearLayout llBanner;
        public LinearLayout llCategories;
        public TextView tvTypeName;
        public RecyclerView rvSpecialShops;
        public RecyclerView rvBanners;
        public RelativeLayout rlAll;

        public LinearLayoutManager hManagerShops;
        public LinearLayoutManager hManagerBanners;

        public ProductRecyclerAdapter productRecyclerAdapter;
        public BannerRecyclerAdapter bannerRecyclerAdapter;

        public CategoryViewHolder(View view, Context context) {
            super(view);
            this.context = context;

            llBanner = view.findViewById(R.id.llBanner);
            rvBanners =  view.findViewById(R.id.rvBanners);

            llCategories = view.findViewById(R.id.llCategories);
            rlAll = view.findViewById(R.id.rlAll);
            tvTypeName = view.findViewById(R.id.tvTypeName);
            rvSpecialShops = view.findViewById(R.id.rvSpecialShops);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View adapterLayout = inflater.inflate(R.layout.item_recycler_home_category, viewGroup, false);

        return new CategoryViewHolder(adapterLayout, context);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int i) {
        // Rows before i alternate category and slider until one kind runs out; the rest are the other kind.
        // Both positions come from the row index, so binding a row again takes the same item.
        // Example: 3 categories and 2 sliders give 5 rows, cat0, slider0, cat1, slider1, cat2.
        int sliders = Setting.getInstance().getAllSubSliders() != null ? Setting.getInstance().getAllSubSliders().size() : 0;
        // lastCatPos is the number of categories in the rows before i, which is also the index of
        // this row's category when it is one. Example with 3 categories and 2 sliders at i = 3:
        // (3+1)/2 = 2, 3-2 = 1, the max is 2 and min(3, 2) is 2, so lastSliderPos = 1 and the row
        // shows slider 1. Once sliders run out, i - sliders takes over. With no sliders it gives
        // i, so every row is a category.
        int lastCatPos = Math.min(Setting.getInstance().getMainCats().size(), Math.max((i + 1) / 2, i - sliders));
        int lastSliderPos = i - lastCatPos;
        // odd rows (or all rows once categories run out) show the next banner slider while any remain
        if (Setting.getInstance().getAllSubSliders() != null
                && (i % 2 != 0 || lastCatPos >= Setting.getInstance().getMainCats().size())
                && lastSliderPos < Setting.getInstance().getAllSubSliders().size()) {
            if (Setting.getInstance().getAllSubSliders() != null && Setting.getInstance().getAllSubSliders().size() > 0 && lastSliderPos < Setting.getInstance().getAllSubSliders().size()) {

                holder.llBanner.setVisibility(View.VISIBLE);
                holder.llCategories.setVisibility(View.GONE);

                // start horizontal linear layout manager
                holder.hManagerBanners = new LinearLayoutManager(context);
                holder.rvBanners.setHasFixedSize(true);
                holder.rvBanners.setNestedScrollingEnabled(false);
                holder.hManagerBanners.setOrientation(RecyclerView.HORIZONTAL);
                holder.rvBanners.setLayoutManager(holder.hManagerBanners);

                // Keeps up to 20 off-screen banner views instead of recycling them, so scrolling
                // back shows them without rebinding.
                holder.rvBanners.setItemViewCacheSize(20);
                holder.rvBanners.setDrawingCacheEnabled(true);
                holder.rvBanners.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // Each banner row gets the entry of getAllSubSliders picked by lastSliderPos, so
                // the k-th slider row shows entry k.
                holder.bannerRecyclerAdapter = new BannerRecyclerAdapter(context, Setting.getInstance().getAllSubSliders().get(lastSliderPos));
                holder.rvBanners.setAdapter(holder.bannerRecyclerAdapter);
            }
        }else{
            // Reached for even rows while categories remain, and for every row once the sliders
            // are used up or the slider list is null. In each of these cases lastCatPos is below
            // the category count, so the get succeeds.
            final Category category = Setting.getInstance().getMainCats().get(lastCatPos);
            holder.llBanner.setVisibility(View.GONE);
            holder.llCategories.setVisibility(View.VISIBLE);
            holder.hManagerShops = new LinearLayoutManager(context);
            holder.rvSpecialShops.setHasFixedSize(true);
            holder.rvSpecialShops.setNestedScrollingEnabled(false);
            holder.hManagerShops.setOrientation(RecyclerView.HORIZONTAL);
            holder.rvSpecialShops.setLayoutManager(holder.hManagerShops);

            holder.rvSpecialShops.setItemViewCacheSize(20);
            holder.rvSpecialShops.setDrawingCacheEnabled(true);
            holder.rvSpecialShops.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            holder.tvTypeName.setText(category.getName());

            holder.productRecyclerAdapter = new ProductRecyclerAdapter(context, category.getProducts(), false, "categories");
            holder.rvSpecialShops.setAdapter(holder.productRecyclerAdapter);

            // The click listener is replaced on each bind and captures this row's category, so a
            // recycled holder opens the category it shows now.
            holder.rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductListActivity.class);
                    // Passes the category id under the "category_id" extra key.
                    intent.putExtra("category_id", category.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the categories plus the sliders, for example 3 and 2 give 5. A null slider list
        // adds nothing, and a null category list gives no rows even if sliders exist.
        if (Setting.getInstance().getMainCats() != null)
            if (Setting.getInstance().getAllSubSliders() != null)
                return Setting.getInstance().getMainCats().size() + Setting.getInstance().getAllSubSliders().size();
            else
                return Setting.getInstance().getMainCats().size();
        else
            return 0;
    }
}
