/*
 * A plain group id and name pair, both settable, with no checks on either value.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * A circle the user belongs to.
 */
public class UserGroup {

	private int groupID;
	private String groupName;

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
