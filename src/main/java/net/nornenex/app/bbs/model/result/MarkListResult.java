/*
 * Holds one page of Mark bookmarks as a List in data; the getter returns the same list instance
 * the setter stored, not a copy.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/markList: one page of bookmarks; total counts all of them.
 */
public class MarkListResult extends BaseResult {

	private List<Mark> data;

	public List<Mark> getData() {
		return data;
	}

	public void setData(List<Mark> data) {
		this.data = data;
	}
}
