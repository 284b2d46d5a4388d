package com.seldevex.assistant.richtext;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * An image span that reacts to taps through ClickableMovementMethod. The path is the span source,
 * so HTML output still finds it with getSource().
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable, String path) {
        super(drawable, path);
    }

    public abstract void onClick(View widget);
}
