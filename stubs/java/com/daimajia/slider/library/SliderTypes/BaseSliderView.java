// Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView (slider library not served by
// any registry): one slide of a SliderLayout, with a description, an image address and a click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String description;
    private String url;
    private ScaleType scaleType;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds a new view of this slide; called by the slider each time the page is shown.
     */
    public abstract View getView();

    /**
     * Sends clicks on the slide to the listener and loads the image into the target.
     */
    protected void bind(View slide, ImageView target) {
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSliderClick(BaseSliderView.this);
            }
        });
        RequestCreator request = Picasso.with(context).load(url);
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            request.fit();
        }
        request.into(target);
    }
}
