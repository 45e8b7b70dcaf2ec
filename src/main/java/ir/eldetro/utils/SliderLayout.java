/*
 * Shows BaseSliderView slides in a ViewPagerEx with a row of dots laid over it, and advances one
 * slide every duration milliseconds through a Runnable posted on this view. The inner adapter
 * builds each page from its slider and records it in pages, so a page selection can hand the shown
 * view to the DescriptionAnimation. The cycle runs only while the view is attached and cycling is
 * true; a touch pauses it until the finger lifts, and after stopAutoCycle nothing turns it back
 * on.
 */
package ir.eldetro.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Image slider: a pager of slides that moves to the next slide every few seconds, with a row of dots
 * showing the current one.
 */
public class SliderLayout extends FrameLayout {

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        private final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    /**
     * Pages the pager holds now, keyed by position: instantiateItem adds them and destroyItem
     * removes them, so a slide far from view has no entry.
     */
    private final SparseArray<View> pages = new SparseArray<>();
    private final ViewPagerEx pager;
    private final LinearLayout indicator;
    private DescriptionAnimation animation;
    private long duration = 4000;
    private boolean cycling = true;

    /**
     * The modulo wraps to the first slide: with 3 slides, item 2 goes to 0. The runnable reposts
     * itself even with one slide, so the cycle keeps ticking.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1)
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(new SliderAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // The dots follow the pager, which runs left to right in either layout direction.
        indicator.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // The dots stay hidden until setPresetIndicator places them.
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                View page = pages.get(position);
                // A selected position whose page has not been built has no entry, and then no
                // animation runs.
                if (animation != null && page != null)
                    animation.animate(page);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        // The adapter reads sliders.size() as its count, so it must be told the list grew before
        // the pager shows the new slide.
        pager.getAdapter().notifyDataSetChanged();
        updateIndicator();
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(cycle);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        // The cast holds because the constructor added the indicator with FrameLayout parameters.
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = preset.gravity;
        params.bottomMargin = dp(8);
        indicator.setLayoutParams(params);
        indicator.setVisibility(VISIBLE);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    /**
     * Time in milliseconds each slide stays before the next one comes.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        // Reposting replaces a pending tick, so the new duration applies from now on.
        restartCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A slide the user holds or drags is not moved away under the finger.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            removeCallbacks(cycle);
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
            restartCycle();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep reposting itself after the view leaves the window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void restartCycle() {
        // Removing first leaves at most one pending tick; two would advance slides twice as often.
        removeCallbacks(cycle);
        if (cycling)
            postDelayed(cycle, duration);
    }

    private void updateIndicator() {
        // Dots are only added, never removed, matching a slider list that only grows.
        while (indicator.getChildCount() < sliders.size()) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The current slide's dot is white; the others are white at alpha 0x88, about half
            // opaque.
            circle.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // For density 2.0, 8 dp becomes 16 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is the slider's own view, added to the pager's container each time it is
            // built.
            View page = sliders.get(position).getView();
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }
}
