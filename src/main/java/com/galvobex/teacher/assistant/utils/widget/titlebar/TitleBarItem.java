/*
 * A mutable description of one title-bar entry, holding its text, icon, view id, color,
 * color-state resource, text-size, a direction flag for icon or text order, and a start value.
 * BaseTitleBar reads it while building views and treats 0 as "not set" for id, colors and size.
 */
package com.galvobex.teacher.assistant.utils.widget.titlebar;

import android.graphics.drawable.Drawable;

/**
 * 标题栏属性类
 */
public class TitleBarItem {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;

    /**
     * 0 leaves the created view without an id, so its clicks go to the enclosing wrapper.
     */
    private int id = 0;
    private String text;
    private Drawable icon;
    private int start = 0;
    /**
     * Holds a resolved color for createTitle but a color resource id for createBack, so the
     * value's meaning depends on which builder reads it.
     */
    private int colorRes;
    /**
     * A color-state-list resource, used only when colorRes is 0.
     */
    private int stateColorRes;
    private int direction = 0; // 0文字在左，图标在右；1图标在左，文字在右
    /**
     * 0 keeps the text size from the applied style. Other values are in sp.
     */
    private int textSize;

    public TitleBarItem() {
    }

    public TitleBarItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public TitleBarItem(String text, int textSize) {
        this.text = text;
        this.textSize = textSize;
    }

    public TitleBarItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public TitleBarItem(String text, Drawable icon, int start) {
        this.text = text;
        this.icon = icon;
        this.start = start;
    }

    public TitleBarItem(int id, Drawable icon) {
        this.id = id;
        this.icon = icon;
    }

    /**
     * Only this constructor sets stateColorRes, which gives the text state-dependent colors.
     */
    public TitleBarItem(int id, String text, int stateColorRes) {
        this.id = id;
        this.text = text;
        this.stateColorRes = stateColorRes;
    }

    /**
     * colorRes here should match whatever the consuming builder expects: a resolved color for
     * createTitle or a resource id for createBack.
     */
    public TitleBarItem(String text, int colorRes, int textSize) {
        this.text = text;
        this.colorRes = colorRes;
        this.textSize = textSize;
    }

    public TitleBarItem(Drawable icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getStateColorRes() {
        return stateColorRes;
    }

    public void setStateColorRes(int stateColorRes) {
        this.stateColorRes = stateColorRes;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
