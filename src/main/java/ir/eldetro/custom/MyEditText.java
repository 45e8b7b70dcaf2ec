package ir.eldetro.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app's regular font; every constructor calls init(), so the font applies to
 * views inflated from XML and to views created in code.
 */
public class MyEditText extends AppCompatEditText {
    public MyEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // The font is skipped in the layout editor, which cannot load it from assets.
        if (!isInEditMode()) {
            setTypeface(Font.getNumber(getContext()));
        }
    }
}
