package com.chrischeng.risenumbertextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the RiseNumberTextView library (not served here): a TextView that counts from one
 * number to another over its duration, showing the number with the set decimal places.
 * {@code setNum(from, to)} sets the range and {@code run()} starts the count.
 */
public class RiseNumberTextView extends TextView {

    private int decimalPlace;
    private long duration = 1000;
    private float from;
    private float to;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Sets the range of the next count. */
    public void setNum(float from, float to) {
        this.from = from;
        this.to = to;
    }

    /** Starts counting from the range's start to its end; a count still running stops first. */
    public void run() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format("%." + decimalPlace + "f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
