/*
 * Holds a user's profile and totals as received, all read-only except postsNum, which has only a
 * setter for the caller to fill.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * Public profile and counters of a user.
 */
public class UserDetail {

	private int userID;
	private String userName;
	private String face;
	/** Seconds since 1970. */
	private int regDate;
	private int topicsNum;
	private int discussTotal;
	private int hitNumTotal;
	private int digNumTotal;
	private int postsNum;

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getFace() {
		return face;
	}

	/**
	 * Seconds in an int; use regDate * 1000L for milliseconds so the product does not overflow.
	 */
	public int getRegDate() {
		return regDate;
	}

	public int getTopicsNum() {
		return topicsNum;
	}

	public int getDiscussTotal() {
		return discussTotal;
	}

	public int getHitNumTotal() {
		return hitNumTotal;
	}

	public int getDigNumTotal() {
		return digNumTotal;
	}

	public void setPostsNum(int postsNum) {
		this.postsNum = postsNum;
	}
}
