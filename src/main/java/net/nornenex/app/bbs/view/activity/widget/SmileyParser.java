/*
 * Builds, once per instance, a map from each smiley text to its drawable and one regex alternation
 * of all the texts. replace then scans any text with that regex and lays an ImageSpan over each
 * match. Both the map and the pattern are built in the constructor and only read afterwards.
 */
package net.nornenex.app.bbs.view.activity.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.view.activity.TopicEditDialog;

/**
 * Shows smiley texts as their pictures: text i of R.array.default_smiley_texts is drawn with
 * drawable i of SMILEY_RES_IDS (the order of the smiley grids). The text itself stays in the
 * content, only an image span covers it.
 */
public class SmileyParser {
	/** The smiley grids' drawables, in the order of R.array.default_smiley_texts. */
	private static final int[] SMILEY_RES_IDS = TopicEditDialog.DEFAULT_SMILEY_RES_IDS;

	private final Context mContext;
	private final Pattern mPattern;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();

	public SmileyParser(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(
				R.array.default_smiley_texts);
		StringBuilder regex = new StringBuilder();
		// Stops at the shorter of the two arrays, so extra texts or drawables are dropped rather
		// than misaligned.
		for (int i = 0; i < texts.length && i < SMILEY_RES_IDS.length; i++) {
			mSmileyToRes.put(texts[i], SMILEY_RES_IDS[i]);
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoted so regex characters in a smiley text, such as ( or *, match literally.
			regex.append(Pattern.quote(texts[i]));
		}
		// Alternation tries texts in array order, so if one text is a prefix of a later one, the
		// earlier, shorter text wins at that position.
		mPattern = Pattern.compile(regex.toString());
	}

	/**
	 * Returns the text with every smiley text in it covered by its picture.
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Each match is one of the quoted texts, all of which are keys of the map.
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
