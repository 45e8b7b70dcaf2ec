/*
 * Shows a four-page intro carousel with a dot indicator and skip and next buttons, then records
 * that the intro was seen and moves to SignActivity. MyViewPagerAdapter inflates one layout per
 * page from the layouts array, and the page-change listener redraws the dots and relabels the
 * buttons on the last page. Next moves forward one page until it is past the last page, where it
 * calls launchHomeScreen just as Skip does.
 */
package ir.eldetro.activities.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.eldetro.R;
import ir.eldetro.database.PreferencesManager;

public class IntroActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private Button btnSkip, btnNext;
	/**
	 * Its length sets the adapter count, the number of dots and the last-page test.
	 */
	private int[] layouts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);

		viewPager = findViewById(R.id.view_pager);
		dotsLayout = findViewById(R.id.layoutDots);
		btnSkip = findViewById(R.id.btn_skip);
		btnNext = findViewById(R.id.btn_next);

		layouts = new int[]{R.layout.intro_custom_layout1, R.layout.intro_custom_layout2, R.layout.intro_custom_layout3, R.layout.intro_custom_layout4};

		// Draws the indicator for page 0 before any page change is reported.
		addBottomDots(0);
		viewPager.setAdapter(new MyViewPagerAdapter());
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchHomeScreen();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checking for last page if last page home screen will be launched
				int current = getItem();
				// getItem() is the current index plus one: on page index 2 it moves to 3, and on
				// index 3 it gets 4, which is not below 4, so it leaves.
				if (current < layouts.length) {
					// move to next screen
					viewPager.setCurrentItem(current);
				} else {
					launchHomeScreen();
				}
			}
		});

	}

	private void launchHomeScreen() {
		// The entry is written before SignActivity starts, both from Skip and from Next on the
		// last page.
		PreferencesManager.getInstance(this).put("KEY_FIRST_TIME_RUN_INTRO", "KEY_FIRST_TIME_RUN_INTRO");

		Intent intent = new Intent(IntroActivity.this, SignActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	//  viewpager change listener
	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The dots are rebuilt on every page change, not just recolored.
			addBottomDots(position);

			// changing the next button text 'NEXT' / 'GOT IT'
			if (position == layouts.length - 1) {
				// last page. make button text to GOT IT
				btnNext.setText(getString(R.string.intro_start));
				// Skip is hidden on the last page because Next now leaves the intro.
				btnSkip.setVisibility(View.GONE);
			} else {
				// still pages remaining
				btnNext.setText(getString(R.string.intro_next));
				btnSkip.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	// builds the page indicator dots; they are highlighted in reverse page order
	private void addBottomDots(int currentPage) {
		// All dots are drawn in primary_dark and then one is recolored; the existing views are
		// removed first, so repeated calls don't add more dots.
		TextView[] dots = new TextView[layouts.length];

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(IntroActivity.this.getResources().getColor(R.color.primary_dark));
			dotsLayout.addView(dots[i]);
		}

		if (dots.length > 0) {
			// The index is tied to four pages: page 0 lights dots[3] and page 3 lights dots[0].
			dots[3 - currentPage % 4].setTextColor(IntroActivity.this.getResources().getColor(R.color.colorSecondary));
		}
	}

	private int getItem() {
		return viewPager.getCurrentItem() + 1;
	}

	// this method makes the status bar transparent
	private void changeStatusBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * View pager adapter
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// inflate uses attachToRoot false and the view is then added by hand; the returned
			// view is the key that isViewFromObject compares by identity.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(layouts[position], container, false);
			container.addView(v);

			return v;
		}

		@Override
		public int getCount() {
			return layouts.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, for pages the pager releases.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

	}

}
