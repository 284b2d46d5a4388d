/*
 * A multi-line EditText that holds inline images and clickable video thumbnails as HTML tag text
 * covered by image spans, and applies bold, underline, color and size spans to typed or selected
 * text. Images are scaled to 35% of the screen width before they are inserted at the cursor.
 * Setters store pending typing styles in shared fields. The CusTextWatcher registered by each
 * constructor reads those fields after every edit and wraps the newly typed characters in the
 * matching spans. Colors and sizes are passed around as integer style codes, and getColorSpan and
 * getFontSize turn them into real spans.
 */
package com.seldevex.assistant.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.util.DensityUtil;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class RichEditText extends EditText {

    /**
     * Kept only so the video span's click handler can start an activity; set by both constructors.
     */
    private Context mContext;
    private String selection = null;
    /**
     * The range that applySelectionStyle2 styles; a negative value in either bound makes that
     * method return at once.
     */
    private int sStart = -2, sEnd = -2;

    public RichEditText(Context context) {
        super(context);
        this.mContext = context;
        // Registered in every constructor, so typed text picks up the pending styles no matter how
        // the view was built.
        addTextChangedListener(new CusTextWatcher());
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        addTextChangedListener(new CusTextWatcher());
    }

    /**
     * 插入图片
     *
     * @param bitmap   图片
     * @param filePath 图片标记
     */
    public void addImage(Bitmap bitmap, String filePath) {
        // 构建对应的 html 标记
        String pathTag = "<img src=\"" + filePath + "\"/>";

        // The span covers the whole tag, so the text keeps the HTML markup for export while the
        // image is drawn over it; the span's source records filePath.
        SpannableString spanString = new SpannableString(pathTag);

        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        // Example: a 1080 px wide screen gives zoomWidth 378, and an 800x600 bitmap gives
        // zoomHeight (int)(378 / 800f * 600) = 283, which keeps the aspect ratio.
        int zoomWidth = (int) (DensityUtil.getScreenWidth() * 0.35);
        int zoomHeight = (int) (zoomWidth / (float) bmWidth * bmHeight);

        bitmap = zoomImage(bitmap, zoomWidth, zoomHeight);
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        // ImageSpan sizes itself from the drawable's bounds; without them the image would take up
        // no space.
        bitmapDrawable.setBounds(0, 0, zoomWidth, zoomHeight);
        //用ImageSpan对象替换<img>
        ImageSpan imgSpan = new ImageSpan(bitmapDrawable, filePath);
        spanString.setSpan(imgSpan, 0, pathTag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = getSelectionStart();
        // With no selection (-1) the tag is appended at the end instead of inserted.
        if (start >= 0) {
            getText().insert(start, spanString);
        } else {
            start = getText().length();
            getText().append(spanString);
        }
        // The newline is added at the end of the whole text, not directly after the tag.
        append("\n");
        // Puts the cursor just past the inserted tag; start was set to the old length when there
        // was no cursor, so this also works for appends.
        setSelection(spanString.length() + start, spanString.length() + start);
    }

    /**
     * 插入视频
     *
     * @param filePath 图片标记
     */
    public void addImageVideo(Drawable d, final String filePath) {
        // Delegates with an empty url, so the click behaviour depends only on filePath.
        addImageVideo(d, "", filePath);

    }

    /**
     * 插入视频
     *
     * @param url      图片地址
     * @param filePath 图片标记
     */
    public void addImageVideo(Drawable bitmap, String url, final String filePath) {
        // 构建对应的 html 标记
        String pathTag = "<iframe  src=\"" + filePath + "\"/>";

        SpannableString spanString = new SpannableString(pathTag);

        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap b = ((BitmapDrawable) bitmap).getBitmap();
        int bmWidth = b.getWidth();
        int bmHeight = b.getHeight();
        // Same 35%-of-screen-width scaling as addImage, keeping the thumbnail's aspect ratio.
        int zoomWidth = (int) (DensityUtil.getScreenWidth() * 0.35);
        int zoomHeight = (int) (zoomWidth / (float) bmWidth * bmHeight);

        b = zoomImage(b, zoomWidth, zoomHeight);

        Drawable bitmapDrawable = new BitmapDrawable(b);

        bitmapDrawable.setBounds(0, 0, zoomWidth, zoomHeight);

        // Unlike addImage, the span here reacts to clicks, but only for http-style paths.
        ClickableImageSpan imageSpan = new ClickableImageSpan(bitmapDrawable, filePath) {

            @Override
            public void onClick(View widget) {
                // Any failure while opening the link, for example no app able to handle the URI,
                // is caught and ignored, so the click simply does nothing.
                try {
                    // Only paths that start with "http" are opened, and they are trimmed before
                    // parsing; local paths do nothing on click.
                    if (!filePath.isEmpty() && filePath.startsWith("http")) {
                        Uri uri = Uri.parse(filePath.trim());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        };
        spanString.setSpan(imageSpan, 0, pathTag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = getSelectionStart();
        if (start >= 0) {
            getText().insert(start, spanString);
        } else {
            start = getText().length();
            getText().append(spanString);
        }
        append("\n");
        setSelection(spanString.length() + start, spanString.length() + start);
    }

    /**
     * 缩放图片
     */
    private Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // A target width of 0 means keep the original size, so both scale factors become 1.
        if (newWidth == 0) {
            newWidth = width;
            newHeight = height;
        }
        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = (float) newWidth / width;
        // With the addImage example, sx = 378 / 800 = 0.4725 and sy = 283 / 600 ≈ 0.4717.
        // createBitmap applies these factors to the full source area, with filtering turned on.
        float sy = (float) newHeight / height;
        // 设置缩放比例
        matrix.postScale(sx, sy);
        // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }


    /**
     * Pending typing styles that CusTextWatcher applies to new text. The value -100 in color or
     * fontSize means no color or size span is added.
     */
    private boolean underlining = false;
    private boolean bolding = false;
    private int color = -100;
    private int fontSize = -100;

    /**
     * Text length seen by the watcher's last pass. Edits that leave the length unchanged are
     * skipped.
     */
    private int charCount = 0;

    /**
     * Restyles just the characters inserted by the latest edit. onTextChanged records where they
     * are, and afterTextChanged wraps them in spans built from the pending style fields.
     */
    public class CusTextWatcher implements TextWatcher {

        /**
         * Offset and length of the inserted run from the last onTextChanged call, which
         * afterTextChanged reads.
         */
        private int start, count;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Example: typing "c" after "ab" gives start 2 and count 1, so afterTextChanged later
            // styles the range 2 to 3.
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Restyling replaces text but keeps its length. Together with the listener removal
            // below, this keeps the watcher from reacting to its own edits.
            if (charCount != s.length()) {
                charCount = s.length();

                // The replace calls below would otherwise fire this watcher again, recursively, in
                // the middle of the edit.
                removeTextChangedListener(this);

                // Copies the newly inserted characters, so spans can be attached to them and the
                // copy written back over the same range.
                CharSequence sequences = s.subSequence(start, start + count);
                SpannableString spannableString = new SpannableString(sequences);

                // Every branch adds its span to the same spannableString and replaces the range
                // again. Each later replace therefore also carries the spans added by the earlier
                // branches.
                if (bolding) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getEditableText().replace(start, start + count, spannableString);
                }
                if (underlining) {
                    spannableString.setSpan(new UnderlineSpan(), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getEditableText().replace(start, start + count, spannableString);
                }
                if (color != -100) {
                    spannableString.setSpan(getColorSpan(color), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getEditableText().replace(start, start + count, spannableString);
                }
                if (fontSize != -100) {
                    spannableString.setSpan(getFontSize(fontSize), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getEditableText().replace(start, start + count, spannableString);
                }
                // Re-registers the watcher only after every replace is done, so the next user edit
                // is seen again.
                addTextChangedListener(this);
            }

        }
    }

    public void setUnderlining(boolean enable) {
        this.underlining = enable;

    }

    public void setBolding(boolean enable) {
        this.bolding = enable;
    }

    /**
     * Takes a style code such as 87, not an ARGB color, because getColorSpan switches on these
     * codes; -100 turns color off.
     */
    public void setColor(int colorValue) {
        this.color = colorValue;
    }

    /**
     * Takes one of the font size codes 83, 84 or 85; -100 turns the size span off.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
    }

    public String getSelection() {
        return selection;
    }

    /**
     * selection 类型
     */
    private static final int BballweiExamPaperStyleBold = 64;
    /**
     * Style codes shared by applySelectionStyle2, setColor, setFontSize, getColorSpan and
     * getFontSize. Colors and sizes are identified by these numbers rather than by actual color or
     * pixel values.
     */
    private static final int BballweiExamPaperStyleUnderline = 66;
    private static final int BballweiExamPaperStyleBlue = 86;
    private static final int BballweiExamPaperStyleRed = 87;
    private static final int BballweiExamPaperStylePurple = 88;
    private static final int BballweiExamPaperStyleOrange = 89;
    private static final int BballweiExamPaperStyleGreen = 96;
    private static final int BballweiExamPaperStyleCyan = 97;
    private static final int BballweiExamPaperStyleBlueDeep = 98;
    private static final int BballweiExamPaperStyleBlueDeepDeep = 99;
    private static final int BballweiExamPaperStyleGrey = 100;
    private static final int BballweiExamPaperStyleBlack = 101;
    private static final int BballweiExamPaperStyleFontsizeLest = 85;
    private static final int BballweiExamPaperStyleFontsizeSmall = 84;
    private static final int BballweiExamPaperStyleFontsizeNormal = 83;
    private static final int BballweiExamPaperStyleDelete = 82;

    public void applySelectionStyle(int selectionStyle) {
    }

    public void applySelectionStyle2(int selectionStyle) {
        // Without a valid range, nothing is styled and selection is reset to null.
        if (sStart < 0 || sEnd < 0) {
            selection = null;
            return;
        }

        Editable e = getText();
        // Collects the style codes already present in the range, and later uses them to decide
        // whether bold or underline should be switched on or off.
        ArrayList<Integer> characterStyle = new ArrayList<Integer>();
        for (CharacterStyle style : e.getSpans(sStart, sEnd, CharacterStyle.class)) {
            if (style instanceof StyleSpan) {
                // StyleSpan contributes its Typeface value, for example BOLD = 1. That lies
                // outside the range of the style codes, so both can share the list without
                // clashing.
                characterStyle.add(((StyleSpan) style).getStyle());
            }

            if (style instanceof UnderlineSpan) {
                characterStyle.add(BballweiExamPaperStyleUnderline);
            }

            if (style instanceof ForegroundColorSpan) {
                ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) style;
                int fs = foregroundColorSpan.getForegroundColor();

                // A color span is mapped back to its style code by comparing it with each color
                // resource; a color that matches none of them adds no code.
                if (fs == getResources().getColor(
                        R.color.bbzx_ta_c2000)) {
                    characterStyle.add(BballweiExamPaperStyleBlue);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_fe4c40)) {
                    characterStyle.add(BballweiExamPaperStyleRed);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_920884)) {
                    characterStyle.add(BballweiExamPaperStylePurple);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_ff9c01)) {
                    characterStyle.add(BballweiExamPaperStyleOrange);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_427500)) {
                    characterStyle.add(BballweiExamPaperStyleGreen);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_427f82)) {
                    characterStyle.add(BballweiExamPaperStyleCyan);
                } else if (fs == getResources()
                        .getColor(R.color.bbzx_ta_0071c1)) {
                    characterStyle.add(BballweiExamPaperStyleBlueDeep);
                } else if (fs == getResources().getColor(
                        R.color.bbzx_ta_004080)) {
                    characterStyle.add(BballweiExamPaperStyleBlueDeepDeep);
                } else if (fs == getResources()
                        .getColor(R.color.bbzx_ta_808080)) {
                    characterStyle.add(BballweiExamPaperStyleGrey);
                } else if (fs == getResources()
                        .getColor(R.color.bbzx_ta_010101)) {
                    characterStyle.add(BballweiExamPaperStyleBlack);
                }
            }

            if (style instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan absoluteSizeSpan = (AbsoluteSizeSpan) style;
                int fSzie = absoluteSizeSpan.getSize();

                // Only 16, 14 and 12 map back to the Normal, Small and smallest size codes; any
                // other size adds no code.
                if (fSzie == 16) {
                    characterStyle
                            .add(BballweiExamPaperStyleFontsizeNormal);
                } else if (fSzie == 14) {
                    characterStyle.add(BballweiExamPaperStyleFontsizeSmall);
                } else if (fSzie == 12) {
                    characterStyle.add(BballweiExamPaperStyleFontsizeLest);
                }
            }
        }

        // Bold and underline toggle, the delete code removes every character style in the range,
        // color codes add a new color span, and size codes replace any existing size spans.
        switch (selectionStyle) {
            case BballweiExamPaperStyleBold:// 加粗
                // Bold is removed only if some span overlapping the range is already bold;
                // otherwise a new bold span covers the range.
                if (!characterStyle.contains(Typeface.BOLD)) {
                    // 加粗
                    e.setSpan(new StyleSpan(Typeface.BOLD), sStart, sEnd,
                            1);
                } else {
                    // 取消加粗
                    for (CharacterStyle style : e.getSpans(sStart, sEnd,
                            CharacterStyle.class)) {
                        if (style instanceof StyleSpan) {
                            if (((StyleSpan) style).getStyle() == Typeface.BOLD) {
                                e.removeSpan(style);
                            }
                        }
                    }
                }
                break;

            case BballweiExamPaperStyleUnderline:// 下划线
                // Any underline overlapping the range switches underlining off, and the whole span
                // is removed even where it reaches beyond the range.
                if (!characterStyle
                        .contains(BballweiExamPaperStyleUnderline)) {
                    // 下划线
                    e.setSpan(new UnderlineSpan(), sStart, sEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 取消下划线
                    for (CharacterStyle style : e.getSpans(sStart, sEnd,
                            CharacterStyle.class)) {
                        if (style instanceof UnderlineSpan) {
                            e.removeSpan(style);
                        }
                    }
                }
                break;
            // Removes every CharacterStyle that overlaps the range, including spans that reach
            // past sStart or sEnd.
            case BballweiExamPaperStyleDelete:// 清除格式
                // 去除所有的style
                for (CharacterStyle style : e.getSpans(sStart, sEnd,
                        CharacterStyle.class)) {
                    e.removeSpan(style);
                }
                break;

            // Each color case adds a ForegroundColorSpan and leaves any existing color spans in
            // place.
            case BballweiExamPaperStyleBlue:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_c2000)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleRed:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_fe4c40)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStylePurple:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_920884)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleOrange:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_ff9c01)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleGreen:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_427500)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleCyan:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_427f82)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleBlueDeep:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_0071c1)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleBlueDeepDeep:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_004080)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleGrey:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_808080)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleBlack:
                // 前景色为
                e.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.bbzx_ta_010101)), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            // Existing size spans are removed first, so a single size span covers the range
            // afterwards.
            case BballweiExamPaperStyleFontsizeNormal:
                // 删除其余的
                for (CharacterStyle style : e.getSpans(sStart, sEnd,
                        CharacterStyle.class)) {
                    if (style instanceof AbsoluteSizeSpan) {
                        e.removeSpan(style);
                    }
                }

                e.setSpan(new AbsoluteSizeSpan(16, true), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleFontsizeSmall:
                // 删除其余的
                for (CharacterStyle style : e.getSpans(sStart, sEnd,
                        CharacterStyle.class)) {
                    if (style instanceof AbsoluteSizeSpan) {
                        e.removeSpan(style);
                    }
                }

                e.setSpan(new AbsoluteSizeSpan(14, true), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BballweiExamPaperStyleFontsizeLest:
                // 删除其余的
                for (CharacterStyle style : e.getSpans(sStart, sEnd,
                        CharacterStyle.class)) {
                    if (style instanceof AbsoluteSizeSpan) {
                        e.removeSpan(style);
                    }
                }

                e.setSpan(new AbsoluteSizeSpan(12, true), sStart, sEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the pending typing style to the black color code and the small size code, so text typed
     * after this call gets both spans.
     */
    public void setStyle() {
        this.color = BballweiExamPaperStyleBlack;
        this.fontSize = BballweiExamPaperStyleFontsizeSmall;
    }

    /**
     * Builds a new span on each call, because attaching the same span object again would move it
     * instead of adding a second one.
     */
    private ForegroundColorSpan getColorSpan(int color) {
        ForegroundColorSpan colorSpan = null;
        switch (color) {
            case BballweiExamPaperStyleBlue: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_c2000));
                break;
            }
            case BballweiExamPaperStyleRed: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_fe4c40));
                break;
            }
            case BballweiExamPaperStylePurple: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_920884));
                break;
            }
            case BballweiExamPaperStyleOrange: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_ff9c01));
                break;
            }
            case BballweiExamPaperStyleGreen: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_427500));
                break;
            }
            case BballweiExamPaperStyleCyan: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_427f82));
                break;
            }
            case BballweiExamPaperStyleBlueDeep: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_0071c1));
                break;
            }
            case BballweiExamPaperStyleBlueDeepDeep: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_004080));
                break;
            }
            case BballweiExamPaperStyleGrey: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_808080));
                break;
            }
            case BballweiExamPaperStyleBlack: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_010101));
                break;
            }
            // Code 102 has no named constant but still maps to its own color resource.
            case 102: {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bbzx_ta_text_color_333));
                break;
            }
            // Any other code, including the -100 unset value, gives null.
            default: {
                colorSpan = null;
                break;
            }
        }
        return colorSpan;
    }

    /**
     * Maps size codes to dip sizes: 83 to 16, 84 to 14, 85 to 12; any other value gives null.
     */
    private AbsoluteSizeSpan getFontSize(int fontSize) {
        AbsoluteSizeSpan absoluteSizeSpan = null;
        switch (fontSize) {
            case BballweiExamPaperStyleFontsizeNormal: {
                absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                break;
            }

            case BballweiExamPaperStyleFontsizeSmall: {
                absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
                break;
            }
            case BballweiExamPaperStyleFontsizeLest: {
                absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                break;
            }
            default: {
                absoluteSizeSpan = null;
            }
        }
        return absoluteSizeSpan;
    }

}
