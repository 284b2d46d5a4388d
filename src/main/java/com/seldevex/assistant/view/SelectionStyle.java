/*
 * Integer codes that the toolbar passes to the editor's applySelectionStyle, setColor and
 * setFontSize to name a style. Every value is distinct, so each code selects exactly one style.
 */
package com.seldevex.assistant.view;

public class SelectionStyle {
    public static final int BOLD = 64;
    public static final int ITALIC = 65;
    public static final int UNDERLINE = 66;
    public static final int TODO = 67;
    public static final int IMAGE = 68;
    public static final int PDF = 69;       //pdf
    public static final int FILE = 70;
    public static final int VOICE = 71;
    public static final int ITEM = 72;
    public static final int HIGHLIGHT = 73;
    public static final int STROKE = 80;
    public static final int NUM = 81;
    public static final int DEFAULT = 82;
    public static final int FONT_BIG = 83;
    public static final int FONT_MIDDLE = 84;
    public static final int FONT_SMALL = 85;
    /**
     * The color codes jump from 89 to 96, so a color cannot be derived by adding an offset to
     * FONT_COLOR_C20000; use the named constants.
     */
    public static final int FONT_COLOR_C20000 = 86;
    public static final int FONT_COLOR_FE4C40 = 87;
    public static final int FONT_COLOR_920884 = 88;
    public static final int FONT_COLOR_FF9C01 = 89;
    public static final int FONT_COLOR_427500 = 96;
    public static final int FONT_COLOR_427F82 = 97;
    public static final int FONT_COLOR_0071C1 = 98;
    public static final int FONT_COLOR_004080 = 99;
    public static final int FONT_COLOR_808080 = 100;
    public static final int FONT_COLOR_010101 = 101;
    public static final int FONT_COLOR_333333 = 102;
}
