/*
 * Animates a view's height over 300 ms by writing an interpolated height into its layout params on
 * each frame and requesting a new layout.
 */
package com.galvitra.tlinkec.models;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height to targetHeight: from 0 when dropping down, otherwise from the height
 * it has now.
 */
public class DropDownAnim extends Animation {
    private final View view;
    private final int targetHeight;
    private final int startHeight;

    public DropDownAnim(View view, int targetHeight, boolean down) {
        this.view = view;
        this.targetHeight = targetHeight;
        // Collapsing starts from the current laid-out height, which reads 0 if the view has not
        // been laid out yet.
        this.startHeight = down ? 0 : view.getHeight();
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With start 0, target 200 and interpolatedTime 0.5, the height set is 100.
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
