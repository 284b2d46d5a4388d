/*
 * Converts an HTML string into styled text as a SAX ContentHandler fed by a TagSoup parser.
 * convert registers itself, parses, and returns the builder that the callbacks filled. A start tag
 * leaves a zero-length Mark holding the spans to apply, and the matching end tag spreads them over
 * the text appended since. characters collapses whitespace as it appends. A second convert call
 * appends another copy to the same builder.
 */
package com.seldevex.assistant.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

/**
 * Turns HTML into styled text for HtmlUtils.fromHtml: br, p, div, b/strong, i/em, u, font color,
 * a href, img (drawn by the ImageGetter) and h1-h6; other tags go to the TagHandler.
 */
class HtmlToSpannedConverter implements ContentHandler {

    /**
     * Indexed by heading level minus one: h1 is 1.5 times the size and h6 keeps the size, only
     * bold.
     */
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final String mSource;
    private final Html.ImageGetter mImageGetter;
    private final Html.TagHandler mTagHandler;
    private final Parser mReader;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /** An open tag; its spans cover the text up to the closing tag. */
    private static class Mark {
        final String tag;
        /**
         * May be empty, e.g. a font without a usable color, so the end tag still removes this Mark
         * and not an outer one.
         */
        final Object[] spans;

        Mark(String tag, Object... spans) {
            this.tag = tag;
            this.spans = spans;
        }
    }

    public HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
                                  Parser parser) {
        mSource = source;
        mImageGetter = imageGetter;
        mTagHandler = tagHandler;
        mReader = parser;
    }

    public Spanned convert() {
        mReader.setContentHandler(this);
        try {
            mReader.parse(new InputSource(new StringReader(mSource)));
        } catch (IOException | SAXException e) {
            // Parse failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
        return mBuilder;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            case "br":
                // A br is written at its end tag.
                break;
            case "p":
            case "div":
                // A paragraph starts a new line only if the text does not already end with one.
                newLine();
                break;
            case "b":
            case "strong":
                start(tag, new StyleSpan(Typeface.BOLD));
                break;
            case "i":
            case "em":
                start(tag, new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
                start(tag, new UnderlineSpan());
                break;
            case "font":
                Integer color = parseColor(attributes.getValue("", "color"));
                start(tag, color == null ? new Object[0] : new Object[]{new ForegroundColorSpan(color)});
                break;
            case "a":
                String href = attributes.getValue("", "href");
                start(tag, href == null ? new Object[0] : new Object[]{new URLSpan(href)});
                break;
            case "img":
                String src = attributes.getValue("", "src");
                // With no getter or no src, the image is dropped and no character is added.
                Drawable d = mImageGetter == null || src == null ? null : mImageGetter.getDrawable(src);
                if (d != null) {
                    int len = mBuilder.length();
                    // The object replacement character gives the ImageSpan one character to cover,
                    // and src becomes its getSource().
                    mBuilder.append('\uFFFC');
                    mBuilder.setSpan(new ImageSpan(d, src), len, len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            default:
                // Only h1 to h6 are headings; h7 or hr go to the TagHandler.
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    newLine();
                    start(tag, new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(HEADER_SIZES[tag.charAt(1) - '1']));
                } else if (mTagHandler != null) {
                    // The handler gets the builder and the parser as the XMLReader.
                    mTagHandler.handleTag(true, tag, mBuilder, mReader);
                }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            case "br":
                // Always appends, so two br tags give two line breaks, unlike newLine.
                mBuilder.append('\n');
                break;
            case "p":
            case "div":
                newLine();
                break;
            case "b":
            case "strong":
            case "i":
            case "em":
            case "u":
            case "font":
            case "a":
                end(tag);
                break;
            case "img":
                break;
            default:
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    end(tag);
                    newLine();
                } else if (mTagHandler != null) {
                    mTagHandler.handleTag(false, tag, mBuilder, mReader);
                }
        }
    }

    /** Text, with runs of spaces and line breaks shown as one space and none at a line start. */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                char pred;
                if (sb.length() > 0) {
                    pred = sb.charAt(sb.length() - 1);
                } else {
                    // At the document start the preceding character counts as a line break, so
                    // leading whitespace is dropped; later it is the builder's last character, so
                    // runs split across calls still collapse.
                    pred = mBuilder.length() == 0 ? '\n' : mBuilder.charAt(mBuilder.length() - 1);
                }
                // E.g. "a \n  b" becomes "a b".
                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }
        mBuilder.append(sb);
    }

    private void newLine() {
        int len = mBuilder.length();
        // An empty builder gets no leading line break.
        if (len > 0 && mBuilder.charAt(len - 1) != '\n') {
            mBuilder.append('\n');
        }
    }

    private void start(String tag, Object... spans) {
        int len = mBuilder.length();
        // A zero-length SPAN_MARK_MARK span stays at its offset while text is appended after it,
        // so it records where the element began.
        mBuilder.setSpan(new Mark(tag, spans), len, len, Spannable.SPAN_MARK_MARK);
    }

    private void end(String tag) {
        Mark[] marks = mBuilder.getSpans(0, mBuilder.length(), Mark.class);
        // Walking back takes the most recent Mark with this tag, so nested same tags close
        // innermost first.
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(tag)) {
                int where = mBuilder.getSpanStart(marks[i]);
                int len = mBuilder.length();
                mBuilder.removeSpan(marks[i]);
                // An element with no text gets no spans, but its Mark is still removed.
                if (where != len) {
                    for (Object span : marks[i].spans) {
                        mBuilder.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Only one Mark is closed; an end tag with no open Mark changes nothing.
                return;
            }
        }
    }

    private static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The remaining SAX callbacks contribute nothing to the output, including whitespace the
     * parser reports as ignorable.
     */
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }
}
