/*
 * EditText that takes its typeface from the sans_font.ttf asset and builds a new Typeface for
 * every inflated instance.
 */
package com.velnoria.solodriver.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class SansEditText extends EditText {

    public SansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "sans_font.ttf"));
    }
}
