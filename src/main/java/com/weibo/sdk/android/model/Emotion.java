/*
 * Builds a static lookup table from emotion tokens, written as a bracketed word, to drawable
 * resource IDs. Text display code can swap a matched token for its image. The table is filled once
 * when the class is first initialized, and every caller reads the same shared map.
 */
package com.weibo.sdk.android.model;

import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.bbs.R;

/**
 * Holds only static data and needs no instance; the map is usable as soon as the class has loaded.
 */
public class Emotion {
	/**
	 * A key is the full token including both square brackets, and a value is an R.drawable ID.
	 * Because this is a HashMap, iterating it does not follow the order of the puts below, so a
	 * picker that needs a fixed order must sort or keep its own list. The field is public and
	 * non-final, so any code can add entries or replace the map.
	 */
	public static Map<String, Integer> emotionMap = new HashMap<String, Integer>();
	static {
		// Every key here is distinct, so no put overwrites an earlier one. Because each key ends
		// with "]", a substring search for "[怒]" does not match inside "[怒骂]", and "[心]" does not
		// match inside "[伤心]".
		emotionMap.put("[草泥马]", R.drawable.shenshou_thumb);
		emotionMap.put("[神马]", R.drawable.horse2_thumb);
		emotionMap.put("[浮云]", R.drawable.fuyun_thumb);
		emotionMap.put("[给力]", R.drawable.geili_thumb);
		emotionMap.put("[围观]", R.drawable.wg_thumb);
		emotionMap.put("[威武]", R.drawable.vw_thumb);
		emotionMap.put("[熊猫]", R.drawable.panda_thumb);
		emotionMap.put("[兔子]", R.drawable.rabbit_thumb);
		emotionMap.put("[奥特曼]", R.drawable.otm_thumb);
		emotionMap.put("[囧]", R.drawable.j_thumb);
		emotionMap.put("[互粉]", R.drawable.hufen_thumb);
		emotionMap.put("[礼物]", R.drawable.liwu_thumb);
		emotionMap.put("[呵呵]", R.drawable.smilea_thumb);
		emotionMap.put("[嘻嘻]", R.drawable.tootha_thumb);
		// Lookup example: get("[哈哈]") returns R.drawable.laugh. get("哈哈") without brackets returns
		// null.
		emotionMap.put("[哈哈]", R.drawable.laugh);
		emotionMap.put("[可爱]", R.drawable.tza_thumb);
		emotionMap.put("[可怜]", R.drawable.kl_thumb);
		emotionMap.put("[挖鼻屎]", R.drawable.kbsa_thumb);
		emotionMap.put("[吃惊]", R.drawable.cj_thumb);
		emotionMap.put("[害羞]", R.drawable.shamea_thumb);
		emotionMap.put("[挤眼]", R.drawable.zy_thumb);
		emotionMap.put("[闭嘴]", R.drawable.bz_thumb);
		emotionMap.put("[鄙视]", R.drawable.bs2_thumb);
		emotionMap.put("[爱你]", R.drawable.lovea_thumb);
		emotionMap.put("[泪]", R.drawable.sada_thumb);
		emotionMap.put("[偷笑]", R.drawable.heia_thumb);
		emotionMap.put("[亲亲]", R.drawable.qq_thumb);
		emotionMap.put("[生病]", R.drawable.sb_thumb);
		emotionMap.put("[太开心]", R.drawable.mb_thumb);
		emotionMap.put("[懒得理你]", R.drawable.ldln_thumb);
		emotionMap.put("[右哼哼]", R.drawable.yhh_thumb);
		emotionMap.put("[左哼哼]", R.drawable.zhh_thumb);
		emotionMap.put("[嘘]", R.drawable.x_thumb);
		emotionMap.put("[衰]", R.drawable.cry);
		emotionMap.put("[委屈]", R.drawable.wq_thumb);
		emotionMap.put("[吐]", R.drawable.t_thumb);
		emotionMap.put("[打哈欠]", R.drawable.k_thumb);
		emotionMap.put("[抱抱]", R.drawable.bba_thumb);
		emotionMap.put("[怒]", R.drawable.angrya_thumb);
		emotionMap.put("[疑问]", R.drawable.yw_thumb);
		emotionMap.put("[馋嘴]", R.drawable.cza_thumb);
		emotionMap.put("[拜拜]", R.drawable.bye_thumb);
		emotionMap.put("[思考]", R.drawable.sk_thumb);
		emotionMap.put("[汗]", R.drawable.sweata_thumb);
		emotionMap.put("[困]", R.drawable.sleepya_thumb);
		emotionMap.put("[睡觉]", R.drawable.sleepa_thumb);
		emotionMap.put("[钱]", R.drawable.money_thumb);
		emotionMap.put("[失望]", R.drawable.sw_thumb);
		emotionMap.put("[酷]", R.drawable.cool_thumb);
		emotionMap.put("[花心]", R.drawable.hsa_thumb);
		emotionMap.put("[哼]", R.drawable.hatea_thumb);
		emotionMap.put("[鼓掌]", R.drawable.gza_thumb);
		emotionMap.put("[晕]", R.drawable.dizzya_thumb);
		emotionMap.put("[悲伤]", R.drawable.bs_thumb);
		emotionMap.put("[抓狂]", R.drawable.crazya_thumb);
		emotionMap.put("[黑线]", R.drawable.h_thumb);
		emotionMap.put("[阴险]", R.drawable.yx_thumb);
		emotionMap.put("[怒骂]", R.drawable.nm_thumb);
		emotionMap.put("[心]", R.drawable.hearta_thumb);
		emotionMap.put("[伤心]", R.drawable.unheart);
		emotionMap.put("[猪头]", R.drawable.pig);
		// Matching uses String.equals, so the two ASCII keys are case-sensitive: "[ok]" and
		// "[good]" match, while "[OK]" returns null.
		emotionMap.put("[ok]", R.drawable.ok_thumb);
		emotionMap.put("[耶]", R.drawable.ye_thumb);
		emotionMap.put("[good]", R.drawable.good_thumb);
		emotionMap.put("[不要]", R.drawable.no_thumb);
		emotionMap.put("[赞]", R.drawable.z2_thumb);
		emotionMap.put("[来]", R.drawable.come_thumb);
		emotionMap.put("[弱]", R.drawable.sad_thumb);
		emotionMap.put("[蜡烛]", R.drawable.lazu_thumb);
		emotionMap.put("[钟]", R.drawable.clock_thumb);
		emotionMap.put("[话筒]", R.drawable.m_thumb);
		emotionMap.put("[蛋糕]", R.drawable.cake);
	}
}
