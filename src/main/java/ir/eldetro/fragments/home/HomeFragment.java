/*
 * Builds the home screen from data the Setting singleton already holds: a banner slider, a
 * scrolling news line and a category list. onCreateView configures the views and calls setSetting,
 * which either draws the content through setSlider or opens NoConnectionActivity, and the result
 * comes back to onActivityResult. Slide taps reach onSliderClick, which uses the index stored in
 * each slide's description to open a link, the specials section, a product or a category. No
 * request is sent from this fragment; all content comes from Setting.
 */
package ir.eldetro.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import ir.eldetro.R;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.activities.products.ProductDetailActivity;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.adapters.HomeCategoryRecyclerAdapter;
import ir.eldetro.models.Slider;
import ir.eldetro.singletons.Setting;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.SliderLayout;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private View v;
    private RecyclerView rvCategories;
    private HomeCategoryRecyclerAdapter homeCategoryRecyclerAdapter;
    private LinearLayoutManager vManager;
    private ImageView ivRefresh;
    private SliderLayout mDemoSlider;
    private RelativeLayout rlInfo;
    private TextView tvNews;




    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home, container, false);
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN is set on the host activity's window, so it affects the
        // whole screen and not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tvNews = v.findViewById(R.id.tvNews);
        // A TextView runs a marquee only while selected, so this lets a long news line scroll.
        tvNews.setSelected(true);

        rvCategories = v.findViewById(R.id.rvCategories);
        vManager = new LinearLayoutManager(getContext());
        rvCategories.setHasFixedSize(true);
        rvCategories.setNestedScrollingEnabled(false);
        vManager.setOrientation(LinearLayout.VERTICAL);
        rvCategories.setLayoutManager(vManager);
        // Up to 20 off-screen category rows are kept built instead of being rebound when scrolled
        // back.
        rvCategories.setItemViewCacheSize(20);
        rvCategories.setDrawingCacheEnabled(true);
        rvCategories.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        ivRefresh = v.findViewById(R.id.ivRefresh);

        // The refresh button repeats the same check and drawing path as the first load.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSetting();
            }
        });

        setSetting();
        return v;
    }

    private void setSetting() {
        // Content is drawn only when settings are loaded and a network is present. Otherwise
        // NoConnectionActivity is opened with code NO_CONNECTION_REQUEST_CODE, and onActivityResult retries.
        if (Setting.getInstance().isSet() && MyHelper.haveNetworkConnection(getContext())) {
            MyHelper.disableNoConnectionView(v);
            setSlider();
        } else
            startActivityForResult(new Intent(getContext(), NoConnectionActivity.class), Tags.NO_CONNECTION_REQUEST_CODE);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slider's description holds its index in the main slider list
        Slider s = Setting.getInstance().getMainSlider().get(Integer.parseInt(slider.getDescription()));
        // A slide type other than these four does nothing when tapped.
        switch (s.getType()) {
            case "url": {
                MyHelper.openInstagram(getContext(), s.getUrl());
                break;
            }
            case "special": {
                ((MainActivity) getContext()).openSpecial();
                break;
            }
            case "product": {
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                // For product and category slides the url field carries a numeric id, and
                // Integer.parseInt throws if it is not a number.
                intent.putExtra("product_id", Integer.parseInt(s.getUrl()));
                getContext().startActivity(intent);
                break;
            }
            case "category": {
                Intent intent = new Intent(getContext(), ProductListActivity.class);
                intent.putExtra("category_id", Integer.parseInt(s.getUrl()));
                getContext().startActivity(intent);
                break;
            }
        }
    }


    public void setNews() {
        // The news line appears only when news exists and MyHelper.isEmpty rejects its
        // description. Otherwise the view is removed from layout.
        if (Setting.getInstance().getNews() != null && !MyHelper.isEmpty(Setting.getInstance().getNews().getDescription())) {
            tvNews.setVisibility(View.VISIBLE);
            tvNews.setText(Setting.getInstance().getNews().getDescription());
        } else
            tvNews.setVisibility(View.GONE);
    }

    private void setSlider() {
        ArrayList<Slider> sliders = Setting.getInstance().getMainSlider();
        mDemoSlider = v.findViewById(R.id.mainSlider);
        if (sliders != null && sliders.size() > 0) {
            ViewGroup.LayoutParams params = mDemoSlider.getLayoutParams();
            // The banner is half as tall as the display is wide, e.g. a width of 1080 gives a
            // height of 540.
            params.height = Setting.getInstance().getDisplayWidth() / 2;
            mDemoSlider.setLayoutParams(params);

            for (Slider slider : sliders) {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                // The index is stored as text in the description and parsed back in onSliderClick
                // to find the tapped Slider.
                textSliderView
                        .description(sliders.indexOf(slider) + "")
                        .image(slider.getPicture())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);

                mDemoSlider.addSlider(textSliderView);
            }
            // With a single slide, auto-cycling is stopped so the same image does not keep turning
            // over.
            if (sliders.size() == 1)
                mDemoSlider.stopAutoCycle();
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            mDemoSlider.setDuration(5000);
            mDemoSlider.addOnPageChangeListener(this);
        } else
            mDemoSlider.setVisibility(View.GONE);

        // News and categories are set up whether or not any slides exist.
        setNews();
        homeCategoryRecyclerAdapter = new HomeCategoryRecyclerAdapter(getContext());
        rvCategories.setAdapter(homeCategoryRecyclerAdapter);
        NestedScrollView nestedScrollView = v.findViewById(R.id.nsvHome);
        // Scrolls back to the top once the content is in place.
        nestedScrollView.smoothScrollTo(0, 0);
    }


    /**
     * The page listener callbacks are required by ViewPagerEx.OnPageChangeListener and do nothing
     * here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the same retry rule as the other home fragments: RESULT_OK reruns setSetting, and
        // any other result shows the offline view.
        if (requestCode == Tags.NO_CONNECTION_REQUEST_CODE)
            if (resultCode == Activity.RESULT_OK)
                setSetting();
            else
                MyHelper.enableNoConnectionView(v);
    }
}
