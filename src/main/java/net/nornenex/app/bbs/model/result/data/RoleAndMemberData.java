/*
 * Wraps the member list under a members field; the getter returns the stored list itself.
 */
package net.nornenex.app.bbs.model.result.data;

import java.util.List;

/**
 * Data of event/members.
 */
public class RoleAndMemberData {

	private List<Member> members;

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}
}
