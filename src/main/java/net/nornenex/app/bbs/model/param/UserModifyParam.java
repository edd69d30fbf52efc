/*
 * Changes one user's region; regionID is a string although it holds a city id, and userID can be
 * read back through its getter.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of user/modify: the user's city (regionID is a cityID).
 */
public class UserModifyParam extends BaseParam {

	private int userID;
	private String regionID;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}
}
