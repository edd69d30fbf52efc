/*
 * A new Data has isLogin false and user null, the guest state that SessionModel.destory restores
 * by replacing the whole object.
 */
package net.nornenex.app.bbs.model;

import net.nornenex.app.bbs.model.result.data.User;

/**
 * What the session holds: whether a user is logged in, and that user.
 */
public class Data {

	private boolean isLogin;
	private User user;

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
