/*
 * Holds the member page inside a RoleAndMemberData wrapper rather than as a bare list, so callers
 * reach the members through data.getMembers().
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.RoleAndMemberData;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of event/members: one page of members; total counts all members.
 */
public class EventMembersResult extends BaseResult {

	private RoleAndMemberData data;

	public RoleAndMemberData getData() {
		return data;
	}

	public void setData(RoleAndMemberData data) {
		this.data = data;
	}
}
