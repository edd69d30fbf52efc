/*
 * Fixes topic, user and score at construction; score is not checked here, so its range is left to
 * the caller.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of topic/credit: give a topic score points.
 */
public class PostCreditParam extends BaseParam {

	private int topicID;
	private int userID;
	private int score;

	public PostCreditParam(int topicID, int userID, int score) {
		this.topicID = topicID;
		this.userID = userID;
		this.score = score;
	}
}
