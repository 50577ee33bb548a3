/*
 * Button that loads its typeface from the sans_font.ttf asset when it is inflated from a layout
 * with attributes.
 */
package com.velnoria.solodriver.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SansButton extends Button {

    public SansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "sans_font.ttf"));
    }
}
