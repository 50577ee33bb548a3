/*
 * TextView that sets its typeface from the bold asset sans_font_bold.ttf when it is constructed
 * from a layout.
 */
package com.velnoria.solodriver.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SansTextViewBold extends TextView {
    public SansTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "sans_font_bold.ttf"));
    }
}
