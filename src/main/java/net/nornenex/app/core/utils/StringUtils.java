/*
 * Static helpers for the app's text: emptiness and display-length checks, full-width to half-width
 * conversion, timestamp formatting, pulling an event number out of text or resizing an image URL,
 * adding spans to Weibo text, and splitting HTML into views. The HTML split walks img tags with a
 * regex and keeps smiley images inline for HtmlImageGetter. Every other image gets its own
 * ImageView, preceded by a TextView holding the text gathered before it.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、时间与 HTML 的工具方法
 */
public class StringUtils {

	/** 例：2013年05月20日 */
	public static final SimpleDateFormat yyyy_年_MM_月_dd_日 = new SimpleDateFormat("yyyy年MM月dd日");

	/** 微博正文中链接的颜色 */
	private static final int LINK_COLOR = 0xFF2A6496;

	private static final Pattern EVENT_ID = Pattern.compile("eventID=(\\d+)");
	private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>",
			Pattern.CASE_INSENSITIVE);
	/** 表情图片（smile*.gif）留在文字中，由 HtmlImageGetter 换成本地图片 */
	private static final Pattern SMILEY = Pattern.compile("(^|/)smile[a-z_]*\\.gif$");
	private static final Pattern WEIBO_LINK = Pattern.compile(
			"(https?://[A-Za-z0-9./?%&=_\\-#~:+]+)|(@[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+)|(#[^#]+#)");

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 显示长度：中文等非 ASCII 字符计 2，其余计 1
	 */
	public static int length(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// For example, "ab中" counts 1+1+2 = 4; every char at or above 128 counts 2, accented
			// Latin letters included.
			len += str.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/**
	 * 是否只由英文字母和数字组成
	 */
	public static boolean isNumOrLetter(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	/**
	 * 全角转半角
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit 65248 above their ASCII twins, so U+FF21
				// becomes 'A'; the ideographic space is handled above and becomes a plain space.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 毫秒时间转为 "yyyy-MM-dd HH:mm"
	 */
	public static String getDate2LongTime(long millis) {
		// A new formatter is built on each call, so the pattern applies with the JVM's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * 以文本给出的秒数时间转为 "yyyy-MM-dd HH:mm"；不是数字时原样返回
	 */
	public static String getLongTime2Date2(String time) {
		try {
			// Seconds are multiplied by 1000 to get milliseconds, after trimming. Null, empty or
			// non-numeric text throws inside the try and comes back unchanged.
			return getDate2LongTime(Long.parseLong(time.trim()) * 1000L);
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 秒数时间转为简短的 "yyyy-MM-dd"
	 */
	public static String getBriefTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
	}

	/**
	 * 从活动邀请的内容中取活动编号：内容中第一个 "eventID=数字"（如活动链接
	 * ...?eventID=123）。找不到时为 0。
	 */
	public static int getEventID(String msgContent) {
		if (msgContent != null) {
			Matcher m = EVENT_ID.matcher(msgContent);
			if (m.find()) {
				try {
					// \d+ can exceed the int range, e.g. an eleven-digit number; the parse then
					// fails and the method falls through to 0.
					return Integer.parseInt(m.group(1));
				} catch (NumberFormatException e) {
				}
			}
		}
		return 0;
	}

	/**
	 * 中等尺寸的图片地址：地址带 size 参数时（如 avatar?uid=3&size=small）改为 size=middle，
	 * 否则图片只有一种尺寸，地址不变
	 */
	public static String getMidelImageUrl(String url) {
		if (isEmpty(url)) {
			return url;
		}
		// Only the first size parameter changes, and everything up to the next & or # is replaced,
		// e.g. "avatar?uid=3&size=small" becomes "avatar?uid=3&size=middle".
		return url.replaceFirst("([?&]size=)[^&#]*", "$1middle");
	}

	/**
	 * 在 index 处插入一段带前景色的文字
	 */
	public static void insertTextColor(Editable editable, int index, String text, int color) {
		editable.insert(index, text);
		// The span covers exactly the inserted text; EXCLUSIVE_EXCLUSIVE keeps text typed later at
		// either edge uncoloured.
		editable.setSpan(new ForegroundColorSpan(color), index, index + text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 微博正文加链接：网址为 URLSpan，@用户名 与 #话题# 着色
	 */
	public static CharSequence weiboContentLink(String content) {
		if (content == null) {
			return "";
		}
		SpannableString sp = new SpannableString(content);
		Matcher m = WEIBO_LINK.matcher(content);
		while (m.find()) {
			if (m.group(1) != null) {
				// URL matches become clickable links, while mentions and topics only get the
				// colour span and are not clickable.
				sp.setSpan(new URLSpan(m.group(1)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sp.setSpan(new ForegroundColorSpan(LINK_COLOR), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sp;
	}

	/**
	 * 把 HTML 拆成视图：文字段为 TextView（表情图片留在文字中），其余每个 img 为一个
	 * ImageView，其 tag 为图片地址 src。图片由调用者加载。
	 */
	public static List<View> generateViewByHtml(Context context, String html) {
		List<View> views = new ArrayList<View>();
		if (html == null) {
			return views;
		}
		Matcher m = IMG.matcher(html);
		StringBuilder text = new StringBuilder();
		int last = 0;
		while (m.find()) {
			String src = m.group(1);
			// Copies the text between the previous tag and this one into the pending text.
			text.append(html, last, m.start());
			if (SMILEY.matcher(src).find()) {
				// A smiley keeps its whole img tag in the pending text, so Html.fromHtml renders
				// it in line.
				text.append(m.group());
			} else {
				// The text gathered so far is flushed before the image, so views keep document
				// order; addTextView adds nothing for empty text, so adjacent images leave no
				// empty TextView.
				addTextView(context, views, text.toString());
				text.setLength(0);
				ImageView imageView = new ImageView(context);
				imageView.setTag(src);
				views.add(imageView);
			}
			last = m.end();
		}
		// Text after the last img becomes the final TextView. HTML with no img yields one
		// TextView, and an empty string yields no view at all.
		text.append(html.substring(last));
		addTextView(context, views, text.toString());
		return views;
	}

	private static void addTextView(Context context, List<View> views, String html) {
		if (html.length() == 0) {
			return;
		}
		TextView textView = new TextView(context);
		// The text is still HTML at this point: fromHtml renders the markup, and HtmlImageGetter
		// supplies the images of the smiley tags kept above.
		textView.setText(Html.fromHtml(html, new HtmlImageGetter(textView, context), null));
		views.add(textView);
	}
}
