/*
 * Holds one event member as received; every field is read-only except eventID, which the caller
 * sets to tag the member with its event.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * One member of an event. role indexes the role names (9 with leaderAuthed and not
 * memberAuthed: invited).
 */
public class Member {

	private int userID;
	private String userName;
	private String face;
	/** Seconds since 1970. */
	private int joinDate;
	/**
	 * An index, not a name; the value 9 alone does not decide the state, the two auth flags are
	 * needed as well.
	 */
	private int role;
	private boolean leaderAuthed;
	private boolean memberAuthed;
	/** "male" or "female". */
	private String sex;
	private String signature;
	private int eventID;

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
	 * Seconds in an int; multiply by 1000L, not 1000, before building a millisecond time, or the
	 * product overflows.
	 */
	public int getJoinDate() {
		return joinDate;
	}

	public int getRole() {
		return role;
	}

	public boolean getLeaderAuthed() {
		return leaderAuthed;
	}

	public boolean getMemberAuthed() {
		return memberAuthed;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
}
