/*
 * A plain pair of slug and title, both settable; nothing here checks either for null or empty
 * text.
 */
package net.nornenex.app.bbs.model.result.data;

/**
 * A subject (discussion area), shown as a SUBJECT board.
 */
public class Subject {

	private String slug;
	private String title;

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
