/*
 * Offers url read-only: no method here assigns it, so it keeps the value it was built with, or
 * null.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of fileUpload: url is where the uploaded file is served.
 */
public class FileUploadResult extends BaseResult {

	private String url;

	public String getUrl() {
		return url;
	}
}
