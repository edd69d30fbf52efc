package net.nornenex.app.bbs.view.activity.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nornenex.app.bbs.R;

/**
 * Shows smiley texts as their pictures: text i of R.array.default_smiley_texts is drawn with
 * drawable i of SMILEY_RES_IDS (the order of the smiley grids). The text itself stays in the
 * content, only an image span covers it.
 */
public class SmileyParser {
	/** Same order as R.array.default_smiley_texts and the grids' DEFAULT_SMILEY_RES_IDS. */
	private static final int[] SMILEY_RES_IDS = { R.drawable.smile,
			R.drawable.smile_big, R.drawable.smile_cool,
			R.drawable.smile_blush, R.drawable.smile_tongue,
			R.drawable.smile_evil, R.drawable.smile_wink,
			R.drawable.smile_clown, R.drawable.smile_blackeye,
			R.drawable.smile_sad, R.drawable.smile_shy,
			R.drawable.smile_shock, R.drawable.smile_angry,
			R.drawable.smile_dead, R.drawable.smile_sleepy,
			R.drawable.smile_kisses, R.drawable.smile_approve,
			R.drawable.smile_disapprove, R.drawable.smile_question };

	private final Context mContext;
	private final Pattern mPattern;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();

	public SmileyParser(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(
				R.array.default_smiley_texts);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < texts.length && i < SMILEY_RES_IDS.length; i++) {
			mSmileyToRes.put(texts[i], SMILEY_RES_IDS[i]);
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(texts[i]));
		}
		mPattern = Pattern.compile(regex.toString());
	}

	/**
	 * Returns the text with every smiley text in it covered by its picture.
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
