/*
 * Wraps one page of comments; getComments returns null until setComments is called or the list is
 * filled.
 */
package com.weibo.sdk.android.model;

import java.util.List;

/**
 * A page of comments on a Weibo post (comments/show).
 */
public class CommentResult {

	private List<Comment> comments;
	/**
	 * Has a getter but no setter.
	 */
	private int total_number;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public int getTotal_number() {
		return total_number;
	}
}
