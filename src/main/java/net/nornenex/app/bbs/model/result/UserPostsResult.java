/*
 * Exposes one page of UserPost entries read-only in data, each a topic with its counters and event
 * flag.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.UserPost;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of user/posts: one page; total counts all of them.
 */
public class UserPostsResult extends BaseResult {

	private List<UserPost> data;

	public List<UserPost> getData() {
		return data;
	}
}
