/*
 * A checked text view that uses the font from Font.getNumber, the same asset face as
 * MyNumberTextView, whichever constructor inflation picks.
 */
package ir.eldetro.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

public class MyCheckedTextView extends AppCompatCheckedTextView {
    public MyCheckedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyCheckedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCheckedTextView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, so preview rendering never loads the asset font.
        // Each constructor calls this after super, so the face is set once the view exists.
        if (!isInEditMode()) {
            setTypeface(Font.getNumber(getContext()));
        }
    }
}
