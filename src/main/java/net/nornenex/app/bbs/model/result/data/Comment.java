/*
 * Holds one event comment; every field is read-only except eventID, which only the caller sets.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * One comment on an event, with its author. Cached per eventID.
 */
public class Comment {

	private String face;
	private String userName;
	/** Seconds since 1970. */
	private Long updatedTime;
	private String memo;
	private int eventID;

	public String getFace() {
		return face;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * May return null, since the field is a boxed Long; unboxing it unchecked throws.
	 */
	public Long getUpdatedTime() {
		return updatedTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
}
