package ir.eldetro.utils;

import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.widget.Toolbar;

import ir.eldetro.custom.Font;

public class Tool {

    /**
     * Sets the toolbar's own title, drawn in the app's medium font through a CustomTypeFace span.
     * Call it before setSupportActionBar: a title that is already set, even "", keeps the action
     * bar from replacing it with the activity label. An empty title adds no title view to the
     * toolbar, so its children stay the layout's views and the up button.
     */
    public static void setUpToolBar(Toolbar toolbar, String title) {
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new CustomTypeFace("", Font.getMedium(toolbar.getContext())), 0, spannable.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        toolbar.setTitle(spannable);
    }
}
