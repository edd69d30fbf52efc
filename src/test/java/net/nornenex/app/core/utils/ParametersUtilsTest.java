/*
 * Checks ParametersUtils on a CreateTopicParam subclass. convertParam turns its fields into
 * name-value pairs, which are copied here into an ordered map so one string compare covers them.
 * generateAuth must equal Md5Util.encryptHMAC of the joined values.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.nornenex.app.bbs.model.param.CreateTopicParam;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametersUtilsTest {

	/** A param that carries a serial version constant, as a Serializable one does. */
	static class VersionedTopicParam extends CreateTopicParam {
		/**
		 * Exists only so the form check can show that a static field is not posted.
		 */
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Every instance field of a param is posted under its own name, in name order, with "" for null
	 * and 0, and no static field is; the auth value signs the non-empty values joined by commas in
	 * that order.
	 */
	@Test
	public void formFieldsAndAuth() throws Exception {
		CreateTopicParam param = new VersionedTopicParam();
		param.setSlug("forum");
		param.setPosition("mountain");
		param.setTopicTitle("秦岭穿越");
		param.setTopicContent("");
		param.setPhoto(null);
		param.setUserID(0);
		List<NameValuePair> list = ParametersUtils.convertParam(param);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (NameValuePair pair : list) {
			form.put(pair.getName(), pair.getValue());
		}
		// The map keeps the pairs' order, so this also checks name order. Null photo and userID 0
		// show as empty.
		assertEquals("{photo=, position=mountain, slug=forum, topicContent=, topicTitle=秦岭穿越, userID=}",
				form.toString());
		// The non-empty values in name order are position, slug and topicTitle. topicContent,
		// photo and userID 0 drop out.
		assertEquals(Md5Util.encryptHMAC("mountain,forum,秦岭穿越"), ParametersUtils.generateAuth(list));
		param.setUserID(3);
		assertEquals(Md5Util.encryptHMAC("mountain,forum,秦岭穿越,3"),
				ParametersUtils.generateAuth(ParametersUtils.convertParam(param)));
	}
}
