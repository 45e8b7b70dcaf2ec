/*
 * Renders products as cards, either in a list layout with a favourite icon and a second price
 * field or in a compact grid layout; the isListActivity flag fixes the choice for each adapter.
 * Each bind sets the title and works out the price text and colour from the type name, the plain
 * price and any special offer. It then loads the thumbnail with Picasso and wires the taps: the
 * card opens ProductDetailActivity, and in list mode only, the favourite icon reports to an
 * optional OnFavClickedListener. Favourite state is read from the User singleton at bind time.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.eldetro.R;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.models.Product;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.singletons.User;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class ProductRecyclerAdapter extends RecyclerView.Adapter<ProductRecyclerAdapter.ProductViewHolder> {

    private Context context;

    private ArrayList<Product> products;

    private OnFavClickedListener clickedListener;

    /**
     * Each adapter keeps its own mode and hands it to its holders, so a list screen does not turn
     * the home strips' cards into list rows.
     */
    private boolean isListActivity;

    private RequestPackage req;

    private String from;

    public ProductRecyclerAdapter(Context context, ArrayList<Product> products, boolean isListActivity, String from) {

        this.context = context;

        this.isListActivity = isListActivity;

        this.products = products;

        this.from = from;

        req = new RequestPackage();
        req.setNotify(context);

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // The layout must match the mode, because the holder looks up the list-only views only
        // when isListActivity is true.
        if (isListActivity) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_product_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_product_grid, parent, false);
        }

        return new ProductViewHolder(context, view, isListActivity);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        final Product product = products.get(position);

        // Only list mode has ivFav; in grid mode it stays null in the holder, hence this guard.
        // The flag captured here is the favourite state at bind time, and it is what the listener
        // receives.
        if (isListActivity) {
            final boolean isFav;
            if (User.getInstance().isFav(product.getId())) {
                holder.ivFav.setImageResource(R.drawable.ic_favorite_black_24dp);
                isFav = true;
            } else {
                holder.ivFav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                isFav = false;
            }

            holder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter toggles nothing itself: the listener gets the position, the
                    // product id, the current state and the holder, and decides what to change.
                    if (clickedListener != null)
                        clickedListener.fav(position, product.getId(), isFav, holder);
                }
            });
        }

        if (isListActivity) {
            holder.tvTitle.setText(product.getName());
        } else {
            // Grid cards cut names longer than 25 characters. A 30-character name shows its first
            // 24 characters followed by three dots, while a 25-character name is shown whole.
            if (product.getName().length() > 25)
                holder.tvTitle.setText(product.getName().substring(0, 24) + "...");
            else holder.tvTitle.setText(product.getName());
        }


        // Price text is chosen in this order. With no type name, a zero price shows fixed grey
        // text and any other price is formatted by getTuman in the normal text colour. A type name
        // containing either of the two fixed substrings is shown itself in grey. Any other type
        // name falls back to the formatted price.
        if (MyHelper.isEmpty(product.getType_name())) {
            if (product.getPrice() != 0) {
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text));
                holder.tvPrice.setText(MyHelper.getTuman(product.getPrice()));
            } else {
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.grey_500));
                holder.tvPrice.setText("ناموجود");
            }
        } else if (product.getType_name().contains("نا")) {
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvPrice.setText(product.getType_name());
        } else if (product.getType_name().contains("زود")) {
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvPrice.setText(product.getType_name());
        } else {
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text));
            holder.tvPrice.setText(MyHelper.getTuman(product.getPrice()));
        }

        // A special offer overrides the text set above: list rows strike through the normal price
        // and show the special price in its own view, while grid cards put the special price into
        // tvPrice. If anything in this block throws, the card falls back to the plain formatted
        // price.
        if (product.getSpecial() != null) {
            try {
                if (isListActivity) {
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text));
                    holder.tvPrice.setText(MyHelper.getTuman(product.getPrice()));
                    holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvSpecialPrice.setTextColor(context.getResources().getColor(R.color.type_no));
                    holder.tvSpecialPrice.setText(MyHelper.getTuman(product.getSpecial().getPrice()));
                    holder.tvSpecialPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.type_no));
                    holder.tvPrice.setText(MyHelper.getTuman(product.getSpecial().getPrice()));
                }
            } catch (Exception e) {
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text));
                holder.tvPrice.setText(MyHelper.getTuman(product.getPrice()));
            }
        } else if (isListActivity) {
            // A reused row may still carry the last product's special.
            holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvSpecialPrice.setVisibility(View.GONE);
        }

        // Rows without a thumbnail skip loading and show the placeholder, which also serves as
        // the error image.
        if (!MyHelper.isEmpty(product.getThumbnail())) {
            Picasso.with(context)
                    .load(product.getThumbnail())
                    .placeholder(R.drawable.agronomy)
                    .error(R.drawable.agronomy)
                    .into(holder.ivLogo);
        } else {
            // Cancelling stops a load started for an earlier product in this recycled view from
            // later replacing the placeholder.
            Picasso.with(context).cancelRequest(holder.ivLogo);
            holder.ivLogo.setImageResource(R.drawable.agronomy);
        }

        holder.llProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole Product goes into the extra named product. FLAG_ACTIVITY_NEW_TASK lets
                // the start succeed when context is not an Activity.
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product", product);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (products != null) ? products.size() : 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llProduct;

        private ImageView ivLogo;

        private TextView tvTitle;

        private TextView tvPrice;

        private ImageView ivFav;

        private TextView tvSpecialPrice;

        public ProductViewHolder(Context context, View itemView, boolean isListActivity) {
            super(itemView);

            llProduct = itemView.findViewById(R.id.llProduct);

            ivLogo = itemView.findViewById(R.id.ivLogo);

            tvTitle = itemView.findViewById(R.id.tvTitle);

            tvPrice = itemView.findViewById(R.id.tvPrice);

            tvPrice = itemView.findViewById(R.id.tvPrice);

            // ivFav and tvSpecialPrice exist only in the list layout, so in grid mode they stay
            // null and every use of them is guarded by the same flag.
            if (isListActivity) {
                ivFav = itemView.findViewById(R.id.ivFav);

                tvSpecialPrice = itemView.findViewById(R.id.tvSpecialPrice);
            }
        }
    }

    public void setOnFavClickedListener(OnFavClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public interface OnFavClickedListener {
        void fav(int pos, int productId, boolean fav, ProductViewHolder holder);
    }
}
