/*
 * Exposes the logged-in User read-only in data; nothing here stores it locally or marks it
 * current.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.User;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of user/login: the user logged in.
 */
public class UserLoginResult extends BaseResult {

	private User data;

	public User getData() {
		return data;
	}
}
