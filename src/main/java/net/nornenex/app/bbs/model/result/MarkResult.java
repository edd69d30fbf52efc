/*
 * Returns the created Mark read-only; with no setter, data keeps the value the object was built
 * with.
 */
package net.nornenex.app.bbs.model.result;

import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/mark: the bookmark made (its bmID).
 */
public class MarkResult extends BaseResult {

	private Mark data;

	public Mark getData() {
		return data;
	}
}
