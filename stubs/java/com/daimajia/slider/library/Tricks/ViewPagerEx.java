// Stand-in for com.daimajia.slider.library.Tricks.ViewPagerEx (slider library not served by any
// registry): the pager under a SliderLayout, here the androidx ViewPager itself.
package com.daimajia.slider.library.Tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }
}
