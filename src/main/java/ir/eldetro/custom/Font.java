/*
 * Static helpers that build a Typeface from the app's font assets. Each call loads the file again,
 * because nothing is cached.
 */
package ir.eldetro.custom;

import android.content.Context;
import android.graphics.Typeface;

public class Font {
    /**
     * Loads fonts/bold.TTF.
     */
    public static Typeface getMedium(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/bold.TTF");
    }

    public static Typeface getLight(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/iran_light.ttf");
    }

    public static Typeface getNumber(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/iran.ttf");
    }
}
