/*
 * Animation that changes a view's layout height on every frame and requests a new layout each
 * time.
 */
package com.velnoria.solodriver.custom_classes;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;

    public ResizeAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // targetHeight is added as a delta, not reached as a final value: a start of 100 and a
        // target of 200 give 200 halfway through and 300 at the end.
        this.view.getLayoutParams().height = (int) (this.startHeight + this.targetHeight * interpolatedTime);
        this.view.requestLayout();
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    public boolean willChangeBounds() {
        return true;
    }
}
