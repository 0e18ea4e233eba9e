/*
 * All three constructors funnel into the three-argument one, which reads the attribute and applies
 * the font. The font cache is static, created on first construction and shared by every instance,
 * so each asset is loaded at most once per process.
 */
package com.ixbezo.doublelockscreen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView that applies a font loaded from the assets directory, named by its
 * fontAsset attribute. Loaded typefaces are cached by asset name.
 */
public class TypefaceTextView extends TextView {

    private static Map<String, Typeface> typefaces;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (typefaces == null) {
            typefaces = new HashMap<String, Typeface>();
        }

        // Previews in the layout editor skip attribute reading and asset loading.
        if (!isInEditMode()) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.TypefaceTextView);
            if (arr != null) {
                // If fontAsset is unset, the default typeface stays.
                String assetFont = arr.getString(R.styleable.TypefaceTextView_fontAsset);
                if (assetFont != null) {
                    Typeface typeface;
                    if (typefaces.containsKey(assetFont)) {
                        typeface = typefaces.get(assetFont);
                    } else {
                        // createFromAsset throws when the asset cannot be found, so a bad
                        // fontAsset name makes inflation of this view fail.
                        typeface = Typeface.createFromAsset(
                                context.getAssets(), assetFont);
                        typefaces.put(assetFont, typeface);
                    }
                    setTypeface(typeface);
                }
                // Recycled only after the string has been read from it.
                arr.recycle();
            }
        }

    }
}
