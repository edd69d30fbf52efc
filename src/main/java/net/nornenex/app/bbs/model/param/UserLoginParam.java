/*
 * Holds the login name and the hashed password through setters; nothing here hashes, so the caller
 * must hash the password before calling setPassword.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of user/login. password is the MD5 of the typed password.
 */
public class UserLoginParam extends BaseParam {

	private String userName;
	private String password;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
