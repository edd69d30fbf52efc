/*
 * Exposes one UserDetail read-only; with no setter, data keeps the value the object was built
 * with.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.UserDetail;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of user/detail.
 */
public class UserDetailResult extends BaseResult {

	private UserDetail data;

	public UserDetail getData() {
		return data;
	}
}
