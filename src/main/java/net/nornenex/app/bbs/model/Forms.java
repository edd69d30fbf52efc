/*
 * Holds one directory entry for a userID, where type decides which pair is meaningful: slug and
 * title for a subject, groupID and groupName for a circle. The other pair stays at its default,
 * null or 0.
 */
package net.nornenex.app.bbs.model;

/**
 * A cached entry of the board directory for userID: a subject (type "subject": slug,
 * title) or a circle (type "group": groupID, groupName).
 */
public class Forms {

	/**
	 * userID and type have setters only, so they are written but never read back here.
	 */
	private int userID;
	private String type;
	private String slug;
	private String title;
	private int groupID;
	private String groupName;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
