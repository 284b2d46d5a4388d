/*
 * Couples a URL string with a Drawable so both travel together as one value.
 */
package com.seldevex.assistant.domain;

import android.graphics.drawable.Drawable;

public class DrawableUrlMsg {

    public String url;
    public Drawable drawable;

    public DrawableUrlMsg(String url, Drawable drawable){
        this.url=url;
        this.drawable=drawable;
    }
}
