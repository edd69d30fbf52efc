/*
 * Nests the version details in Version and exposes only force, read as data.isForce(); as a
 * primitive boolean it is false when not sent.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of checkVersion.
 */
public class VersionResult extends BaseResult {

	private Version data;

	public Version getData() {
		return data;
	}

	/**
	 * The latest version; force means the installed one must be updated.
	 */
	public static class Version {

		private boolean force;

		public boolean isForce() {
			return force;
		}
	}
}
