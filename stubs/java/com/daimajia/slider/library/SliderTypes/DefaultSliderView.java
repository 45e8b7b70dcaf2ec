// Stand-in for com.daimajia.slider.library.SliderTypes.DefaultSliderView (slider library not served by
// any registry): a slide that shows only its image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        bind(image, image);
        return image;
    }
}
