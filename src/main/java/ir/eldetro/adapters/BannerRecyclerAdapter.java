/*
 * RecyclerView adapter for banners. It sizes each item from the display width stored in Setting,
 * loads the slider's picture with Picasso and, on a tap, opens a target chosen by the slider's
 * type. Setting's display width is recorded in SplashActivity.handleSetting, so that must have run
 * before these items are created.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.eldetro.R;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.models.Slider;
import ir.eldetro.singletons.Setting;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class BannerRecyclerAdapter extends RecyclerView.Adapter<BannerRecyclerAdapter.BannerViewHolder> {
    private Context context;
    private ArrayList<Slider> sliders;

    public BannerRecyclerAdapter(Context context, ArrayList<Slider> sliders) {
        this.context = context;
        this.sliders = sliders;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_banner, parent, false);

        // Items are 72 px narrower than the display when several banners are shown and 64 px when
        // there is one, with the height half the width. A 1080 px display gives 1008x504 for
        // several banners and 1016x508 for a single one.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (sliders.size() > 1)
            lp.width = Setting.getInstance().getDisplayWidth() - 72;
        else
            lp.width = Setting.getInstance().getDisplayWidth() - 64;

        lp.height = lp.width / 2;
        view.setLayoutParams(lp);

        return new BannerViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        final Slider selectedSlider = sliders.get(position);

        // Shows the placeholder drawable while loading and the platform error icon if loading
        // fails.
        Picasso.with(context)
                .load(selectedSlider.getPicture())
                .placeholder(R.drawable.mslider)
                .error(android.R.drawable.stat_notify_error)
                .into(holder.ivBanner);

        holder.ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url passes the slider's url to MyHelper.openInstagram. special casts context to
                // MainActivity, so that type needs an adapter built with a MainActivity. product
                // and category parse url as an integer id for ProductDetailActivity or
                // ProductListActivity, and a non-numeric url throws NumberFormatException. Other
                // types do nothing on a tap.
                switch (selectedSlider.getType()) {
                    case "url":
                        MyHelper.openInstagram(context, selectedSlider.getUrl());
                        break;
                    case "special":
                        ((MainActivity) context).openSpecial();
                        break;
                    case "product":
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("product_id", Integer.parseInt(selectedSlider.getUrl()));
                        context.startActivity(intent);
                        break;
                    case "category":
                        Intent categoryIntent = new Intent(context, ProductListActivity.class);
                        categoryIntent.putExtra("category_id", Integer.parseInt(selectedSlider.getUrl()));
                        context.startActivity(categoryIntent);
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (sliders != null)
            return sliders.size();

        return 0;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        private ImageView ivBanner;

        public BannerViewHolder(Context context, View rootView) {
            super(rootView);

            this.context = context;

            this.ivBanner = rootView.findViewById(R.id.ivBanner);

        }

    }

}
