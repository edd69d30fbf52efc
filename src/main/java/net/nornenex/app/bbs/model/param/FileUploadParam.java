/*
 * Describes one upload. Unlike most request classes here it has a getter for every field, which is
 * how CommonAPI reads each value. file is a path on the device, not the file's contents, so the
 * file must still exist when the upload runs.
 */
package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A file to upload to fileUpload. CommonAPI posts name, type and userID with the file at
 * the local path file.
 */
public class FileUploadParam extends BaseParam {

	private String file;
	private String name;
	private String type;
	private int userID;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
