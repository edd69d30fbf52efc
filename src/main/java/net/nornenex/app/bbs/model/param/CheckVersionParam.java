/*
 * Holds a single field with no getter; a versionCode that is never set stays 0.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of checkVersion: the installed app's versionCode.
 */
public class CheckVersionParam extends BaseParam {

	private int versionCode;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
