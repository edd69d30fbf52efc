/*
 * Carries one page of Topic summaries in data, the same element type TopicSearchResult uses,
 * stored and returned as the same list instance.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of topic/recommended: one page of topics; total counts all of them.
 */
public class RecommendationResult extends BaseResult {

	private List<Topic> data;

	public List<Topic> getData() {
		return data;
	}

	public void setData(List<Topic> data) {
		this.data = data;
	}
}
