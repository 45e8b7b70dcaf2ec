/*
 * A text view whose typeface becomes the one Font.getNumber loads from fonts/iran.ttf. Each of its
 * three constructors applies it.
 */
package ir.eldetro.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MyNumberTextView extends AppCompatTextView {
    public MyNumberTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyNumberTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNumberTextView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // The preview check keeps the layout editor from loading the asset font. Because this runs
        // after super, the face replaces any typeface set through XML attributes.
        if (!isInEditMode()) {
            setTypeface(Font.getNumber(getContext()));
        }
    }
}
