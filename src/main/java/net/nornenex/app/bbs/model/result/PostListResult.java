/*
 * Wraps a single TopicContent, not a list, so the page's HTML, image URLs and post count all come
 * from that one object in data.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.TopicContent;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/lists_for_webview: one page of a topic; total counts its posts.
 */
public class PostListResult extends BaseResult {

	private TopicContent data;

	public TopicContent getData() {
		return data;
	}

	public void setData(TopicContent data) {
		this.data = data;
	}
}
