/*
 * Carries only userID, fixed in the constructor, with no setter to change it.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of user/detail: the profile of userID.
 */
public class UserDetailParam extends BaseParam {

	private int userID;

	public UserDetailParam(int userID) {
		this.userID = userID;
	}
}
