/*
 * Caches typefaces: the first request for a name loads it from the given context's assets, and
 * later requests return that same Typeface whatever context is passed.
 */
package co.FP.Lockscreen.Fp;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

// Typefaces from assets/fonts, one kept per name
public class FontLoader {

    private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
