/*
 * Exposes one Post read-only; callers take the editable source from data.getPostContent() before
 * changing it.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/content: the post with its editable source in postContent.
 */
public class PostContentResult extends BaseResult {

	private Post data;

	public Post getData() {
		return data;
	}
}
