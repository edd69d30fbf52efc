/*
 * Gathers a feedback text together with the sender and the app build and device it came from, each
 * through its own setter. appID is an int, while os, appVersion and deviceInfo are free strings;
 * any field left unset stays null or 0.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of feedback.
 */
public class FeedBackParam extends BaseParam {

	private int userID;
	private int appID;
	private String os;
	private String appVersion;
	private String deviceInfo;
	private String feedback;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
