/*
 * Holds the user both as sent by the server and as the local row behind login, so one object
 * carries the server profile and the device-only settings. Every field has a getter and setter, so
 * a caller can copy a fresh login into the stored row before saving it. currUser marks the row
 * UserDAO.getCurrUser returns.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * The logged-in user, as sent by user/login, and the local user row that keeps the login
 * settings (password, autoLogin, currUser, autoDownPic).
 */
public class User {

	private int userID;
	private String userName;
	private int cityID;
	private String cityName;
	private String face;
	/** Score points the user can still give this week. */
	private int credit;
	/** The password as typed, for the auto login. */
	private String password;
	private boolean autoLogin;
	/**
	 * Stored as text in the user table; UserDAO matches it against 'true' and writes 'false' to
	 * clear it.
	 */
	private boolean currUser;
	private boolean autoDownPic;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean getCurrUser() {
		return currUser;
	}

	public void setCurrUser(boolean currUser) {
		this.currUser = currUser;
	}

	public boolean getAutoDownPic() {
		return autoDownPic;
	}

	public void setAutoDownPic(boolean autoDownPic) {
		this.autoDownPic = autoDownPic;
	}
}
