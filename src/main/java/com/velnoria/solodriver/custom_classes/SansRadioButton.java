/*
 * RadioButton, inflated from XML with attributes, that replaces its typeface with one loaded from
 * the sans_font.ttf asset.
 */
package com.velnoria.solodriver.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SansRadioButton extends RadioButton {
    public SansRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "sans_font.ttf"));
    }
}
