package ir.eldetro.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws and measures its text in the given Typeface, such as an asset font; the family
 * name passed to TypefaceSpan is not used.
 */
public class CustomTypeFace extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypeFace(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
