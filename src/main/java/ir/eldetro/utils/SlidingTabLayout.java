/*
 * setViewPager fills an inner TabStrip with one equal-width TextView per adapter page and listens
 * to the pager, so each scroll step passes the position and fraction both to TabStrip.moveTo,
 * which redraws the bar, and to scrollToTab, which keeps that tab centered. TabStrip paints the
 * bar in its own onDraw, sliding it and blending its color toward the next tab as the fraction
 * grows. The pager's adapter must be set first, and its count and titles are read only once.
 */
package ir.eldetro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.eldetro.custom.Font;

/**
 * Row of tabs for a ViewPager, one per page title, with a bar under the current tab that follows the
 * pager as it scrolls. Tapping a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip strip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs fit, so the weighted
        // tabs share it.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        // Calling again replaces the tabs built before.
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Font.getMedium(getContext()));
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Places the bar under the current page before any scroll event arrives.
        strip.moveTo(viewPager.getCurrentItem(), 0f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int state;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                strip.moveTo(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // While the pager is dragging or settling, onPageScrolled moves the bar; a
                // selection that arrives while the scroll state is idle is moved here.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    strip.moveTo(position, 0f);
                    scrollToTab(position, 0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
            }
        });
    }

    /**
     * Scrolls so that the tab under the bar stays in the middle when the tabs are wider than the view.
     */
    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        if (tab == null)
            return;
        // Tab left plus the fraction of its width, minus half the space around it: left 300, width
        // 100, view 400 and offset 0.5 give 300 + 50 - 150 = 200; HorizontalScrollView clamps
        // values past either end.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(x, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private TabColorizer colorizer;
        /**
         * Page index and fraction from the last moveTo, read by onDraw.
         */
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; without this the bar is never painted.
            setWillNotDraw(false);
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null)
                return;
            float left = tab.getLeft();
            float right = tab.getRight();
            // Without a colorizer the bar is dark gray and does not blend.
            int color = colorizer != null ? colorizer.getIndicatorColor(position) : Color.DKGRAY;
            View next = getChildAt(position + 1);
            // With offset 0.25 and tabs starting at 0 and 100, the left edge moves to 25; the last
            // tab has no next, so the bar stays put.
            if (offset > 0f && next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
                if (colorizer != null)
                    color = blend(color, colorizer.getIndicatorColor(position + 1), offset);
            }
            paint.setColor(color);
            // A bar 3 dp tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
        }

        private int blend(int from, int to, float ratio) {
            // Linear blend per channel with the result fully opaque; red 200 to 100 at ratio 0.5
            // gives 150.
            return Color.rgb(
                    (int) (Color.red(from) + ratio * (Color.red(to) - Color.red(from))),
                    (int) (Color.green(from) + ratio * (Color.green(to) - Color.green(from))),
                    (int) (Color.blue(from) + ratio * (Color.blue(to) - Color.blue(from))));
        }
    }
}
