/*
 * Collects placemarks while KML is parsed. Coordinate text goes to a current placemark, which is
 * created on demand. addCurrentPlacemark then files that placemark into the list and clears it, so
 * the next coordinates start a new placemark.
 */
package net.nornenex.app.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * NavigationSaxHandler 解析 KML 的结果：所有 Placemark，以及正在解析的那一个
 */
public class NavigationDataSet {

	private List<Placemark> placemarks = new ArrayList<Placemark>();
	private Placemark currentPlacemark;

	public Placemark getCurrentPlacemark() {
		return currentPlacemark;
	}

	public void setCurrentPlacemark(Placemark currentPlacemark) {
		this.currentPlacemark = currentPlacemark;
	}

	/**
	 * 把当前 Placemark 加入列表，之后的文字属于新的 Placemark
	 */
	public void addCurrentPlacemark() {
		if (currentPlacemark != null) {
			placemarks.add(currentPlacemark);
		}
		// Cleared even when it was null, so the next addCoordinates call always creates a fresh
		// placemark.
		currentPlacemark = null;
	}

	/**
	 * LineString 的坐标文本记到当前 Placemark 上；同一 Placemark 的多段路线以空格相接
	 */
	public void addCoordinates(String coordinates) {
		if (currentPlacemark == null) {
			currentPlacemark = new Placemark();
		}
		String old = currentPlacemark.getCoordinates();
		String add = coordinates.trim();
		// The new text is trimmed and joined with one space, e.g. "1,2,0" followed by " 3,4,0 "
		// gives "1,2,0 3,4,0".
		currentPlacemark.setCoordinates(old == null || old.length() == 0 ? add : old + " " + add);
	}
}
