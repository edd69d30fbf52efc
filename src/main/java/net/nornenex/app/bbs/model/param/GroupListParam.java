/*
 * Carries only userID, fixed in the constructor; the class has no other field.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of group/list: the circles the user belongs to.
 */
public class GroupListParam extends BaseParam {

	private int userID;

	public GroupListParam(int userID) {
		this.userID = userID;
	}
}
