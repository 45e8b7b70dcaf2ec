// Stand-in for io.apptik.widget.MultiSlider (library not served by any registry): a horizontal range
// slider with two thumbs between a minimum and a maximum; touching it moves the nearest thumb.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds two thumbs and maps values linearly from min..max onto the padded track. onDraw paints a
 * grey track, an accent-coloured span between the thumbs and a circle at each thumb. A touch picks
 * the nearer thumb and, until up or cancel, sets it to the value under the finger, rounded to
 * whole steps from the minimum. setValue clamps the value and calls the listener only on a change.
 * This stub always has exactly two thumbs, unlike the library, where the number of thumbs can be
 * set.
 */
public class MultiSlider extends View {

    public interface SimpleChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Keeps the value within min..max and between the neighbouring thumbs.
         */
        public void setValue(int value) {
            int index = thumbs[0] == this ? 0 : 1;
            int low = index == 0 ? min : thumbs[0].value;
            int high = index == 1 ? max : thumbs[1].value;
            value = Math.max(low, Math.min(high, value));
            if (value == this.value)
                return;
            this.value = value;
            invalidate();
            if (listener != null)
                listener.onValueChanged(MultiSlider.this, this, index, value);
        }
    }

    private final Thumb[] thumbs = {new Thumb(), new Thumb()};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int min = 0;
    private int max = 100;
    private int step = 1;
    private Thumb dragged;
    private SimpleChangeListener listener;

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        TypedValue accent = new TypedValue();
        rangePaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : Color.DKGRAY);
        rangePaint.setStrokeWidth(3 * density);
        thumbs[1].value = max;
    }

    /**
     * @param clampThumbs    moves thumbs above the new maximum down to it
     * @param lastThumbToMax puts the last thumb on the new maximum
     */
    public void setMax(int max, boolean clampThumbs, boolean lastThumbToMax) {
        this.max = max;
        for (Thumb thumb : thumbs)
            if (clampThumbs && thumb.value > max)
                thumb.value = max;
        if (lastThumbToMax)
            thumbs[1].value = max;
        invalidate();
    }

    /**
     * @param clampThumbs     moves thumbs below the new minimum up to it
     * @param firstThumbToMin puts the first thumb on the new minimum
     */
    public void setMin(int min, boolean clampThumbs, boolean firstThumbToMin) {
        this.min = min;
        for (Thumb thumb : thumbs)
            if (clampThumbs && thumb.value < min)
                thumb.value = min;
        if (firstThumbToMin)
            thumbs[0].value = min;
        invalidate();
    }

    /**
     * Dragged thumbs move in steps of this size from the minimum; the maximum stays reachable.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public Thumb getThumb(int index) {
        return thumbs[index];
    }

    public void setOnThumbValueChangeListener(SimpleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(int value) {
        return max == min ? trackStart() : trackStart() + trackWidth() * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float from = xOf(thumbs[0].value);
        float to = xOf(thumbs[1].value);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        canvas.drawLine(from, y, to, y, rangePaint);
        canvas.drawCircle(from, y, radius, rangePaint);
        canvas.drawCircle(to, y, radius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float to0 = Math.abs(x - xOf(thumbs[0].value));
                float to1 = Math.abs(x - xOf(thumbs[1].value));
                // On equal distance the thumb that still has room towards the touch is taken.
                dragged = to0 < to1 || (to0 == to1 && x < xOf(thumbs[0].value)) ? thumbs[0] : thumbs[1];
                getParent().requestDisallowInterceptTouchEvent(true);
                dragged.setValue(valueAt(x));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null)
                    dragged.setValue(valueAt(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int valueAt(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - trackStart()) / trackWidth()));
        if (fraction == 1f)
            return max;
        int steps = Math.round(fraction * (max - min) / step);
        return Math.min(max, min + steps * step);
    }
}
