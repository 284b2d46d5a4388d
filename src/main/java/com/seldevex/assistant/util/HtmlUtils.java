/*
 * Converts between Spanned text and HTML. toHtml walks the text run by run in withinParagraph,
 * wrapping each run in b, u and font tags or writing an img or iframe, while withinStyle escapes
 * the run's characters. fromHtml goes the other way through a TagSoup Parser with HTMLSchema and
 * HtmlToSpannedConverter, and also saves a non-null context in the static mcontext field.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class HtmlUtils {
	public static Context mcontext;


	/** 转换为Html */
	public static String toHtml(Spanned text) {
		StringBuilder out = new StringBuilder();
		withinParagraph(out, text);
		return out.toString();
	}

	/**
	 * 按样式分段，将文本及其粗体、下划线、图片、字号、颜色样式写为Html。
	 */
	private static void withinParagraph(StringBuilder out, Spanned text) {
		int len = text.length();

		List<Integer> absoluteSizeSpanIndex = new ArrayList<Integer>();
		List<Integer> foregroundColorSpanIndex = new ArrayList<Integer>();
		int next;
		for (int i = 0; i < len; i = next) {
			// Each pass covers one run [i, next) over which the set of CharacterStyle spans stays
			// the same.
			next = text.nextSpanTransition(i, len, CharacterStyle.class);
			CharacterStyle[] style = text.getSpans(i, next,
					CharacterStyle.class);

			int bold = -1;
			int underLine = -1;
			String fontStr = "";
			int imgSource = -1;
			absoluteSizeSpanIndex.clear();
			foregroundColorSpanIndex.clear();

			for (int j = 0; j < style.length; j++) {
				if (style[j] instanceof StyleSpan) {
					int s = ((StyleSpan) style[j]).getStyle();

					if ((s & Typeface.BOLD) != 0) {
						bold = 1;
					}
				}
				if (style[j] instanceof UnderlineSpan) {
					underLine = 1;
				}

				if (style[j] instanceof ImageSpan) {
					// If a run has several ImageSpans, only the last one is kept.
					imgSource = j;
				}
				if (style[j] instanceof AbsoluteSizeSpan) {
					absoluteSizeSpanIndex.add(j);
				}
				if (style[j] instanceof ForegroundColorSpan) {
					foregroundColorSpanIndex.add(j);
				}

			}
			if (bold != -1) {
				out.append("<b>");
			}

			if (underLine != -1) {
				out.append("<u>");
			}

			if (imgSource != -1) {
				// Sources ending in png become an img tag; any other source is written as an
				// iframe.
				if(((ImageSpan) style[imgSource]).getSource().endsWith("png")){
					out.append("<img src=\"");
					out.append(((ImageSpan) style[imgSource]).getSource());
					out.append("\">");
				}else{
					out.append("<iframe  class=\"iframe_mov\" frameborder=\"0\" src=\"");
					out.append(((ImageSpan) style[imgSource]).getSource());
					out.append("\" allowfullscreen>");
					out.append("</iframe>");
				}
				// Moving i to next makes the withinStyle call below write nothing, so the
				// placeholder characters under the image are not output as text.
				i = next;
			}
			if(foregroundColorSpanIndex.size()>0){
				for(int j=0;j<foregroundColorSpanIndex.size();j++){
					if(!TextUtils.isEmpty(fontStr)){
						// A second colour span adds another color attribute to the same tag;
						// repeated attributes are handled further down.
						fontStr = fontStr + " color=\"#";
						ForegroundColorSpan  foregroundColorSpan = (ForegroundColorSpan) style[foregroundColorSpanIndex.get(j)];
						// Adding 0x1000000 wraps an opaque alpha byte to zero: 0xFF0000FF becomes
						// 0x000000FF, hex ff, which is padded to 0000ff.
						String color = Integer.toHexString(foregroundColorSpan.getForegroundColor()+0x1000000);
						while (color.length()<6) {
							color = "0" + color;
						}
						fontStr = fontStr + color +"\"";
					}else{
						fontStr = "<font color=\"#";
						ForegroundColorSpan  foregroundColorSpan = (ForegroundColorSpan) style[foregroundColorSpanIndex.get(j)];
						String color = Integer.toHexString(foregroundColorSpan.getForegroundColor()+0x1000000);
						while (color.length()<6) {
							color = "0" + color;
						}
						fontStr = fontStr + color +"\"";
					}

				}

			}


			if(absoluteSizeSpanIndex.size()>0){
				for(int j=0;j<absoluteSizeSpanIndex.size();j++){
					if(TextUtils.isEmpty(fontStr)){
						fontStr = "<font style=\"font-size:";
						// Only sizes 16, 14 and 12 map to a value (the size divided by 50, in
						// rem); any other size leaves font-size empty.
						if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 16){
							fontStr = fontStr + "0.32rem\"";
						}else if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 14){
							fontStr = fontStr + "0.28rem\"";
						}else if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 12){
							fontStr = fontStr + "0.24rem\"";
						}else{
							fontStr = fontStr + "\"";
						}
					}else{
						fontStr = fontStr + "style=\"font-size:";
						if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 16){
							fontStr = fontStr + "0.32rem\"";
						}else if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 14){
							fontStr = fontStr + "0.28rem\"";
						}else if(((AbsoluteSizeSpan)style[absoluteSizeSpanIndex.get(j)]).getSize() == 12){
							fontStr = fontStr + "0.24rem\"";
						}else{
							fontStr = fontStr + "\"";
						}
					}
				}

			}

			if(!TextUtils.isEmpty(fontStr)){
				int errindex = fontStr.indexOf("color");
				int styleindex =fontStr.indexOf("style");
				// When color appears twice, the first color="#010101" is removed; when style
				// appears twice, the first font-size:0.28rem is removed, so these values give way
				// to another span's value. replaceFirst reads both strings as regular expressions.
				if(errindex !=-1){
					if(fontStr.indexOf("color",errindex + 1) !=-1){

						String oldstr = "color=\"#010101\"";
						fontStr = fontStr.replaceFirst(oldstr, "");
					}
				}
				if(styleindex !=-1){
					if(fontStr.indexOf("style",styleindex + 1) !=-1){
						String oldstr = "style=\"font-size:0.28rem\"";

						fontStr = fontStr.replaceFirst(oldstr, "");
					}
				}

				out.append(fontStr + ">");
			}

			withinStyle(out, text, i, next);
			// The font tag is closed whenever a colour or size span exists, which is exactly when
			// fontStr was opened; u and b close in the reverse of their opening order.
			if(foregroundColorSpanIndex.size()>0||absoluteSizeSpanIndex.size()>0){
				out.append("</font>");
			}

			if (underLine != -1) {
				out.append("</u>");
			}
			if (bold != -1) {
				out.append("</b>");
			}
		}
	}

	private static void withinStyle(StringBuilder out, CharSequence text,
			int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);

			// Escapes markup characters. A newline becomes <br> and each space becomes &nbsp;, so
			// runs of spaces survive.
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c == '\n') {

				out.append("<br>");
			} else if (c >= '\uD800' && c <= '\uDFFF') {
				// A valid surrogate pair becomes a numeric reference. D83D DE00 gives 0x10000 +
				// (0x3D << 10) + 0x200 = 128512. A lone surrogate is dropped.
				if (c < '\uDC00' && i + 1 < end) {
					char d = text.charAt(i + 1);
					if (d >= '\uDC00' && d <= '\uDFFF') {
						i++;
						int codepoint = 0x010000 + (((int) c - 0xD800) << 10)
							+ ((int) d - 0xDC00);
						out.append("&#").append(codepoint).append(";");
					}
				}
			} else if (c == ' ') {

				out.append("&nbsp;");
			} else {
				out.append(c);
			}
		}
	}

	/** 解析Html为Spanned */
	public static Spanned fromHtml(Context mcontext, String source,
			Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		// A null context keeps the context stored earlier.
		if (mcontext != null)
		{
			HtmlUtils.mcontext = mcontext;
		}
		Parser parser = new Parser();

		try {
			parser.setProperty(Parser.schemaProperty, new HTMLSchema());
		} catch (SAXNotRecognizedException e) {

			// Schema setup errors from the parser are rethrown unchecked, so callers need no SAX
			// exception handling.
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {

			throw new RuntimeException(e);
		}

		HtmlToSpannedConverter converter = new HtmlToSpannedConverter(source,
			imageGetter, tagHandler, parser);
		return converter.convert();
	}
}
