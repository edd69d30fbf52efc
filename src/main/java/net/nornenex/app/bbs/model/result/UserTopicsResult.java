/*
 * Exposes one page of UserTopic entries read-only in data; unlike UserPost these carry a digNum
 * but no author name or face.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.UserTopic;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of user/topics: one page; total counts all of them.
 */
public class UserTopicsResult extends BaseResult {

	private List<UserTopic> data;

	public List<UserTopic> getData() {
		return data;
	}
}
