/*
 * Plain holder of one placemark's title, description and coordinate text; only the coordinates
 * have a getter, which NavigationDataSet reads to append further route segments.
 */
package net.nornenex.app.core.utils;

/**
 * KML 中的一个 Placemark：名称、描述与坐标文本（"经度,纬度,高度" 以空白分隔）
 */
public class Placemark {

	private String title;
	private String description;
	private String coordinates;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
}
