// Stand-in for com.daimajia.slider.library.Animations.DescriptionAnimation (slider library not served
// by any registry): the animation a SliderLayout plays on the slide that becomes current.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {

    private static final long DURATION = 400;

    /**
     * Fades the slide in and lifts it a little from below.
     */
    public void animate(View slide) {
        slide.setAlpha(0f);
        slide.setTranslationY(slide.getHeight() / 8f);
        slide.animate().alpha(1f).translationY(0f).setDuration(DURATION).start();
    }
}
