/*
 * Keeps the image list in two forms that setImages writes together: a List for use and its JSON
 * text for storage. toString returns the HTML, so the object can be handed where text is expected.
 */
package net.nornenex.app.bbs.model.result.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One page of a topic rendered as an HTML document, and the cached first page of a topic. The
 * image URLs come as the JSON array images; the cache keeps them as the JSON text imagesStr.
 */
public class TopicContent {

	private int topicID;
	/** HTML of the whole page. */
	private String content;
	/** Whether the user has bookmarked the topic. */
	private boolean collected;
	/** URLs of the images on the page, in page order. */
	private List<String> images;
	private String imagesStr;
	/** Number of posts of the topic. */
	private int total;
	/** When the row was cached, in milliseconds. */
	private long refreshTime;

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getContent() {
		return content;
	}

	public boolean getCollected() {
		return collected;
	}

	/**
	 * The image URLs; a row read from the cache has only imagesStr, which is parsed here.
	 */
	public List<String> getImages() throws JSONException {
		// Parses only once: after the first call images is non-null, so a later change to
		// imagesStr is not picked up.
		if (images == null) {
			images = new ArrayList<String>();
			// A null or empty imagesStr yields an empty list, not null; a JSON array of two URLs
			// yields two entries in the same order.
			if (imagesStr != null && !"".equals(imagesStr)) {
				// Throws JSONException if the stored text is not a JSON array.
				JSONArray array = new JSONArray(imagesStr);
				for (int i = 0; i < array.length(); i++) {
					images.add(array.getString(i));
				}
			}
		}
		return images;
	}

	/**
	 * Sets the image URLs and their JSON text for the cache.
	 */
	public void setImages(List<String> images) {
		this.images = images;
		// Null clears both forms together, so getImages later returns an empty list.
		this.imagesStr = images == null ? null : new JSONArray(images).toString();
	}

	public String getImagesStr() {
		return imagesStr;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	/**
	 * The HTML content.
	 */
	@Override
	public String toString() {
		return content;
	}
}
