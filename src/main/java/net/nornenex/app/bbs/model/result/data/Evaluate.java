/*
 * Holds three float rating levels and the comment list, each with a plain getter and setter that
 * do no range check, so the 0 to 5 range holds only if whoever sets them keeps it.
 */
package net.nornenex.app.bbs.model.result.data;

import java.util.List;

/**
 * Rating summary of an event (levels 0 to 5) with its comments.
 */
public class Evaluate {

	private float enviromentLevel;
	private float finalcialLevel;
	private float safeLevel;
	/**
	 * Null until setComments is called; the getter returns the stored list itself.
	 */
	private List<Comment> comments;

	public float getEnviromentLevel() {
		return enviromentLevel;
	}

	public void setEnviromentLevel(float enviromentLevel) {
		this.enviromentLevel = enviromentLevel;
	}

	public float getFinalcialLevel() {
		return finalcialLevel;
	}

	public void setFinalcialLevel(float finalcialLevel) {
		this.finalcialLevel = finalcialLevel;
	}

	public float getSafeLevel() {
		return safeLevel;
	}

	public void setSafeLevel(float safeLevel) {
		this.safeLevel = safeLevel;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
