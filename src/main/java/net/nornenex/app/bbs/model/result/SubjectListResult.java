/*
 * Carries the Subject list in data with a plain getter and setter; each Subject supplies a slug
 * and a title.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Subject;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of subject/list.
 */
public class SubjectListResult extends BaseResult {

	private List<Subject> data;

	public List<Subject> getData() {
		return data;
	}

	public void setData(List<Subject> data) {
		this.data = data;
	}
}
