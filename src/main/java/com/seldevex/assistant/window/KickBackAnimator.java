package com.seldevex.assistant.window;

import android.animation.TypeEvaluator;

/**
 * Ease-out-back evaluator: the value runs about 10% past the end and settles back on it.
 * setDuration sets the time base (t, d) the easing formula works in.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    /**
     * Overshoot amount of the curve.
     */
    private static final float OVERSHOOT = 1.70158f;

    private float mDuration = 1f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        t = t / d - 1;
        return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
    }
}
