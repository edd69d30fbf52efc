/*
 * Mirrors Evaluate's three levels without the comment list, so a row can be stored as flat
 * columns.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * Cached rating levels of one event (Evaluate without the comments), one row per eventID.
 */
public class EvaluateForDB {

	private int eventID;
	private float enviromentLevel;
	private float finalcialLevel;
	private float safeLevel;

	/**
	 * eventID has only this setter, so the caller must set it before the object is stored, or it
	 * stays 0.
	 */
	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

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
}
