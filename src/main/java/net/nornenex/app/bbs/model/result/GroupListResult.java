/*
 * Carries the user's groups as a List of UserGroup in data, passed through unchanged by its getter
 * and setter, with no paging fields added here.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.UserGroup;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of group/list.
 */
public class GroupListResult extends BaseResult {

	private List<UserGroup> data;

	public List<UserGroup> getData() {
		return data;
	}

	public void setData(List<UserGroup> data) {
		this.data = data;
	}
}
